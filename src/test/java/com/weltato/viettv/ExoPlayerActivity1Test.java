/*
 * Starts the maintenance screen and checks that the first view under the content root shows the
 * server_maintenance_message string; the TextView cast relies on that view being the layout's
 * root.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivity1Test {

    @Test
    public void maintenanceScreenShowsItsMessage() {
        ExoPlayerActivity1 activity = Robolectric.buildActivity(ExoPlayerActivity1.class).setup().get();
        TextView message = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.server_maintenance_message), message.getText().toString());
    }
}
