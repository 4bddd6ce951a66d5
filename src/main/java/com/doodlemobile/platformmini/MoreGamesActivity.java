/*
 * Shows a remote page in a WebView that is built in code under a thin horizontal progress bar. A
 * chrome client drives the bar and the window title from load progress. The web view client first
 * hands every link to another app through an ACTION_VIEW intent. If no app handles it and the
 * device is online, the link is loaded inside the view when it is http or https. Cache freshness
 * is decided once per launch from a saved timestamp and a 24-hour window. Pause, resume, back
 * navigation and destroy are forwarded to the WebView.
 */
package com.doodlemobile.platformmini;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import java.util.Date;

public class MoreGamesActivity extends Activity {
    private static final String TAG = "MoreGamesActivity";
    /**
     * Start address, loaded in initMoreGames and by reloadPageIfNetworkAvailable.
     */
    public static final String SERVER_MOREGAMES_URL = "https://featured.gamesportal.example:8080/moregames/index.html";

    private WebView mWebView = null;
    private ProgressBar mProgressBar = null;
    private Activity mActivity = null;
    /**
     * Age, in whole hours, after which setWebSettingsCache drops the cache and fetches fresh
     * content.
     */
    private static final long CACHE_HOURS = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the network checks and toasts. It is cleared in onDestroy, which is why
        // showError checks it for null.
        mActivity = this;
        
        // Build UI programmatically
        RelativeLayout rootLayout = new RelativeLayout(this);
        rootLayout.setFitsSystemWindows(true);
        
