/*
 * Picks the start screen and then finishes, so it does not stay in the back stack. Car mode, a
 * landscape display or a TV device opens MainActivity, and anything else opens MobileMainActivity.
 */
package net.lorvoro.biu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {
    @Override public final void onCreate(Bundle s) {
        super.onCreate(s);
        android.app.UiModeManager uiModeManager = (android.app.UiModeManager) getSystemService(android.content.Context.UI_MODE_SERVICE);
        boolean isCarMode = (uiModeManager != null && uiModeManager.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_CAR);
        boolean isLandscape = false;
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (isCarMode || (metrics.widthPixels > metrics.heightPixels)) isLandscape = true;

        boolean isTv = false;
        // TV detection runs only when the screen isn't already treated as landscape, since either
        // result leads to MainActivity.
        if (!isLandscape) {
            android.app.UiModeManager uiModeManager2 = (android.app.UiModeManager) getSystemService(android.content.Context.UI_MODE_SERVICE);
            if (uiModeManager2 != null && uiModeManager2.getCurrentModeType() == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
                isTv = true;
            } else if (getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_LEANBACK)) {
                isTv = true;
            }
        }

        if (isLandscape || isTv) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, MobileMainActivity.class));
        }
        finish();
    }
}
