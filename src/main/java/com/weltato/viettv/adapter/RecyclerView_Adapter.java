/*
 * Shows StreamContent items as image cards in a grid and opens ExoMediaActivity for the chosen
 * one. The constructor fixes the image size from the screen width. onBindViewHolder reads every
 * item from contactListFiltered, which getFilter replaces with a case-insensitive name match over
 * arrayListContent. A tap on a card and selectToItem both log an analytics event, then start the
 * activity with the item under MyConfig.KEY_STREAM_OBJECT. The highlighted card follows the shared
 * Constant.itemListSelection, so whoever changes that value must notify the adapter for the
 * highlight to move.
 */
package com.weltato.viettv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.weltato.viettv.ExoMediaActivity;
import com.weltato.viettv.MyApplication;
import com.weltato.viettv.R;
import com.weltato.viettv.other.Constant;
import com.weltato.viettv.other.DemoViewHolder;
import com.weltato.viettv.other.MyConfig;
import com.weltato.viettv.other.MyUtils;
import com.weltato.viettv.other.StreamContent;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid adapter for stream items. It binds and opens entries from contactListFiltered, which the
 * filter narrows from arrayListContent and which starts as the whole list.
 */
public class RecyclerView_Adapter extends RecyclerView.Adapter<DemoViewHolder> {

    private Context context;
    private ArrayList<StreamContent> arrayListContent;
    private ArrayList<StreamContent> contactListFiltered;
    private int imageWidth;
    private int imageHeight;


    public RecyclerView_Adapter(Context ctx, ArrayList<StreamContent> streamContents) {
        super();
        context = ctx;
        arrayListContent = streamContents;
        // Both fields start as the same list object, so until a filter runs every item is shown;
        // filtering only reassigns contactListFiltered and never changes arrayListContent.
        contactListFiltered = streamContents;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Scales 160 pixels per 720 of screen width, rounding down: at 1080 pixels wide, 1080 *
        // 160 / 720 = 240, and the height keeps a 160:100 ratio, 240 * 100 / 160 = 150.
        imageWidth = displayMetrics.widthPixels * 160 / 720;
        imageHeight = imageWidth * 100 / 160;
    }


    @Override
    public int getItemCount() {
        return (null != contactListFiltered ? contactListFiltered.size() : 0);
    }
    @Override
    public void onBindViewHolder(DemoViewHolder holder, final int position) {

        holder.title.setText(contactListFiltered.get(position).getName());

        MyUtils.LOG("============= position " + position + "");
        // The card at the adapter position equal to Constant.itemListSelection gets the highlight
        // color; at the default of -1 no card matches.
        if ( position == Constant.itemListSelection)  {
            MyUtils.LOG("============= cardtitle_layout_focus_bg ");
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            MyUtils.LOG("============= cardtitle_layout_bg ");
            // Every other card gets the normal background set back, because a recycled holder may
            // still carry the highlight from an earlier position.
            holder.itemLayout.setBackground(context.getDrawable(R.drawable.cardtitle_layout_bg));
        }

        // A channel without a logo (an empty icon) shows icon_tv as the placeholder.
        String icon = contactListFiltered.get(position).getIcon();
        // Picasso rejects an empty string as a path but treats null as no image, so an empty icon
        // is mapped to null and the placeholder shows.
        Picasso.get()
                .load(TextUtils.isEmpty(icon) ? null : icon)
                .placeholder(R.drawable.icon_tv)
                .error(R.drawable.icon_tv)
                .resize(imageWidth, imageHeight)
                .into(holder.image);
        // A new listener is set on each bind, so a recycled holder opens the item it was last
        // bound to, looked up again in contactListFiltered when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.LOG("click on item " + position);

                MyApplication.getInstance().trackEvent("category", "button click", "watch: " + contactListFiltered.get(position).getName());

                Intent intent = new Intent(context.getApplicationContext(), ExoMediaActivity.class);
                // The item travels as an intent extra, so StreamContent has to be Serializable or
                // Parcelable for this call to compile.
                intent.putExtra(MyConfig.KEY_STREAM_OBJECT, contactListFiltered.get(position));
                context.startActivity(intent);

            }
        });

    }

    @Override
    public DemoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row, parent, false);
        // DemoViewHolder is abstract, so it needs an anonymous subclass.
        return new DemoViewHolder(view) {};
    }


    /**
     * Returns a new Filter on each call; Android runs performFiltering on a worker thread and
     * publishResults on the UI thread. A query of "new" keeps "News 24" and "Good news" but drops
     * "Sports".
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null constraint throws NullPointerException here, so clearing the filter takes
                // an empty string.
                String charString = charSequence.toString();
                MyUtils.LOG("============= charString " + charString);
                for (int x = 0; x < arrayListContent.size(); x++) {
                    MyUtils.LOG("============= arrayListContent name " + arrayListContent.get(x).getName());
                }
                if (charString.isEmpty()) {
                    MyUtils.LOG("============= charString.isEmpty() ");
                    contactListFiltered = arrayListContent;
                } else {
                    ArrayList<StreamContent> filteredList = new ArrayList<>();
                    for (StreamContent row : arrayListContent) {
                        MyUtils.LOG("============= row.getName().toLowerCase() " + row.getName().toLowerCase());

                        // case-insensitive name match
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            MyUtils.LOG("============= filteredList.add(row) ");
                            filteredList.add(row);
                        }
                    }

                    contactListFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = contactListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                contactListFiltered = (ArrayList<StreamContent>) filterResults.values;
                MyUtils.LOG("============= contactListFiltered " + contactListFiltered);
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    public interface ContactsAdapterListener {
        void onContactSelected(StreamContent contact);
    }

    /**
     * Opens the stream at position exactly as a tap on that item does. The position must be inside
     * contactListFiltered.
     */
    public void selectToItem(final int position) {
        MyUtils.LOG("click on item " + position);
        MyApplication.getInstance().trackEvent("category", "button click", "watch: " + contactListFiltered.get(position).getName());
        Intent intent = new Intent(context.getApplicationContext(), ExoMediaActivity.class);
        intent.putExtra(MyConfig.KEY_STREAM_OBJECT, contactListFiltered.get(position));
        context.startActivity(intent);
    }
}
