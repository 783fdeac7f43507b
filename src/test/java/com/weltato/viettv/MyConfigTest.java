/*
 * Serves online-config JSON from LocalServer at the primary and backup URLs, calls
 * MyConfig.getOnlineConfig, and checks which static fields change. setUp points both URLs at the
 * local server and sets sentinel values that are the opposite of what the served config holds, so
 * any applied load shows up.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltato.viettv.other.MyConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyConfigTest {

    private LocalServer server;

    @Before
    public void startServer() throws IOException {
        server = new LocalServer();
        MyConfig.resetOnlineConfig();
        MyConfig.url_online_config = server.url("/OnlineConfig.xml");
        MyConfig.url_online_config_back_up = server.url("/backup.xml");
        // These three values differ from the config's must_update_app true, s_had_fan_banner true
        // and frame 3, so the last two tests can see whether anything was written.
        MyConfig.must_update_app = false;
        MyConfig.s_had_fan_banner = false;
        MyConfig.m_interstitial_frame_show = 15;
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void appliesEveryKeyOfTheConfig() throws Exception {
        // Only the primary path is served; the backup path would answer 404.
        server.serve("/OnlineConfig.xml", config().toString());

        MyConfig.getOnlineConfig();

        assertTrue(MyConfig.s_had_loaded_online_config);
        assertTrue(MyConfig.is_server_maintenance);
        assertTrue(MyConfig.is_server_maintenance_follow_version);
        assertEquals("all", MyConfig.version_name_maintenance);
        assertEquals("share", MyConfig.url_app_share);
        assertEquals("more", MyConfig.url_more_apps);
        assertTrue(MyConfig.must_update_app);
        assertEquals("update", MyConfig.url_app_update);
        assertEquals("2.0", MyConfig.version_name_target_update);
        assertTrue(MyConfig.s_load_admob_first);
        assertTrue(MyConfig.s_had_admob_banner);
        assertTrue(MyConfig.s_had_admob_interstitial);
        assertTrue(MyConfig.s_had_admob_native);
        assertEquals("admob-banner", MyConfig.banner_ad_unit_id);
        assertEquals("admob-full", MyConfig.interstitial_full_screen_id);
        assertEquals(3, MyConfig.m_interstitial_frame_show);
        assertTrue(MyConfig.s_had_fan_banner);
        assertTrue(MyConfig.s_had_fan_interstitial);
        assertEquals("fan-banner", MyConfig.fan_banner_ad_unit_id);
        assertEquals("fan-full", MyConfig.fan_interstitial_full_screen_id);
        assertTrue(MyConfig.s_had_startpp_banner);
        assertTrue(MyConfig.s_had_startpp_interstitial);
    }

    @Test
    public void configMissingAKeyChangesNothing() throws Exception {
        JSONObject config = config();
        config.remove("s_had_startpp_interstitial");
        server.serve("/OnlineConfig.xml", config.toString());

        MyConfig.getOnlineConfig();

        assertFalse(MyConfig.s_had_loaded_online_config);
        assertFalse(MyConfig.must_update_app);
        assertFalse(MyConfig.s_had_fan_banner);
        assertEquals(15, MyConfig.m_interstitial_frame_show);
    }

    @Test
    public void backupIsUsedWhenTheFirstUrlFails() throws Exception {
        // The primary URL answers 404, so the values must come from the backup.
        server.serve("/backup.xml", config().toString());

        MyConfig.getOnlineConfig();

        assertTrue(MyConfig.s_had_loaded_online_config);
        assertTrue(MyConfig.must_update_app);
        assertEquals(3, MyConfig.m_interstitial_frame_show);
    }

    /**
     * Every string is distinct and every flag is true, so each assertion in the first test can
     * only pass if its own key was read.
     */
    private static JSONObject config() throws Exception {
        JSONObject config = new JSONObject()
                .put("is_server_maintenance", true).put("is_server_maintenance_follow_version", true)
                .put("version_name_maintenance", "all").put("url_app_share", "share").put("url_more_apps", "more")
                .put("must_update_app", true).put("url_app_update", "update").put("version_name_target_update", "2.0")
                .put("banner_ad_unit_id", "admob-banner").put("interstitial_full_screen_id", "admob-full")
                .put("m_interstitial_frame_show", 3)
                .put("fan_banner_ad_unit_id", "fan-banner").put("fan_interstitial_full_screen_id", "fan-full");
        for (String flag : new String[] {"s_load_admob_first", "s_had_admob_banner", "s_had_admob_interstitial", "s_had_admob_native",
                "s_had_fan_banner", "s_had_fan_interstitial", "s_had_startpp_banner", "s_had_startpp_interstitial"})
            config.put(flag, true);
        return config;
    }
}
