// Stand-in for Unity Ads 3.x's com.unity3d.services.core.misc.Utilities: runOnUiThread posts to the main looper.
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
