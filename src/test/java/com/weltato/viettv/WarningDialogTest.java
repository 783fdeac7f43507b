/*
 * Shows WarningDialog dialogs over a real ExoPlayerActivity1 and inspects the result through
 * Robolectric's ShadowDialog. For each known dialog type, the test checks the message text and the
 * button labels, and checks that a back press dismisses the dialog. An unknown type must show
 * nothing.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weltato.viettv.other.WarningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity,
     * brought through its lifecycle by setup().
     */
    private final ExoPlayerActivity1 activity = Robolectric.buildActivity(ExoPlayerActivity1.class).setup().get();

    @Test
    public void errorDialogShowsItsMessageAndOkAndBackClosesIt() {
        // The error dialog passes 0 for the negative button text, since it only needs an OK
        // button.
        new WarningDialog(activity).ShowAlertDialog(WarningDialog.DIALOG_TYPE_ERROR_CONNECTION, 0, 0,
                R.string.Alert_error_connecttion_message, R.string.OK_button_text, 0);

        AlertDialog dialog = shownDialog(R.string.Alert_error_connecttion_message);
        assertEquals(activity.getString(R.string.OK_button_text), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertBackCloses(dialog);
    }

    @Test
    public void exitDialogShowsItsMessageAndBothButtonsAndBackClosesIt() {
        new WarningDialog(activity).ShowAlertDialog(WarningDialog.DIALOG_TYPE_CONFIRM_YES_NO_EXIT, 0, 0,
                R.string.server_maintenance_message, android.R.string.ok, android.R.string.cancel);

        AlertDialog dialog = shownDialog(R.string.server_maintenance_message);
        assertEquals(activity.getString(android.R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(android.R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertBackCloses(dialog);
    }

    @Test
    public void otherTypeShowsNoDialog() {
        // Type 7 is neither of the dialog type constants used above.
        new WarningDialog(activity).ShowAlertDialog(7, 0, 0, R.string.server_maintenance_message, android.R.string.ok, 0);

        // No dialog has been shown within this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private AlertDialog shownDialog(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(android.R.id.message);
        // The displayed text is trimmed so surrounding whitespace does not fail the comparison.
        assertEquals(activity.getString(message), text.getText().toString().trim());
        return dialog;
    }

    private static void assertBackCloses(AlertDialog dialog) {
        // Both key down and key up are sent because Dialog only acts on back after a tracked down
        // followed by the up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
