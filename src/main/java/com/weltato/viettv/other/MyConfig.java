/*
 * Keeps app-wide settings in static fields: fixed data-source URLs and intent keys, plus ad flags,
 * ad unit ids and maintenance and update settings that start at built-in defaults. getOnlineConfig
 * overwrites those defaults from a JSON document fetched from url_online_config, or from its
 * backup when the first fetch or parse fails. Once that succeeds, later calls return at once until
 * resetOnlineConfig clears the loaded flag. AdsManager reads the ad flags and ids and keeps its
 * interstitial count in m_interstitial_frame_counter, so that count carries across calls.
 */
package com.weltato.viettv.other;

import org.json.JSONObject;

public class MyConfig {


    public static final String package_name = "com.weltato.viettv";
    public static final String package_name_encoded = "Y29tLm1ybmV3LnZpZXR0dg==";

    public static int devicesWidth;
    public static int devicesHeight;

    public static final String urlTvGroup = "https://config.example/VietTV/group_store.txt";
    public static final String urlM3U = "https://config.example/VietTV/contents_store.txt";
    public static final String urlM3U_backup = "https://backup.example/Viet_TV.txt?dl=1";
    public static final String urlTvGroupBackup = "https://backup.example/group.txt?dl=1";

    /**
     * Not final, unlike the addresses above; getOnlineConfig reads the first and falls back to the
     * second.
     */
    public static String url_online_config = "https://config.example/VietTV/OnlineConfig.xml";
    public static String url_online_config_back_up = "https://backup.example/OnlineConfig.xml?dl=1";


    public static final String admob_device_id = "0D5F69637B5D387D2457E7C499248B39";

    public static final String fan_device_id = "a6f683ba-70cc-4b6a-a6fe-3c62e2b5cea3";
    public static final String fan_device_id_1 = "90ef46fbe5ca2b801c26d1059ce3af8d";

    /**
     * With every ad flag false, as here, each AdsManager show method returns without requesting an
     * ad until getOnlineConfig turns a network on.
     */
    public static boolean s_load_admob_first = false;
    public static boolean s_had_admob_banner = false;
    public static boolean s_had_admob_interstitial = false;
    public static boolean s_had_admob_native = false;

    public static String banner_ad_unit_id = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String interstitial_full_screen_id = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String native_ads_unit_id = "YOUR_ADMOB_BANNER_AD_UNIT_ID";

    /**
     * -1 after reset; AdsManager raises it on each showInterstitial call and shows an ad once it
     * reaches m_interstitial_frame_show.
     */
    public static int m_interstitial_frame_counter = -1;
    public static int m_interstitial_frame_show = 15;

    //facebook
    public static boolean s_had_fan_banner = false;
    public static boolean s_had_fan_interstitial = false;

    public static String fan_banner_ad_unit_id = "YOUR_FAN_BANNER_PLACEMENT_ID";
    public static String fan_interstitial_full_screen_id = "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID";

    //startapp
    public static boolean s_had_startpp_banner = false;
    public static boolean s_had_startpp_interstitial = false;
    public static boolean s_inited_startapp = false;


    /**
     * Set only after every key below has been read, so a fetch or parse failure leaves it false
     * and the next getOnlineConfig call tries again.
     */
    public static boolean s_had_loaded_online_config = false;
    public static boolean is_server_maintenance = false;
    public static boolean is_server_maintenance_follow_version = false;
    public static String version_name_maintenance = "0.0";
    public static String url_app_share = "https://play.google.com/store/apps/details?id=com.weltato.viettv";

    public static String url_more_apps = "https://play.google.com/store/apps/developer?id=example_developer";
    public static boolean must_update_app = false;
    public static String url_app_update = "https://play.google.com/store/apps/details?id=com.weltato.viettv";
    public static String version_name_target_update = "0.0";

    /**
     * Keys that the sending and receiving sides of intents and argument bundles must share.
     */
    public static final String KEY_STREAM_OBJECT = "KEY_STREAM_OBJECT";
    public static final String KEY_STREAM_GROUP = "KEY_STREAM_GROUP";
    public static final String KEY_STREAM_CONTENTS = "KEY_STREAM_CONTENTS";


