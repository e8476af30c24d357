package name.dorneren.schwarmwallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Wallpaper settings screen, named by the wallpaper descriptor; it hosts SeekBarPreference.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
    }
}
