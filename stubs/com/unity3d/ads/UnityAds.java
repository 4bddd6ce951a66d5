// Stand-in for Unity Ads 3.x (com.unity3d.ads.UnityAds) as UnityAdsMgr calls it. No ad network: nothing is ready
// until a test calls ready(placementId); show then reports a completed ad to the listener.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, INTERNAL_ERROR }

    private static IUnityAdsListener listener;
    private static String readyPlacement;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        readyPlacement = null;
    }

    public static boolean isReady() {
        return readyPlacement != null;
    }

    public static void show(Activity activity) {
        if (readyPlacement == null) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no ad ready");
            return;
        }
        String placement = readyPlacement;
        readyPlacement = null;
        // Both are reported at once here; Unity Ads reports them as the ad plays.
        listener.onUnityAdsStart(placement);
        listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
    }

    /** Test hook: an ad for the placement has loaded. */
    public static void ready(String placementId) {
        readyPlacement = placementId;
        listener.onUnityAdsReady(placementId);
    }
}
