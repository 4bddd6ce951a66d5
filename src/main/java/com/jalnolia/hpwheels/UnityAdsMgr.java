/*
 * Initializes Unity Ads for the given activity on construction and, as the SDK listener, tells the
 * game whether a ready placement is one of the known video or rewarded ids. It runs the game's
 * pending action when any ad finishes. The activity must be an AndroidLauncher, because the
 * callbacks cast it to reach the game.
 */
package com.jalnolia.hpwheels;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.misc.Utilities;

public class UnityAdsMgr implements IUnityAdsListener{
    String gameId = "YOUR_UNITY_GAME_ID";
    Activity _activity;
    public UnityAdsMgr(Activity activity){
        this._activity  = activity;
        InitUnityAds();
    }

    public void InitUnityAds() {
        UnityAds.initialize(_activity, gameId, this);
    }
    @Override
    public void onUnityAdsReady(final String zoneId) {
        // The result reaches the game on the UI thread; both known groups pass true and any other
        // id passes false, so an unrelated placement becoming ready reports not ready.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the known video and rewarded zones count as ready
                if(zoneId.equals("video") || zoneId.equals("defaultZone") || zoneId.equals("defaultVideoAndPictureZone")){
                    System.out.println("success");
                    ((AndroidLauncher) _activity).game.unityAdReady(true);
                }
                else if(zoneId.equals("rewardedVideo") || zoneId.equals("rewardedVideoZone") || zoneId.equals("incentivizedZone")){
                    System.out.println("success");
                    ((AndroidLauncher)_activity).game.unityAdReady(true);
                }
                else{
                    System.out.println("error");
                    ((AndroidLauncher)_activity).game.unityAdReady(false);
                }

            }
        });

    }
    @Override
    public void onUnityAdsStart(String zoneId) {
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
        ((AndroidLauncher)_activity).game.handlePendingAction();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        System.out.println("onUnityAdsError: "+error+" - "+message);
    }


    /**
     * Checks the SDK's default placement; playRewarded shows it only when it is ready and
     * otherwise does nothing.
     */
    public boolean isAdReadyToDisplay(){
        return UnityAds.isReady();
    }

    public void playRewarded(){
        if (isAdReadyToDisplay()) {
            UnityAds.show(_activity);
        }
    }
}
