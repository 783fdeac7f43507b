/*
 * Plays a StreamContent from the launching intent in a full-screen layout with an interstitial ad,
 * without the channel name, banner or expand button. GetStreamUrl resolves the stream links in the
 * background into contentUri, starting from the first link, and setupVideoView feeds that URI to
 * the VideoView. onStop releases the player and onStart rebuilds it from contentUri, while onPause
 * and onResume pause and resume it through isPause. After two failed re-preparations of one URI,
 * playback errors move on to the next link.
 */
package com.weltato.viettv;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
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

public class ExoMediaActivityFullScreen extends AppCompatActivity implements OnPreparedListener, OnErrorListener, OnCompletionListener, View.OnAttachStateChangeListener {

    private VideoView videoView;
    private VideoControls controls;

    private ProgressBar pProgressBar;
    private TextView txtErrorMessage;
    /**
     * Current playable URI; null before the first resolution finishes and while a new one runs.
     */
    String contentUri;
    Context mContext;

    private String userIdentity = "";
    /**
     * Read by onPrepared so that a player prepared while the activity is paused stays stopped.
     */
    private boolean isPause = false;
    /**
     * Position in the stream link list of the next link to try; never reset after onCreate, so
     * links that were already used are not retried.
     */
    private int streamLinkPos = 0;
    /**
     * Re-preparations of the current URI since the last resolution began.
     */
    private int timeRetry = 0;
    private StreamContent streamContent;

    private Handler timerHandler;
    private Runnable timerRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since window features cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if( getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_exomedia_fullscreen);

        pProgressBar = findViewById(R.id.progressBar);
        txtErrorMessage = findViewById(R.id.error_message);

        mContext = this;

        // Dereferenced by GetStreamUrl's loop, so the intent must carry a StreamContent under this
        // key.
        streamContent = (StreamContent) getIntent().getSerializableExtra(MyConfig.KEY_STREAM_OBJECT);

        streamLinkPos = 0;
        contentUri = null;
        timeRetry = 0;
        // No player exists until this task finishes, since contentUri is still null for onStart
        // and onResume.
        new GetStreamUrl().execute();

        // show ads
        AdsManager.showInterstitial(this);
    }

    /**
     * Hides the view and shows the progress bar until onPrepared, then loads the URI with this
     * activity as the prepared, completion and error listener.
     */
    private void setupVideoView(String contentUri) {
        pProgressBar.setVisibility(View.VISIBLE);
        // Fetched each time because releaseVideoView nulls the field.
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
     * A null videoView afterwards tells onStart and playVideo to prepare a fresh player.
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
     * Resumes a player that exists and is not playing; if the player was released, prepares a new
     * one when contentUri is known.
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
        // Skipped when onPause came first; onResume starts playback later.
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

        // Two re-preparations are allowed per URI: timeRetry 0 and 1 retry, and at 2 the next
        // branch resolves a different link.
        if (timeRetry < 2) {
            MyUtils.LOG("===", "onError  ... retry " + timeRetry);

            setupVideoView(contentUri);
            timeRetry++;
        }
        else {
            // onPreExecute resets timeRetry and clears contentUri, and the search resumes at
            // streamLinkPos.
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
     * Walks the stream links on a background thread until one resolves, then prepares the player
     * on the UI thread or shows the error message when none is left.
     */
    private class GetStreamUrl extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pProgressBar.setVisibility(View.VISIBLE);
            txtErrorMessage.setVisibility(View.GONE);

            timeRetry = 0;
            // Clearing this keeps onStart and onResume from setting up the URL that failed while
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
                // Moves past the link just tried whether or not it resolved.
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

            // Assigned on the UI thread only, so the lifecycle callbacks never see a half-finished
            // search.
            contentUri = response;
            if (contentUri != null) {
                // A stopped or destroyed screen gets no player here; onStart builds it on return.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    setupVideoView(contentUri);
            } else {
                // A null result means the loop used up every link, an empty list included, so the
                // error message is shown.
                if ( streamLinkPos >= streamContent.getStreamUrl().size()) {
                    txtErrorMessage.setVisibility(View.VISIBLE);

                }
            }
        }

    }




}
