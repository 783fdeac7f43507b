/*
 * Shows a splash screen while two background tasks run: one loads the online config into MyConfig,
 * the other loads channel groups and stream contents into this activity's fields, each from a
 * primary URL with a backup. When loading ends, and at least two seconds after onCreate, the
 * activity does one of four things. It shows a blocking update prompt, passes both lists as Gson
 * JSON extras to MainActivity, opens ExoPlayerActivity1 when maintenance covers this version, or
 * shows a connection error dialog if either list is null. The backFromMM flag makes the activity
 * close itself once the user returns to it.
 */
package com.weltato.viettv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.weltato.viettv.other.MyConfig;
import com.weltato.viettv.other.MyUtils;
import com.weltato.viettv.other.StreamContent;
import com.weltato.viettv.other.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Each data source has a primary URL and a backup URL; the backup is read only when the
     * primary fetch or parse fails.
     */
    private String urlM3U_backup = "https://backup.example/Viet_TV.txt?dl=1";
    private String urlM3U = "https://content.example/StreamTV/master/VietTV/contents_store.txt";
    private String urlTvGroup = "https://content.example/StreamTV/master/VietTV/group_store.txt";
    private String urlTvGroupBackup = "https://backup.example/group.txt?dl=1";
    /**
     * Both lists are set to null by resetValues in onCreate, so null means not loaded yet or
     * failed to load, and onPostExecute checks for that.
     */
    private ArrayList<StreamContent> streamContent = new ArrayList<StreamContent>();
    private ArrayList<String> streamGroup = new ArrayList<String>();
    private Context mContext;
    private ProgressBar pProgressBar;
    private String json_streamGroup = "";
    private String json_streamContent = "";
    /**
     * Time taken in onCreate and used in onPostExecute to keep the splash on screen for at least
     * 2000 ms.
     */
    private long startTime ;
    /**
     * Set after another activity is started, so the next onResume closes this splash instead of
     * leaving it on the back stack.
     */
    private boolean backFromMM = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        backFromMM = false;
        startTime = System.currentTimeMillis();
        // Must run before the tasks start: getTvGroup loads only while streamGroup is null, and
        // MyConfig starts from its reset values.
        resetValues();

        getDeviceInfor();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Older platforms hide the status bar with a window flag; newer ones use the decor view's
        // system UI visibility.
        if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Hide the status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
        }
        if(getActionBar() != null){
            getActionBar().hide();
        }

        setContentView(R.layout.activity_loading);

        pProgressBar = findViewById(R.id.progressBar);

        // With the default serial executor of AsyncTask.execute, the config task finishes its
        // background work before the content task starts, so MyConfig is filled by the time the
        // content task's onPostExecute reads it.
        new GetOnlineConfig().execute();
        new GetContentM3U().execute();

        try {
            // Compares the running package name with a value decoded by MyUtils.DecryptString; on
            // a mismatch the activity finishes and the process exits. Any exception in the check
            // is swallowed, so the app keeps running.
            int verifyPkgName = 0;
            if (getApplicationContext().getPackageName().equals(MyUtils.DecryptString("Y29tLm1ybmV3LnZpZXR0dg==")))
                verifyPkgName = 1;
            if (verifyPkgName == 0) {
                MyUtils.LOG(" @@@@ anti hack: wrong when check package Name");
                super.finish();
                System.exit(0);
                System.gc();
            }
        } catch (final Exception e) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyUtils.LOG("===", "onResume : "+ startTime );
        // True only after onPostExecute has started the next activity, so the first onResume after
        // onCreate does not close the splash.
        if (backFromMM) {
            backFromMM = false;
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    void resetValues(){
        MyConfig.resetOnlineConfig();
        streamGroup = null;
        streamContent = null;
    }

    /**
     * Stores the usable display width and height in MyConfig for other screens. realHeight comes
     * from getRealMetrics, which includes system decorations, and is only logged.
     */
    void getDeviceInfor() {
        int width = 0, height = 0, realHeight = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        MyConfig.devicesHeight = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        MyConfig.devicesWidth = displaymetrics.widthPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(displaymetrics);
        realHeight = displaymetrics.heightPixels;
        MyUtils.LOG(" ***width  " + width);
        MyUtils.LOG(" ***MyConfig.devicesWidth  " + MyConfig.devicesWidth);
        MyUtils.LOG(" ***height  " + height);
        MyUtils.LOG(" ***MyConfig.devicesHeight  " + MyConfig.devicesHeight);
        MyUtils.LOG(" ***realHeight  " + realHeight);
    }

    private class GetContentM3U extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            getTvGroup(urlTvGroup,urlTvGroupBackup);
            getTvContent(urlM3U,urlM3U_backup);
            return null;
        }

        /**
         * Tries the primary URL first and falls back to the backup only when StreamUtils returns
         * null. If both return null, streamContent stays null and the error dialog is shown.
         */
        void getTvContent(String url, String backupUrl){
            streamContent = StreamUtils.getAllStreamContent(url);
            MyUtils.LOG("===", "doInBackground getTvContent from : " + url);
            if (streamContent == null){
                streamContent = StreamUtils.getAllStreamContent(backupUrl);
                MyUtils.LOG("===", "doInBackground getTvContent from : " + backupUrl);
            }
        }

        void getTvGroup(String url, String backupUrl){
            // Loads only when no groups are loaded yet and a connection exists; offline,
            // streamGroup stays null, which leads to the error dialog.
            if (streamGroup == null) {
                if (MyUtils.isConnectingToInternet(LoadingActivity.this)) {
                    String json = "";
                    JSONArray jsonArray;
                    try {
                        json = MyUtils.getContentFromWebUseOkhttp(url);
                        jsonArray = new JSONArray(json);
                        MyUtils.LOG(" ======== json: " + json);
                        MyUtils.LOG(" ======== jsonArray: " + jsonArray);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MyUtils.LOG(" ======== json ======= " + json);
                        MyUtils.LOG(" ======== retry ======= ");
                        MyUtils.LOG(" ======== file_url_backup: " + backupUrl);
                        // The backup is tried only when fetching or parsing the primary fails; if
                        // its JSON also fails to parse, the method returns and leaves streamGroup
                        // null.
                        json = MyUtils.getContentFromWebUseOkhttp(backupUrl);
                        try {
                            jsonArray = new JSONArray(json);
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                            return;
                        }
                    }

                    // The list is created before parsing, so a bad entry keeps the groups added
                    // before it. For example, [{"groupName":"A"},{"x":1}] gives ["A"], which is
                    // non-null and counts as loaded.
                    streamGroup = new ArrayList<String>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject groupObject = jsonArray.getJSONObject(i);
                            streamGroup.add(groupObject.getString("groupName"));
                            MyUtils.LOG("======== streamGroup: " + streamGroup.get(i));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        private byte[] getUrlBytes(String urlSpec) throws IOException {
            URL url = new URL(urlSpec);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(connection.getResponseMessage() + ": with " + urlSpec);
                }
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) > 0) {
                    out.write(buffer, 0, bytesRead);
                }
                out.close();
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        }

        private String getUrlString(String urlSpec) throws IOException {
            return new String(getUrlBytes(urlSpec));
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once.
            LoadingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pProgressBar.setVisibility(View.GONE);

                    MyUtils.LOG("===", "System.currentTimeMillis() : "+ System.currentTimeMillis());
                    MyUtils.LOG("===", "startTime : "+ startTime );
                    MyUtils.LOG("===", "duration : "+ ( System.currentTimeMillis() - startTime) );
                    // Spins until 2000 ms have passed since onCreate. If loading took 500 ms, it
                    // waits about 1500 ms more; if it took 3000 ms, it does not wait.
                    while ( (System.currentTimeMillis() - startTime) < 2000 ){
                    }
                    // Stays "x.x" if the package lookup fails, which then never matches a target
                    // or maintenance version name.
                    String versionName = "x.x";
                    try {
                        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        MyUtils.LOG("=== version " + versionName);
                        MyUtils.LOG("=== MyConfig.version_name_maintenance " + MyConfig.version_name_maintenance);
                        MyUtils.LOG("=== MyConfig.is_server_maintenance_follow_version " + MyConfig.is_server_maintenance_follow_version);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (streamContent != null && streamGroup != null) {
                        // A forced update applies only when the installed version differs from the
                        // target. The dialog cannot be cancelled, and OK opens url_app_update and
                        // closes the splash.
                        if (MyConfig.must_update_app && !MyConfig.version_name_target_update.contentEquals(versionName)){
                            AlertDialog.Builder builder = new AlertDialog.Builder( LoadingActivity.this, AlertDialog.THEME_HOLO_LIGHT );
                            builder.setMessage(Html.fromHtml("<font color='#FF7F27'> " + getResources().getString(R.string.Alert_update_app_message) + "</font>"));
                            builder.setPositiveButton(R.string.OK_button_text,
                                (dialog, which) -> {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(MyConfig.url_app_update));
                                    startActivity(i);
                                    dialog.dismiss();
                                    LoadingActivity.this.finish();
                            });
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }else if ((MyConfig.is_server_maintenance_follow_version != true) ||
                                !(MyConfig.version_name_maintenance.contentEquals("all") || MyConfig.version_name_maintenance.contentEquals(versionName))) {
                            Gson gson = new Gson();
                            // Both lists travel to MainActivity as JSON strings in intent extras,
                            // keyed by the MyConfig constants.
                            json_streamGroup = gson.toJson(streamGroup);
                            json_streamContent = gson.toJson(streamContent);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

                            intent.putExtra(MyConfig.KEY_STREAM_GROUP, json_streamGroup);
                            intent.putExtra(MyConfig.KEY_STREAM_CONTENTS, json_streamContent);
                            startActivity(intent);
                            backFromMM = true;
                        }else{
                            Intent intent = new Intent(getApplicationContext(), ExoPlayerActivity1.class);
                            startActivity(intent);
                            backFromMM = true;
                        }
                    } else {
                        // Shown when either list failed to load; the only ways out are OK or Back,
                        // and both close the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setMessage(Html.fromHtml("<font color='#FF7F27'> " + getResources().getString(R.string.Alert_error_connecttion_message) + "</font>"));
                        builder.setPositiveButton(R.string.OK_button_text,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    LoadingActivity.this.finish();
                                });
                        builder.setOnKeyListener((dialogInt, keyCode, event) ->
                        {
                            // Acting only on key release closes the dialog once per press.
                            // Returning false leaves the event unconsumed.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                                dialogInt.dismiss();
                                LoadingActivity.this.finish();
                            }
                            return false;
                        });
                        // Non-cancelable, so Back does not just dismiss the dialog and leave the
                        // splash open; the key listener above handles Back instead.
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });
        }
    }


    private class GetOnlineConfig extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Fills MyConfig with update and maintenance settings that the content task's
            // onPostExecute reads.
            MyConfig.getOnlineConfig();
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

}