        // Create ProgressBar programmatically
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(4)
        );
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mProgressBar.setLayoutParams(progressParams);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        // Generate a unique ID using View.generateViewId() (API 17+) or ViewCompat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mProgressBar.setId(View.generateViewId());
        } else {
            mProgressBar.setId(ViewCompat.generateViewId());
        }
        rootLayout.addView(mProgressBar);
        
        setContentView(rootLayout);
        setTitle("More Games");
        
        initMoreGames(rootLayout);
    }
    
    /**
     * Rounds to the nearest pixel: 4 dp at density 1.5 gives 6 px, and at density 1.75 gives 7 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    private void initMoreGames(RelativeLayout rootLayout) {
        try {
            mWebView = new WebView(this);
            RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            // Puts the web view under the 4 dp bar instead of overlapping it.
            webViewParams.addRule(RelativeLayout.BELOW, mProgressBar.getId());
            mWebView.setLayoutParams(webViewParams);
            rootLayout.addView(mWebView);
            
            mWebView.requestFocus();
            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(newProgress);
                        // Hides the bar at 100 and shows it again below 100, so a later load
                        // reveals it again.
                        if (newProgress >= 100) {
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    
                    // The title switches back before loading ends. For example, 65 shows
                    // "Loading... 65%", while 85 already shows "More Games" even though the bar
                    // stays until 100.
                    if (newProgress >= 80) {
                        setTitle("More Games");
                    } else {
                        setTitle("Loading... " + newProgress + "%");
                    }
                }
            });
            
            // Handles back while the web view has focus, which requestFocus above gives it: the
            // key goes back in page history instead of closing the activity.
            mWebView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                    if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN) && (keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                        WebView webView = mWebView;
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                    // Returning false passes other keys, and back with no history, on to the
                    // activity.
                    return false;
                }
            });
            
            WebSettings webSettings = mWebView.getSettings();
            if (webSettings != null) {
                // File access, JavaScript, DOM storage and the database are all off, so pages load
                // without scripts or local storage.
                webSettings.setAllowFileAccess(false);
                webSettings.setJavaScriptEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                webSettings.setDomStorageEnabled(false);
                webSettings.setDatabaseEnabled(false);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                // Default mode, kept only if setWebSettingsCache fails before it sets its own
                // mode.
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    webSettings.setSafeBrowsingEnabled(false);
                }

                // 33 is the API level where setAlgorithmicDarkeningAllowed first exists.
                if (Build.VERSION.SDK_INT >= 33) {
                    webSettings.setAlgorithmicDarkeningAllowed(false);
                }
                setWebSettingsCache(webSettings);
            }
            
            // Loaded after every setting and the cache mode are in place, so the first request
            // uses them.
            mWebView.loadUrl(SERVER_MOREGAMES_URL);
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure shows a toast and hides the bar instead of crashing onCreate.
            showError("Failed to initialize web view: " + e.getMessage());
        }
    }
    
    private void setWebSettingsCache(WebSettings webSettings) {
        try {
            long now = new Date().getTime();
            long preferTimes = DGlobalPrefences.getMoreGamesCacheTime();
            // Integer division by 3,600,000 ms gives whole hours. A timestamp saved 30.5 hours ago
            // gives 30, so the cache is dropped; one saved 23.9 hours ago gives 23, so the cache
            // is kept.
            long diff = (now - preferTimes) / (1000 * 60 * 60);
            Log.d(TAG, "Cache time difference: " + diff + " hours");
            Log.d(TAG, "Current time: " + now + ", Preferred time: " + preferTimes);
            Log.d(TAG, "isNetworkAvailable: " + DNetworkStatus.isNetworkAvailable(mActivity));
            
            // Math.abs also treats a saved time 24 or more hours in the future as stale. When
            // offline, the cache is always used and the timestamp is left unchanged.
            if (DNetworkStatus.isNetworkAvailable(mActivity) && Math.abs(diff) >= CACHE_HOURS) {
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                if (mWebView != null) {
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                }
                // The timestamp moves only when the cache is dropped, so the 24-hour window
                // restarts from this launch.
                DGlobalPrefences.setMoreGamesCacheTime(now);
            } else {
                // Serves cached pages when present, even stale ones, and uses the network only for
                // missing entries.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void showError(String message) {
        // Skips the toast once the activity is finishing or mActivity has been cleared.
        if (mActivity != null && !mActivity.isFinishing()) {
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            try {
                if (url == null || url.trim().isEmpty()) {
                    return false;
                }
                
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                
                if (getPackageManager() != null && intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    // Thrown on purpose so that "no handler" takes the same fallback path as a
                    // parse or launch failure.
                    throw new Exception("No app found to handle this URL");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (DNetworkStatus.isNetworkAvailable(mActivity)) {
                    try {
                        String newUrl = url;
                        if (url.startsWith("market://")) {
                            newUrl = url.replace("market://", "https://play.google.com/store/apps/");
                        }
                        Uri parsedUri = Uri.parse(newUrl);
                        String scheme = parsedUri.getScheme();
                        // Only http and https are loaded inside the view; any other scheme just
                        // shows a toast.
                        if ("http".equals(scheme) || "https".equals(scheme)) {
                            if (webview != null) {
                                webview.loadUrl(newUrl);
                            }
                        } else {
                            showError("Unsupported URL scheme: " + scheme);
                        }
                    } catch (Exception ex) {
                        showError("Invalid URL: " + url);
                    }
                } else {
                    // Offline, the link is dropped and DNetworkStatus.OpenNetWork is called with
                    // the activity.
                    DNetworkStatus.OpenNetWork(mActivity);
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (view != null) {
                // Clears the cache so a failed response is not served from cache next time, then
                // replaces the page with inline HTML.
                view.clearCache(true);
            }
            loadErrorPage(view);
        }
        
        private void loadErrorPage(WebView view) {
            if (view != null) {
                String errorHtml = "<html><body style='text-align:center;padding:50px;'>" +
                        "<h2>Unable to connect</h2>" +
                        "<p>Please check your network connection and try again.</p>" +
                        "</body></html>";
                // A null base URL and history URL load the static message with no origin of its
                // own.
                view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
            }
        }
        
        /**
         * Reloads the start address after clearing the cache, but only when the network is up and
         * the view still exists.
         */
        private void reloadPageIfNetworkAvailable() {
            if (DNetworkStatus.isNetworkAvailable(mActivity) && mWebView != null) {
                mWebView.clearCache(true);
                mWebView.loadUrl(SERVER_MOREGAMES_URL);
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Also hides the bar when progress never reported exactly 100.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Forwarded so the WebView pauses and resumes with the activity.
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // An empty page and cleared history come before destroy. Nulling the field makes later
            // callbacks and key events skip the view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        mActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Covers back presses that reach the activity, for example when the web view lacks focus.
        // Without page history, the default handling runs and closes the activity.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            WebView webView = mWebView;
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
