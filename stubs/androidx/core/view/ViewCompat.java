// Stand-in for androidx.core.view.ViewCompat (Google Maven only): just generateViewId.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
