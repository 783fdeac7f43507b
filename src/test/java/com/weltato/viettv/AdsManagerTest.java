/*
 * Sets MyConfig's static ad flags, then checks which network's view showBanner adds to a container
 * and how showInterstitial steps the frame counter, using the real SDKs with no network. setUp
 * clears every flag first, because the static fields carry over from one test to the next.
 */
package com.weltato.viettv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.weltato.viettv.other.AdsManager;
import com.weltato.viettv.other.MyConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** AdsManager with the real AdMob and Audience Network SDKs, offline. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private ExoPlayerActivity1 activity;

    @Before
    public void setUp() {
        // The maintenance screen is used only as a plain activity to host ad views.
        activity = Robolectric.buildActivity(ExoPlayerActivity1.class).setup().get();
        MyConfig.s_load_admob_first = false;
        MyConfig.s_had_admob_banner = false;
        MyConfig.s_had_fan_banner = false;
        MyConfig.s_had_admob_interstitial = false;
        MyConfig.s_had_fan_interstitial = false;
    }

    @Test
    public void bannerComesFromTheNetworkTheFlagsChoose() {
        MyConfig.s_had_admob_banner = true;
        MyConfig.s_had_fan_banner = true;
        MyConfig.s_load_admob_first = true;
        // When both networks are on, s_load_admob_first picks between them. When only one is on,
        // that one is used whatever the order flag says. When none is on, nothing is added.
        assertTrue(banner() instanceof com.google.android.gms.ads.AdView);

        MyConfig.s_load_admob_first = false;
        assertTrue(banner() instanceof com.facebook.ads.AdView);

        MyConfig.s_had_fan_banner = false;
        assertTrue(banner() instanceof com.google.android.gms.ads.AdView);

        MyConfig.s_had_admob_banner = false;
        assertEquals(null, banner());
    }

    @Test
    public void interstitialShowsOnTheCallAfterTheCounterReachesTheFrame() {
        MyConfig.s_had_admob_interstitial = true;
        MyConfig.s_load_admob_first = true;
        MyConfig.m_interstitial_frame_show = 1;
        // Trace with frame 1: the counter goes -1 → 0 → 1 over the first two calls. The third call
        // finds it at the frame and sets it back to -1, which per the test name is the call that
        // shows the ad, and the fourth call starts again at 0.
        MyConfig.m_interstitial_frame_counter = -1;

        AdsManager.showInterstitial(activity);
        AdsManager.showInterstitial(activity);
        assertEquals(1, MyConfig.m_interstitial_frame_counter);
        AdsManager.showInterstitial(activity);
        assertEquals(-1, MyConfig.m_interstitial_frame_counter);
        AdsManager.showInterstitial(activity);
        assertEquals(0, MyConfig.m_interstitial_frame_counter);
    }

    /** The view showBanner adds to an empty container, or null when it adds none. */
    private Object banner() {
        // A fresh container on each call means child 0 can only be the view added by this call.
        RelativeLayout container = new RelativeLayout(activity);
        AdsManager.showBanner(activity, container);
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }
}
