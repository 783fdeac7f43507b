/*
 * Holds the title, image and layout views of one card, found by id once when the holder is created
 * so binding need not search the view tree again.
 */
package com.weltato.viettv.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltato.viettv.R;

public abstract class DemoViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView image;
    /**
     * itemLayout must be a LinearLayout in the layout, or the lookup throws ClassCastException.
     */
    public LinearLayout itemLayout;

    public DemoViewHolder(View v) {

        super(v);
        // An id missing from the row layout leaves its field null.
        title = v.findViewById(R.id.cardTitle);
        image = v.findViewById(R.id.cardImage);
        itemLayout = v.findViewById(R.id.itemLayout);
    }
}
