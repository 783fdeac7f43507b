/*
 * Starts MainActivity with the two JSON extras LoadingActivity would pass: two groups and three
 * channels. It then checks the tabs, each page's grid, taps, remote keys, the search filter and a
 * recreation. The helpers read the laid-out RecyclerView children and pop the next started
 * activity, so every assertion works on what is actually on screen.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.weltato.viettv.adapter.RecyclerView_Adapter;
import com.weltato.viettv.fragment.DummyFragment;
import com.weltato.viettv.other.Constant;
import com.weltato.viettv.other.MyConfig;
import com.weltato.viettv.other.StreamContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void startWithTwoGroups() {
        // Android creates the manifest's providers when the app starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The selection is static and survives earlier tests, so it is reset to -1 and the first
        // arrow press lands on item 0.
        Constant.itemListSelection = -1;
        // Channel B comes after Channel C here but still shares the News page with Channel A, in
        // list order.
        ArrayList<StreamContent> channels = new ArrayList<>(Arrays.asList(
                channel("Channel A", "News", "file:///no/a.png"),
                channel("Channel C", "Sport", ""),
                channel("Channel B", "News", "file:///no/b.png")));
        // The extras as LoadingActivity makes them.
        Gson gson = new Gson();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MyConfig.KEY_STREAM_GROUP, gson.toJson(new ArrayList<>(Arrays.asList("News", "Sport"))))
                .putExtra(MyConfig.KEY_STREAM_CONTENTS, gson.toJson(channels));
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling lets the pager attach its fragments and lay out their grids before the tests read
        // them.
        showActivity();
    }

    private void showActivity() {
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        idle();
    }

    @Test
    public void showsAPageOfChannelsPerGroup() {
        // The strip's title views at indexes 1 and 2 hold the current and next page titles.
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        assertEquals("News", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Sport", ((TextView) strip.getChildAt(2)).getText().toString());
        assertEquals(Arrays.asList("Channel A", "Channel B"), titles(page(0)));
        assertEquals(Arrays.asList("Channel C"), titles(page(1)));

        // A channel without a logo shows icon_tv.
        ImageView logo = page(1).getChildAt(0).findViewById(R.id.cardImage);
        // Channel C has an empty icon, so its card falls back to icon_tv.
        assertEquals(R.drawable.icon_tv, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOnAChannelOpensThePlayerWithIt() {
        // Child 1 of the News grid is Channel B.
        page(0).getChildAt(1).performClick();

        assertPlayerOpened("Channel B");
    }

    @Test
    public void remoteKeysMoveTheHighlightAndEnterOpensIt() {
        // Trace on the News page, which has 2 channels and at least one column: right takes -1 to
        // 0; right takes 0 to 1; down clamps at 1; up gives max(0, 1 - columns) = 0; left stays at
        // 0.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertHighlighted(page(0), 0);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertHighlighted(page(0), 1);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertHighlighted(page(0), 0);
        press(KeyEvent.KEYCODE_ENTER);
        assertPlayerOpened("Channel A");

        // Changing the page runs onPageSelected, which records tab 1 and clears the highlight.
        pager.setCurrentItem(1);
        assertEquals(1, Constant.itemTabSelection);
        assertEquals(-1, Constant.itemListSelection);
        // The Sport page has one channel, so right goes from -1 to 0 and the centre key opens
        // Channel C.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertPlayerOpened("Channel C");
    }

    @Test
    public void searchNarrowsTheGridAndATapOpensWhatItShows() throws InterruptedException {
        RecyclerView_Adapter adapter = (RecyclerView_Adapter) page(0).getAdapter();
        // Only Channel B matches "B". The tap on child 0 then opens B, so the click follows the
        // filtered list and not the original positions.
        filter(adapter, "B");
        assertEquals(Arrays.asList("Channel B"), titles(page(0)));
        page(0).getChildAt(0).performClick();
        assertPlayerOpened("Channel B");

        // An empty query brings back the whole group.
        filter(adapter, "");
        assertEquals(Arrays.asList("Channel A", "Channel B"), titles(page(0)));
    }

    @Test
    public void recreatedScreenKeepsItsChannelsAndKeys() {
        // recreate destroys and rebuilds the activity, and the FragmentManager restores its
        // fragments. Key presses must still reach the restored fragment, which depends on
        // instantiateItem replacing the list entry.
        controller.recreate();
        showActivity();

        assertEquals(Arrays.asList("Channel A", "Channel B"), titles(page(0)));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertPlayerOpened("Channel B");
    }

    /** The filter works on a thread of its own and publishes on the main thread. */
    private static void filter(RecyclerView_Adapter adapter, String query) throws InterruptedException {
        // The listener runs on the main thread after the filter's worker finishes, so the loop
        // keeps idling the looper while it waits, up to 500 × 10 ms = 5 s.
        CountDownLatch published = new CountDownLatch(1);
        adapter.getFilter().filter(query, count -> published.countDown());
        for (int i = 0; i < 500 && published.getCount() > 0; i++) {
            Thread.sleep(10);
            idle();
        }
        idle(); // the grid lays out the published list
    }

    private void assertPlayerOpened(String name) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoMediaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(name, ((StreamContent) started.getSerializableExtra(MyConfig.KEY_STREAM_OBJECT)).getName());
    }

    private void assertHighlighted(RecyclerView grid, int position) {
        // Exactly one card, the one at position, must have a colorPrimary ColorDrawable behind its
        // itemLayout; every other card must not.
        int primary = activity.getColor(R.color.colorPrimary);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable background = grid.getChildAt(i).findViewById(R.id.itemLayout).getBackground();
            boolean highlighted = background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == primary;
            assertEquals("card " + i, i == position, highlighted);
        }
    }

    private void press(int keyCode) {
        // Each press must be consumed by the activity, which shows that MainActivity handled it.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        idle();
    }

    private RecyclerView page(int position) {
        // getItem reads MainActivity's own list, which after a recreation holds the restored
        // fragments.
        DummyFragment fragment = (DummyFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Only the children that are laid out are read, which is enough for these small groups.
     */
    private static ArrayList<String> titles(RecyclerView grid) {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.cardTitle)).getText().toString());
        return titles;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StreamContent channel(String name, String group, String icon) {
        StreamContent channel = new StreamContent();
        channel.setName(name);
        channel.setGroupName(group);
        channel.setIcon(icon);
        // Each channel gets one URL built from its name, with spaces turned into underscores.
        channel.setStreamUrl(new ArrayList<>(Arrays.asList("http://stream.test/" + name.replace(' ', '_') + ".m3u8")));
        return channel;
    }
}