    public static void getOnlineConfig() {
        if (s_had_loaded_online_config)
            return;

        String xml;
        long mStart = System.currentTimeMillis();
        // Starts as an empty object so that, if both fetches fail, the first getBoolean below
        // throws JSONException into the outer catch and no setting changes.
        JSONObject json = new JSONObject();


        try {
            // A fetch that throws, or text that is not a JSON object, sends control to the backup
            // URL.
            xml = MyUtils.getContentFromWeb(MyConfig.url_online_config);
            json = new JSONObject(xml);
        } catch (Exception e) {
            MyUtils.LOG(" ===== ERROR ERROR ===== ");
            e.printStackTrace();

            // Only the parse of the backup text is inside a try; if this fetch itself throws, the
            // exception leaves the method.
            xml = MyUtils.getContentFromWeb(MyConfig.url_online_config_back_up);
            try {
                json = new JSONObject(xml);
            } catch (Exception ex) {
                ex.printStackTrace();
                MyUtils.LOG(" ===== ERROR ERROR ===== ");
            }
        }

        // json values
        try {
            MyUtils.LOG(" ===== json: " + json);

            // All keys are read into locals before any field is written, so a missing or wrongly
            // typed key throws before the assignments and leaves every setting at its previous
            // value rather than half-applied.
            boolean s_is_server_maintenance = json.getBoolean("is_server_maintenance");
            boolean s_is_server_maintenance_follow_version = json.getBoolean("is_server_maintenance_follow_version");
            String s_version_name_maintenance = json.getString("version_name_maintenance");
            String s_url_app_share = json.getString("url_app_share");
            String s_url_more_apps = json.getString("url_more_apps");
            boolean s_must_update_app = json.getBoolean("must_update_app");
            String s_url_app_update = json.getString("url_app_update");
            String s_version_name_target_update = json.getString("version_name_target_update");

            boolean s_load_admob_first = json.getBoolean("s_load_admob_first");
            boolean s_had_admob_banner = json.getBoolean("s_had_admob_banner");
            boolean s_had_admob_interstitial = json.getBoolean("s_had_admob_interstitial");
            boolean s_had_admob_native = json.getBoolean("s_had_admob_native");
            String s_banner_ad_unit_id = json.getString("banner_ad_unit_id");
            String s_interstitial_full_screen_id = json.getString("interstitial_full_screen_id");
            // getInt throws if the value cannot be read as a number; a threshold of 0 makes every
            // second showInterstitial call show an ad.
            int s_m_interstitial_frame_show = json.getInt("m_interstitial_frame_show");


            boolean s_had_fan_banner = json.getBoolean("s_had_fan_banner");
            boolean s_had_fan_interstitial = json.getBoolean("s_had_fan_interstitial");
            String s_fan_banner_ad_unit_id = json.getString("fan_banner_ad_unit_id");
            String s_fan_interstitial_full_screen_id = json.getString("fan_interstitial_full_screen_id");

            boolean s_had_startpp_banner = json.getBoolean("s_had_startpp_banner");
            boolean s_had_startpp_interstitial = json.getBoolean("s_had_startpp_interstitial");


            is_server_maintenance = s_is_server_maintenance;
            is_server_maintenance_follow_version = s_is_server_maintenance_follow_version;
            version_name_maintenance = s_version_name_maintenance;
            url_app_share = s_url_app_share;
            url_more_apps = s_url_more_apps;
            must_update_app = s_must_update_app;
            url_app_update = s_url_app_update;
            version_name_target_update = s_version_name_target_update;

            // Every read above has succeeded by this point, so marking the config loaded before
            // the remaining plain assignments cannot leave it half-applied.
            s_had_loaded_online_config = true;

            MyConfig.s_load_admob_first = s_load_admob_first;
            MyConfig.s_had_admob_banner = s_had_admob_banner;
            MyConfig.s_had_admob_interstitial = s_had_admob_interstitial;
            MyConfig.s_had_admob_native = s_had_admob_native;
            banner_ad_unit_id = s_banner_ad_unit_id;
            interstitial_full_screen_id = s_interstitial_full_screen_id;
            // The counter is not reset here, and since AdsManager compares with >=, a counter
            // already past a lowered threshold shows on the next call.
            m_interstitial_frame_show = s_m_interstitial_frame_show;

            MyConfig.s_had_fan_banner = s_had_fan_banner;
            MyConfig.s_had_fan_interstitial = s_had_fan_interstitial;
            fan_banner_ad_unit_id = s_fan_banner_ad_unit_id;
            fan_interstitial_full_screen_id = s_fan_interstitial_full_screen_id;

            MyConfig.s_had_startpp_banner = s_had_startpp_banner;
            MyConfig.s_had_startpp_interstitial = s_had_startpp_interstitial;

            MyUtils.LOG("===== getOnlineConfig is_server_maintenance " + s_is_server_maintenance);
            MyUtils.LOG("===== getOnlineConfig is_server_maintenance_follow_version " + s_is_server_maintenance_follow_version);
            MyUtils.LOG("===== getOnlineConfig version_name_maintenance " + s_version_name_maintenance);
            MyUtils.LOG("===== getOnlineConfig url_app_share " + s_url_app_share);
            MyUtils.LOG("===== getOnlineConfig url_more_apps " + s_url_more_apps);

            MyUtils.LOG("===== getOnlineConfig s_load_admob_first " + s_load_admob_first);
            MyUtils.LOG("===== getOnlineConfig s_had_admob_banner " + s_had_admob_banner);
            MyUtils.LOG("===== getOnlineConfig s_had_admob_interstitial " + s_had_admob_interstitial);
            MyUtils.LOG("===== getOnlineConfig s_had_admob_native " + s_had_admob_native);
            MyUtils.LOG("===== getOnlineConfig banner_ad_unit_id " + s_banner_ad_unit_id);
            MyUtils.LOG("===== getOnlineConfig interstitial_full_screen_id " + s_interstitial_full_screen_id);
            MyUtils.LOG("===== getOnlineConfig m_interstitial_frame_show " + s_m_interstitial_frame_show);

            MyUtils.LOG("===== getOnlineConfig s_had_fan_banner " + s_had_fan_banner);
            MyUtils.LOG("===== getOnlineConfig s_had_fan_interstitial " + s_had_fan_interstitial);
            MyUtils.LOG("===== getOnlineConfig fan_banner_ad_unit_id " + s_fan_banner_ad_unit_id);
            MyUtils.LOG("===== getOnlineConfig fan_interstitial_full_screen_id " + s_fan_interstitial_full_screen_id);

            MyUtils.LOG("===== getOnlineConfig s_had_startpp_banner " + s_had_startpp_banner);
            MyUtils.LOG("===== getOnlineConfig s_had_startpp_interstitial " + s_had_startpp_interstitial);

        } catch (Exception e) {
            e.printStackTrace();
        }
        MyUtils.LOG(" === duration getOnlineConfig " + (System.currentTimeMillis() - mStart));
    }

    /**
     * Makes the next getOnlineConfig fetch again and restarts the interstitial count from -1;
     * values already loaded stay until that fetch succeeds.
     */
    public static void resetOnlineConfig() {
        s_had_loaded_online_config = false;
        m_interstitial_frame_counter = -1;
        s_inited_startapp = false;
    }
}
