/*
 * Shows one grid of streams, backed by a RecyclerView_Adapter over the list passed to the
 * constructor or, after the system recreates the fragment, read back from its arguments.
 * onCreateView inflates the layout, restores the list, sets a thread policy and builds the grid;
 * selectToItem needs the adapter created there, while updateUI does nothing before then.
 */
package com.weltato.viettv.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weltato.viettv.R;
import com.weltato.viettv.adapter.RecyclerView_Adapter;
import com.weltato.viettv.other.Constant;
import com.weltato.viettv.other.MyConfig;
import com.weltato.viettv.other.MyUtils;
import com.weltato.viettv.other.StreamContent;

import java.util.ArrayList;

public class DummyFragment extends Fragment
{
    private View view;

    private RecyclerView recyclerView;

    Context mContext;


    private RecyclerView_Adapter adapter;
    private String title;


    /**
     * Null after the no-arg constructor until onCreateView restores it from the arguments.
     */
    ArrayList<StreamContent> arrayListContent;
    public ArrayList<StreamContent> getArrayListContent() {
        return arrayListContent;
    }

    /**
     * The list is kept in the arguments too, so a fragment that the system recreates through the
     * no-arg constructor gets it back in onCreateView.
     */
    public DummyFragment(Context context, ArrayList<StreamContent> arrayListObject, String title)
    {
        mContext = context;
        arrayListContent = arrayListObject;
        this.title = title;
        Bundle args = new Bundle();
        args.putSerializable(MyConfig.KEY_STREAM_CONTENTS, arrayListObject);
        setArguments(args);
    }

    /**
     * Android needs a public no-arg constructor to recreate the fragment; it leaves every field
     * unset.
     */
    public DummyFragment()
    {

    }

    public int getArrayListSize() {
        // Throws NullPointerException while arrayListContent is still null.
        return arrayListContent.size();
    }

    public static void doSearch(String query) { }

    @Override
    public View onCreateView(LayoutInflater inf, final ViewGroup container, Bundle savedInstanceState) {

        view = inf.inflate(R.layout.dummy_fragment, container, false);
        // Only restores when no list was set, so a fragment built directly keeps its own list
        // object.
        if (arrayListContent == null && getArguments() != null)
            arrayListContent = (ArrayList<StreamContent>) getArguments().getSerializable(MyConfig.KEY_STREAM_CONTENTS);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll stops StrictMode from flagging anything on the calling thread, network
            // access on the main thread included, and the policy stays in force after this
            // fragment.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setRecyclerView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // This linear manager is replaced two lines on; the staggered grid with
        // Constant.numberColumnRecycleView columns is the one that stays.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(Constant.numberColumnRecycleView, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The adapter casts this context to Activity, and it holds the same list object as this
        // fragment.
        adapter = new RecyclerView_Adapter(getActivity(), getArrayListContent());
        recyclerView.setAdapter(adapter);
    }

    public void updateUI() {
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
            // A negative selection, such as the default -1, skips the scroll.
            if (Constant.itemListSelection >= 0) {
                recyclerView.smoothScrollToPosition(Constant.itemListSelection);
            }
        }
    }

    public void selectToItem(int i) {
        MyUtils.LOG("recyclerView.performClick()");
        adapter.selectToItem(i);
    }


}
