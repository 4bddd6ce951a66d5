// Stand-in for DoodleMobile's ad helper (com.doodlemobile.helper.DoodleAds): no ad network. The banner is only marked
// shown or hidden; no interstitial is ever ready.
package com.doodlemobile.helper;

public class DoodleAds {
    private static boolean bannerShown;

    public static void showBanner(boolean show) {
        bannerShown = show;
    }

    public static boolean isBannerShown() {
        return bannerShown;
    }

    public static void showInterstitial() {
    }

    public static boolean hasInterstitialAdsReady() {
        return false;
    }
}
