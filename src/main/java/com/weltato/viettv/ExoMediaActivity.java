/*
 * Plays one channel from a StreamContent passed in the launching intent, with the channel name
 * above the player, a banner and an interstitial ad, and a button that opens the same stream in
 * ExoMediaActivityFullScreen. GetStreamUrl turns the channel's stream links into a playable URI
 * off the UI thread and stores it in contentUri, which setupVideoView hands to the VideoView. The
 * lifecycle callbacks share contentUri, videoView and isPause: onStop releases the player, onStart
 * rebuilds it from contentUri, and onPause and onResume pause and restart it. On playback errors
 * onError retries the same URI twice, then resolves the next link.
 */
package com.weltato.viettv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.weltato.viettv.other.AdsManager;
import com.weltato.viettv.other.MyConfig;
import com.weltato.viettv.other.MyUtils;
import com.weltato.viettv.other.StreamContent;
import com.weltato.viettv.other.StreamUtils;

public class ExoMediaActivity extends AppCompatActivity implements OnPreparedListener, OnErrorListener, OnCompletionListener, View.OnAttachStateChangeListener {

    private VideoView videoView;
    private VideoControls controls;

    private ProgressBar pProgressBar;
    private TextView txtErrorMessage;
    /**
     * Resolved playable URI, or null while none is known; onStart, playVideo and onError build the
     * player from it.
     */
    String contentUri;
    Context mContext;

    private String userIdentity = "";
    /**
     * True between onPause and onResume, so a player that finishes preparing while the screen is
     * paused does not start.
     */
    private boolean isPause = false;
    /**
     * Index of the next stream link to resolve; it only grows, so each GetStreamUrl run continues
     * after the link that last succeeded.
     */
    private int streamLinkPos = 0;
    /**
     * Count of re-preparations of the current URI, reset to zero whenever a new resolution starts.
     */
    private int timeRetry = 0;
    private StreamContent streamContent;

    // ads
    RelativeLayout adViewContainer;

    private TextView txtChannelName;
    private ImageView imgExpand;
    private String channelName;

    private Handler timerHandler;
    private Runnable timerRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if( getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_exomedia);

        pProgressBar = findViewById(R.id.progressBar);
        txtErrorMessage = findViewById(R.id.error_message);
        txtChannelName = findViewById(R.id.channelName);
        imgExpand = findViewById(R.id.imgExpand);
        mContext = this;

        Intent i = getIntent();
        // The next line calls getName on this, so the launching intent must carry a StreamContent
        // under this key.
        streamContent = (StreamContent) i.getSerializableExtra(MyConfig.KEY_STREAM_OBJECT);
        channelName = streamContent.getName();
        System.out.println(" ========= channelName:" + channelName);
        txtChannelName.setText(channelName);

        streamLinkPos = 0;
        contentUri = null;
        timeRetry = 0;
        // Until onPostExecute sets contentUri, onStart and onResume find it null and build no
        // player.
        new GetStreamUrl().execute();

