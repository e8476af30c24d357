/*
 * A launch-only screen: it finishes within onCreate, so its start is its whole effect.
 */
package name.dorneren.schwarmwallpaper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the wallpaper's sensor reset to wake the device; it finishes at once.
 */
public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
