/*
 * Connects the Unity monetization and banner SDK callbacks to the app's banner, interstitial and
 * video wrappers, which are registered by placement id in three maps. getInstance creates a single
 * instance that initializes the SDK with the listener's activity and app id. dispose drops that
 * instance, so the next getInstance initializes again. ShowRewardVideoAds shows ads. SDK callbacks
 * such as content ready, ad finished, banner loaded and banner error look up the placement id to
 * notify the matching wrapper or the DoodleAdsListener. Banner errors schedule retries that reload
 * every registered banner not yet loaded, up to a shared attempt limit.
 */
package com.doodlemobile.helper;

import android.os.Handler;
import android.view.View;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.IUnityServicesListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsManager implements IUnityServicesListener, IShowAdListener,
        IUnityMonetizationListener, IUnityBannerListener {

    private static UnityAdsManager _instance;
    private DoodleAdsListener listener;
    private static String TAG = "UnityAds ";

    /**
     * Fallback placements used when ShowRewardVideoAds or IsVideoAdsReady receives a null
     * placement id.
     */
    public static String defaultSkipPlacement = "video";
    public static String defaultNonSkipPlacement = "rewardedVideo";

    public static boolean isTestMode = false;
    //banner will retry when error
    private int tryBannerTimes = 0;
    /**
     * Retries stop once tryBannerTimes reaches this value, and the count is never reset in this
     * class, so the limit covers all banner errors over the instance's life, not each banner
     * separately.
     */
    public static  int maxTryBannerTimes = 40;
    /**
     * Read only by IsVideoAdsReady for a null id: true checks defaultNonSkipPlacement, false
     * checks defaultSkipPlacement.
     */
    public static boolean isOnlyNonSkipAds = true;

    /**
     * Callbacks find the wrapper to notify in these maps by placement id. An id found in more than
     * one map gets different treatment: onAdFinished notifies both the video and the interstitial
     * wrapper, while onPlacementContentReady handles only the first map that matches.
     */
    private  Map<String, BannerUnityAds> bannerUnityAdsMap = new HashMap<>();
    private  Map<String,InterstitialBase> interstitialAdsMap = new HashMap<>();
    private  Map<String, VideoAdsBase> videoAdsMap = new HashMap<>();

    /**
     * The first wrapper registered for a placement keeps it, and later calls with the same id are
     * ignored. A null or empty id only prints a stack trace and is still stored as a key.
     */
    void initBannerAd(String placementId, BannerUnityAds ads){
       if(placementId == null || placementId.equals("")){
           new RuntimeException("please add placement for unityads").printStackTrace();;
       }
       if(!bannerUnityAdsMap.containsKey(placementId)){
          bannerUnityAdsMap.put(placementId,ads);
       }
    }
    void initInterstitialAd(String placementId, InterstitialBase base){
        if(placementId == null || placementId.equals("")){
            new RuntimeException("please add placement for unityads").printStackTrace();;
        }
        if(!interstitialAdsMap.containsKey(placementId)){
            interstitialAdsMap.put(placementId,base);
        }
    }

    void initVideoAds(String placementId, VideoAdsBase base){
        if(placementId == null || placementId.equals("")){
            new RuntimeException("please add placement for unityads").printStackTrace();;
        }
        if(!videoAdsMap.containsKey(placementId)){
            videoAdsMap.put(placementId,base);
        }
    }


    /**
     * Asks each registered banner that reports itself unloaded to load; the delayed retry in
     * onUnityBannerError calls this.
     */
    private void loadAllBanners(){
        for (String key: bannerUnityAdsMap.keySet()) {
            BannerUnityAds ads = bannerUnityAdsMap.get(key);
            if(ads!=null && !ads.isLoaded()){
                ads.load();
            }
        }

    }

    /**
     * Initialization is skipped without error when the activity is null or the app id is null or
     * empty. The banner listener is set before initialize so that banner callbacks reach this
     * instance. Any exception, including the one from a null adsListener, is caught and printed,
     * and the instance is still created.
     */
    private UnityAdsManager(String appId, DoodleAdsListener adsListener) {
        this.listener = adsListener;
        try {
            if (adsListener.getActivity() != null && appId != null && !appId.equals(""))
            {
                UnityBanners.setBannerListener(this);
                UnityMonetization.initialize(adsListener
                        .getActivity(), appId, this, isTestMode);

            }
            DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"UnityAds init with id="+appId);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The arguments matter only on the first call after startup or after dispose; later calls
     * return the existing instance and ignore them.
     */
    public static UnityAdsManager getInstance(String adsId, DoodleAdsListener adsListener) {
        if (_instance == null) {
            _instance = new UnityAdsManager(adsId, adsListener);
        }
        return _instance;
    }

    /**
     * Destroys Unity banners and clears the singleton; the registration maps and the retry count
     * belong to the old instance and are not carried over.
     */
    public static void dispose() {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"UnityAds dispose");
        UnityBanners.destroy();
        _instance = null;
    }

    // show video
    public boolean ShowRewardVideoAds(String placeId) {
        try {
            DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"ShowRewardVideoAds PlaceId="+placeId);
            // A null id tries the non-skip placement first and falls back to the skip placement.
            // For example, if rewardedVideo is not ready and video is, the second recursive call
            // shows video and returns true.
            if(placeId == null){
                if(ShowRewardVideoAds(defaultNonSkipPlacement)){
                    return true;
                }
                return ShowRewardVideoAds(defaultSkipPlacement);
            }

            // Only content of type SHOW_AD is shown; other ready content types and placements that
            // are not ready both return false.
            if (UnityMonetization.isReady(placeId)) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(placeId);
                DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"Ready Placements: PlaceType=" + placementContent.getType());
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")){
                    ShowAdPlacementContent showAdPlacement = (ShowAdPlacementContent) placementContent;
                    showAdPlacement.show(listener
                            .getActivity(), this);
                    // The start callback fires as soon as show is requested, and only for ids
                    // containing "ideo" or registered as video, so registered interstitial ids
                    // without that text report no video start.
                    if(listener!=null && (placeId.contains("ideo") || videoAdsMap.containsKey(placeId) )){
                        listener.onVideoShowStart(AdsType.UnityAds);
                    }
                    return true;
                }
            }
            else {
                DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"placement is not ready PlaceId=" + placeId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    // check Ads is ready
    public boolean IsVideoAdsReady(String placeId) {
        try {
            // A null id checks just one default placement, chosen by isOnlyNonSkipAds, whereas
            // ShowRewardVideoAds tries both.
            if(placeId == null){
                return IsVideoAdsReady(isOnlyNonSkipAds? defaultNonSkipPlacement:defaultSkipPlacement);
            }
            return   UnityMonetization.isReady(placeId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Interstitial ids get no listener call in the try block. Video ids report COMPLETED as closed
     * and SKIPPED as skipped, and any other state reports nothing. The wrapper step after the try
     * still runs if a listener call throws: the video wrapper reloads higher-priority ads, and the
     * interstitial wrapper is told it closed and then reloads.
     */
    @Override
    public void onAdFinished(String placementId, UnityAds.FinishState result) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onAdFinished callback " + placementId + " " + result);

        try {
            if(placementId!=null && interstitialAdsMap.containsKey(placementId)){

            }
            else if(placementId!=null && videoAdsMap.containsKey(placementId)){
                if (result == UnityAds.FinishState.COMPLETED) {
                    listener.onVideoAdsClosed(AdsType.UnityAds);
                }else if(result == UnityAds.FinishState.SKIPPED){
                    listener.onVideoAdsSkipped(AdsType.UnityAds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(placementId!=null) {
            if (videoAdsMap.containsKey(placementId)) {
                VideoAdsBase videoAdsBase = videoAdsMap.get(placementId);
                if (videoAdsBase != null) {
                    videoAdsBase.reloadAllHigherPorityAds();
                }
            }
            if (interstitialAdsMap.containsKey(placementId)) {
                InterstitialBase base = interstitialAdsMap.get(placementId);
                if(base != null){
                    base.onInterstitialAdClosed();
                    base.reloadAllHigherPorityAds();
                }
            }
        }

    }

    @Override
    public void onAdStarted(String placementId) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onAdStarted callback");
    }

    /**
     * Hands the loaded banner view to the wrapper registered under that placement; ids that are
     * not registered are only logged.
     */
    @Override
    public void onUnityBannerLoaded(String s, View view) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onUnityBannerLoaded :" + s);
        if(s!=null && bannerUnityAdsMap.containsKey(s)){
            BannerUnityAds bannerUnityAds = bannerUnityAdsMap.get(s);
            if(bannerUnityAds != null){
                bannerUnityAds.onUnityBannerLoaded(s,view);
            }
        }
    }

    @Override
    public void onUnityBannerUnloaded(String s) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onUnityBannerUnloaded :" + s);
    }

    @Override
    public void onUnityBannerShow(String s) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onUnityBannerShow :" + s);

    }

    @Override
    public void onUnityBannerClick(String s) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onUnityBannerClick :" + s);

    }

    @Override
    public void onUnityBannerHide(String s) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onUnityBannerHide :" + s);

    }

    @Override
    public void onUnityBannerError(String s) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onUnityBannerError :" + s+tryBannerTimes);
        // Each error counts toward maxTryBannerTimes, and while still below it all unloaded
        // banners are reloaded 4 seconds later on the calling thread's Looper. With the limit at
        // 40, the 40th error raises the count to 40 and schedules nothing.
        tryBannerTimes++;
        if(tryBannerTimes<maxTryBannerTimes){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAllBanners();
                }
            },4 * 1000);
        }

    }
    /**
     * Checks run in order: interstitial readiness goes to its wrapper, banner placements are
     * ignored, and video placements tell the listener video ads are ready. An id in several maps
     * is therefore handled only by the first match.
     */
    @Override
    public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onPlacementContentReady placement=" + placementId);
        try{
            if(placementId!=null && interstitialAdsMap.containsKey(placementId)){
                InterstitialBase base = interstitialAdsMap.get(placementId);
                if(base != null){
                    base.onInterstitialLoaded();
                }
            }
            else if(placementId!=null && bannerUnityAdsMap.containsKey(placementId)){

            }
            else if(placementId!=null && videoAdsMap.containsKey(placementId) ){
                if(listener != null){
                    listener.onVideoAdsReady(AdsType.UnityAds);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onPlacementContentStateChange :" + placementId);

    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {
        DoodleAds.logInfo(DoodleAds.LogMainTitle,TAG,"onUnityServicesError :" + s);

    }

}