        // show ads
        adViewContainer = findViewById(R.id.banner_container);
        AdsManager.showBanner(this, adViewContainer);
        AdsManager.showInterstitial(this);

        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen activity receives the whole StreamContent and resolves its links
                // again from the first one.
                Intent intent = new Intent(ExoMediaActivity.this, ExoMediaActivityFullScreen.class);
                intent.putExtra(MyConfig.KEY_STREAM_OBJECT, streamContent);
                startActivity(intent);
            }
        });
    }

    /**
     * Points the layout's VideoView at the URI and registers this activity for its callbacks; the
     * view stays hidden and the progress bar visible until onPrepared.
     */
    private void setupVideoView(String contentUri) {
        pProgressBar.setVisibility(View.VISIBLE);
        // Looked up on every call because releaseVideoView clears the field.
        videoView = findViewById(R.id.videoView);
        videoView.setVisibility(View.GONE);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        Uri uri = Uri.parse(contentUri);
        videoView.setVideoURI(uri);

        videoView.showControls();
        videoView.requestFocus();
    }

    /**
     * Leaves videoView null, which is what onStart and playVideo check before building a new
     * player.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            videoView.reset();
            videoView.release();
            videoView = null;
        }
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();


        }
    }

    /**
     * Restarts an existing player that is not playing, or builds one when the player was released
     * and a URI is known; with neither it does nothing.
     */
    private void playVideo() {

        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();

        } else if (videoView == null) {
            if (contentUri != null) {
                setupVideoView(contentUri);

            }
        }
    }

    /**
     * Handles the Listeners Setup and video start once the video is prepared
     */
    @Override
    public void onPrepared() {
        // Handles starting the video
        MyUtils.LOG("===", "onPrepared");
        videoView.setVisibility(View.VISIBLE);
        pProgressBar.setVisibility(View.GONE);
        // Preparation can finish after onPause; playback then waits for onResume.
        if (!isPause)
            videoView.start();
        videoView.setRepeatMode(1);
    }

    @Override
    public void onStart() {
        MyUtils.LOG("===", "onStart");
        super.onStart();

        // re-prepare if contentUri was not null and the videoView is null
        if (videoView == null) {
            if (contentUri != null) {
                setupVideoView(contentUri);

            }
        }

    }

    /**
     * Resume the video playback to ensure it is playing when the activity resumes
     */
    @Override
    public void onResume() {
        MyUtils.LOG("===", "onResume");
        super.onResume();
        isPause = false;
        playVideo();
    }

    /**
     * Pause the video playback since this activity has been paused
     */
    @Override
    public void onPause() {
        MyUtils.LOG("===", "onPause");
        super.onPause();
        isPause = true;
        pauseVideo();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        MyUtils.LOG("===", "onStop");
        super.onStop();
        // onStart prepares the player again from contentUri.
        releaseVideoView();
    }

    @Override
    public boolean onError(Exception e) {
        MyUtils.LOG("===", "onError Exception " + e.getMessage());
        e.printStackTrace();

        // Example with three links where link 0 resolves: the first two errors re-prepare that URI
        // with timeRetry 0 then 1; the third finds timeRetry 2 and starts GetStreamUrl, which
        // tries link 1 next.
        if (timeRetry < 2) {
            MyUtils.LOG("===", "onError  ... retry " + timeRetry);

            setupVideoView(contentUri);
            timeRetry++;
        }
        else {
            new GetStreamUrl().execute();
        }

        return false;
    }

    @Override
    public void onCompletion() {
        MyUtils.LOG("===", "onCompletion");
        videoView.start();
        videoView.requestFocus();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        MyUtils.LOG("===", "onViewAttachedToWindow");
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        MyUtils.LOG("===", "onViewDetachedFromWindow");
    }

    /**
     * Resolves stream links in list order from streamLinkPos and hands the first non-null result
     * to the player; it also runs as the fallback after repeated playback errors.
     */
    private class GetStreamUrl extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pProgressBar.setVisibility(View.VISIBLE);
            txtErrorMessage.setVisibility(View.GONE);

            timeRetry = 0;
            // This must be cleared, or onStart and onResume would set up the URL that failed while
            // the next link resolves.
            contentUri = null; // reset to null to start again
        }

        @Override
        protected String doInBackground(String... params) {
            // Resolved into a local, so the UI thread sees contentUri only from onPostExecute.
            String resolvedUri = null;
            // try each stream link in turn until one resolves
            while (resolvedUri == null && streamLinkPos < streamContent.getStreamUrl().size()) {
                MyUtils.LOG("========== GetStreamUrl doInBackground pos " + streamLinkPos + " with link " + streamContent.getStreamUrl().get(streamLinkPos));
                resolvedUri = StreamUtils.getM3uLink(streamContent.getStreamUrl().get(streamLinkPos));
                // Advanced even on success, so a later run skips the link that just resolved.
                streamLinkPos++;
                MyUtils.LOG("========== GetStreamUrl contentUri " + resolvedUri);
            }

            return resolvedUri;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            MyUtils.LOG(" ========== GetStreamUrl onPostExecute ");
            pProgressBar.setVisibility(View.GONE);

            // Written only here, on the UI thread, after the whole search has finished.
            contentUri = response;
            if (contentUri != null) {
                // A stopped or destroyed screen gets no player here; onStart builds it on return.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    setupVideoView(contentUri);
            } else {
                // The loop ends without a URI only once every link has been tried, including when
                // the list is empty, so the error message appears here.
                if ( streamLinkPos >= streamContent.getStreamUrl().size()) {
                    txtErrorMessage.setVisibility(View.VISIBLE);

                }
            }
        }

    }




}
