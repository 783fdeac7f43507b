/*
 * Drives ExoMediaActivity and ExoMediaActivityFullScreen against Robolectric's shadow MediaPlayer.
 * The shadow gives media only for PLAYABLE and records every source it is asked to open.
 * AsyncTasks are queued in tasks instead of run, and runAll runs them one at a time while idling
 * the main looper, so the whole retry chain finishes before the assertions. The tests check the
 * open order for a broken link followed by a good one, the error view when no link opens, and the
 * channel handed to full screen.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.weltato.viettv.other.MyConfig;
import com.weltato.viettv.other.StreamContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExoMediaActivityTest {

    private static final String BROKEN = "http://stream.test/broken.m3u8";
    private static final String PLAYABLE = "http://stream.test/live.m3u8";

    /** The AsyncTasks the screens start, run in order by runAll. */
    private final List<Runnable> tasks = new ArrayList<>();
    /** The sources MediaPlayer was asked to open, in order. */
    private final List<DataSource> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Queuing the tasks instead of running them lets runAll choose when each one runs relative
        // to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            // MediaInfo(60000, 0) is a 60-second clip ready with no delay. Any other source gets
            // null, which the tests treat as a link that fails to open.
            return source.equals(source(PLAYABLE)) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
        });
    }

    @Test
    public void retriesABrokenLinkTwiceThenPlaysTheNext() {
        StreamContent channel = channel(BROKEN, PLAYABLE);
        ExoMediaActivity activity = Robolectric.buildActivity(ExoMediaActivity.class, intent(ExoMediaActivity.class, channel)).setup().get();
        runAll();

        // The broken link is opened three times, a first try plus two retries, and only then is
        // the next URL in the channel's list tried.
        assertEquals(Arrays.asList(source(BROKEN), source(BROKEN), source(BROKEN), source(PLAYABLE)), opened);
        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.error_message).getVisibility());
        assertEquals("VTV1", ((TextView) activity.findViewById(R.id.channelName)).getText().toString());

        // The expand button starts the full-screen screen with the same StreamContent as a
        // Serializable extra, which is checked by name and URL list.
        activity.findViewById(R.id.imgExpand).performClick();
        Intent fullScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoMediaActivityFullScreen.class.getName(), fullScreen.getComponent().getClassName());
        StreamContent passed = (StreamContent) fullScreen.getSerializableExtra(MyConfig.KEY_STREAM_OBJECT);
        assertEquals("VTV1", passed.getName());
        assertEquals(channel.getStreamUrl(), passed.getStreamUrl());
    }

    @Test
    public void noLinkThatOpensShowsTheErrorMessage() {
        ExoMediaActivity activity = Robolectric.buildActivity(ExoMediaActivity.class, intent(ExoMediaActivity.class, channel(BROKEN))).setup().get();
        runAll();

        // The only link is tried three times, once plus two retries, and then the error view
        // replaces the video.
        assertEquals(3, opened.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.videoView).getVisibility());
    }

    @Test
    public void fullScreenPlaysTheChannel() {
        ExoMediaActivityFullScreen activity = Robolectric.buildActivity(ExoMediaActivityFullScreen.class,
                intent(ExoMediaActivityFullScreen.class, channel(BROKEN, PLAYABLE))).setup().get();
        runAll();

        // Four opens means three of the broken link and one of the playable link, the same retry
        // order as the normal screen.
        assertEquals(4, opened.size());
        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertTrue(videoView.isPlaying());
    }

    private void runAll() {
        // One task can post work to the main thread, and that work can start another task. The
        // loop therefore alternates idling and running until neither side has anything left. The
        // do form idles at least once, even with an empty queue.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (!tasks.isEmpty())
                tasks.remove(0).run();
        } while (!tasks.isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static DataSource source(String url) {
        // Built from the URL so that equals matches the DataSource the shadow receives for that
        // link.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url));
    }

    private static StreamContent channel(String... urls) {
        StreamContent channel = new StreamContent();
        channel.setName("VTV1");
        channel.setGroupName("News");
        channel.setIcon("");
        // The URLs keep their order, which is the order the player falls back through.
        channel.setStreamUrl(new ArrayList<>(Arrays.asList(urls)));
        return channel;
    }

    private static Intent intent(Class<?> screen, StreamContent channel) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(MyConfig.KEY_STREAM_OBJECT, channel);
    }
}
