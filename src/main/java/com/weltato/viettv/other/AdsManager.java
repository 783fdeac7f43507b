/*
 * Shows banner and interstitial ads from AdMob or Facebook Audience Network, choosing by the flags
 * in MyConfig that getOnlineConfig sets. The network tried first depends on s_load_admob_first. A
 * failure callback hands over to the other network at most once: the fallback tests point one way
 * only, so the second network failing does not call back into the first. Interstitials are also
 * rationed by the shared MyConfig.m_interstitial_frame_counter.
 */
package com.weltato.viettv.other;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    public static void showBanner(Context context, RelativeLayout adViewContainer) {

        // AdMob goes first only if it also has a banner; otherwise Facebook is tried, and if
        // Facebook has none either, showAdmobBanner is called and returns at once when AdMob has
        // none.
        if (MyConfig.s_load_admob_first && MyConfig.s_had_admob_banner)
            showAdmobBanner(context, adViewContainer);

        else {
            if (MyConfig.s_had_fan_banner)
                showFanBanner(context, adViewContainer);
            else
                showAdmobBanner(context, adViewContainer);
        }

    }

    private static void showAdmobBanner(Context context, RelativeLayout adViewContainer) {
        if (!MyConfig.s_had_admob_banner)
            return;

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(MyConfig.banner_ad_unit_id);
        // A new view is added on each call, before loading; the listener switches the container's
        // visibility, not the view's.
        adViewContainer.addView(adView);

        // Start loading the ad in the background.
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(MyConfig.admob_device_id)
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                MyUtils.LOG("showAdmobBanner onAdLoaded ");
                adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

                MyUtils.LOG("showAdmobBanner errorCode " + errorCode);
                // Hides the container so a failed slot takes no space, then tries Facebook in the
                // same container only when AdMob was the first choice.
                adViewContainer.setVisibility(View.GONE);

                if (MyConfig.s_load_admob_first && MyConfig.s_had_fan_banner)
                    showFanBanner(context, adViewContainer);
            }
        });
    }

    private static void showFanBanner(Context context, RelativeLayout adViewContainer) {
        if (!MyConfig.s_had_fan_banner)
            return;

        List<String> testDevices = new ArrayList<>();
        testDevices.add(MyConfig.fan_device_id);
        testDevices.add(MyConfig.fan_device_id_1);
        // Registers both ids as Facebook test devices each time a banner is requested.
        AdSettings.addTestDevices(testDevices);

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(
                context,
                MyConfig.fan_banner_ad_unit_id,
                com.facebook.ads.AdSize.BANNER_320_50);

        adViewContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                MyUtils.LOG("showFanBanner errorCode " + adError.getErrorMessage());

                adViewContainer.setVisibility(View.GONE);

                // Falls back to AdMob only when Facebook was the first choice; in the AdMob-first
                // order Facebook is already the fallback, so the chain stops here.
                if (!MyConfig.s_load_admob_first)
                    showAdmobBanner(context, adViewContainer);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adViewContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    public static void showInterstitial(Context context) {
        // The counter goes up by one on each call that does not show an ad and is reset to -1
        // after one that does: starting from -1 with a threshold of 15, calls 1 to 16 raise it to
        // 15 and call 17 shows, so one call in threshold + 2 shows an interstitial.
        if (MyConfig.m_interstitial_frame_counter >= MyConfig.m_interstitial_frame_show) {
            MyConfig.m_interstitial_frame_counter = -1;
            // Same network order as showBanner, using the interstitial flags.
            if (MyConfig.s_load_admob_first && MyConfig.s_had_admob_interstitial)
                showAdmobInterstitial(context);

            else {
                if (MyConfig.s_had_fan_interstitial)
                    showFanInterstitial(context);
                else
                    showAdmobInterstitial(context);
            }
        } else {
            MyConfig.m_interstitial_frame_counter++;
            MyUtils.LOG("============= Config.m_interstitial_frame_counter " + MyConfig.m_interstitial_frame_counter);
        }
    }

    private static void showAdmobInterstitial(Context context) {
        if (!MyConfig.s_had_admob_interstitial)
            return;

        MyUtils.LOG("============ show showAdmobInterstitial ============ ");
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(MyConfig.interstitial_full_screen_id);
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice(MyConfig.admob_device_id)
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    // Shown as soon as loading finishes, not when showInterstitial returns.
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                MyUtils.LOG("============ show showAdmobInterstitial ============ errorCode " + errorCode);

                super.onAdFailedToLoad(errorCode);

                // Falls back to Facebook only in the AdMob-first order, mirroring the banner
                // chain.
                if (MyConfig.s_load_admob_first && MyConfig.s_had_fan_interstitial)
                    showFanInterstitial(context);
            }

        });
    }

    private static void showFanInterstitial(Context context) {
        if (!MyConfig.s_had_fan_interstitial)
            return;

        List<String> testDevices = new ArrayList<>();
        testDevices.add(MyConfig.fan_device_id);
        testDevices.add(MyConfig.fan_device_id_1);
        AdSettings.addTestDevices(testDevices);

        final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(
                context,
                MyConfig.fan_interstitial_full_screen_id);
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                MyUtils.LOG("showFanInterstitial errorCode " + adError.getErrorMessage());
                // Falls back to AdMob only when Facebook went first.
                if (!MyConfig.s_load_admob_first)
                    showAdmobInterstitial(context);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }


            @Override
            public void onAdClicked(Ad ad) {
            }


            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

}
