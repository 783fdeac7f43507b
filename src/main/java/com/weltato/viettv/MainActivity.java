/*
 * Builds one DummyFragment per channel group from the two JSON extras and serves them through a
 * FragmentPagerAdapter, with the group names as tab titles. Remote key presses go to whichever
 * fragment sits on the current page. The shared state lives in Constant: a page change sets
 * itemTabSelection and resets itemListSelection to -1, arrow keys clamp that index inside the
 * page's channel count, and Enter or centre opens the highlighted channel. The fragments list and
 * streamGroup line up by index, and the adapter replaces list entries with restored fragments, so
 * keys keep reaching the fragment on screen.
 */
package com.weltato.viettv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltato.viettv.fragment.DummyFragment;
import com.weltato.viettv.other.Constant;
import com.weltato.viettv.other.MyConfig;
import com.weltato.viettv.other.StreamContent;

import java.util.ArrayList;

/**
 * One page of channels per group, from the lists LoadingActivity passes as JSON extras. The
 * remote's arrow keys move the highlight in the current page and its centre key opens that
 * channel.
 */
public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<String> streamGroup;
    /**
     * Index i holds the page for streamGroup.get(i); getPageTitle and dispatchKeyEvent both rely
     * on this pairing.
     */
    private final ArrayList<DummyFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Gson gson = new Gson();
        // Both extras must be present, because the loops below iterate over both decoded lists.
        streamGroup = gson.fromJson(getIntent().getStringExtra(MyConfig.KEY_STREAM_GROUP),
                new TypeToken<ArrayList<String>>() {}.getType());
        ArrayList<StreamContent> streamContent = gson.fromJson(getIntent().getStringExtra(MyConfig.KEY_STREAM_CONTENTS),
                new TypeToken<ArrayList<StreamContent>>() {}.getType());
        // Each channel goes to the page whose name equals its groupName, in list order. For
        // example, groups [News, Sport] and channels A(News), C(Sport), B(News) give the pages [A,
        // B] and [C]. A channel whose groupName matches no group appears on no page, and a group
        // with no channels still gets an empty page.
        for (String group : streamGroup) {
            ArrayList<StreamContent> channels = new ArrayList<>();
            for (StreamContent content : streamContent) {
                if (group.equals(content.getGroupName()))
                    channels.add(content);
            }
            fragments.add(new DummyFragment(this, channels, group));
        }

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // After a recreation the pager shows the fragments that the system restored.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Without this replacement, dispatchKeyEvent would call fragments built in this
                // onCreate that are never attached, and keys would have no effect after a
                // recreation.
                DummyFragment fragment = (DummyFragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return streamGroup.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resetting the index to -1 makes the first right or down press on the new page
                // land on item 0, because max(0, -1 + step) is 0.
                Constant.itemTabSelection = position;
                Constant.itemListSelection = -1;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here, so each press acts once. The isEmpty check keeps
        // fragments.get from failing when there are no groups.
        if (event.getAction() != KeyEvent.ACTION_DOWN || fragments.isEmpty())
            return super.dispatchKeyEvent(event);
        DummyFragment fragment = fragments.get(viewPager.getCurrentItem());
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return moveSelection(fragment, -1);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return moveSelection(fragment, 1);
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up and down move by a whole row, so the grid is treated as row-major with
                // numberColumnRecycleView columns.
                return moveSelection(fragment, -Constant.numberColumnRecycleView);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return moveSelection(fragment, Constant.numberColumnRecycleView);
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // If nothing is highlighted yet, the key is still consumed but no channel opens.
                if (Constant.itemListSelection >= 0)
                    fragment.selectToItem(Constant.itemListSelection);
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /** Moves the highlight by step, kept inside the page's channels. */
    private boolean moveSelection(DummyFragment fragment, int step) {
        int size = fragment.getArrayListSize();
        if (size > 0) {
            // Clamps to [0, size - 1]. For example, on a page of 2 at index 0, a step of 3 gives
            // min(1, 3) = 1, and then a step of -3 gives max(0, -2) = 0.
            Constant.itemListSelection = Math.max(0, Math.min(size - 1, Constant.itemListSelection + step));
            fragment.updateUI();
        }
        // The key is reported as handled even on an empty page, so the arrow never falls through
        // to the default focus handling.
        return true;
    }
}
