/*
 * Inflates pref_general and handles clicks only on the "backguri" row, which opens the system
 * document picker. A successful pick stores the URI, keeps read access to it and sets
 * backgroundType to "3". Every other row falls through to PreferenceActivity's own handling, such
 * as the ColorListPreference dialogs.
 */
package name.dorneren.schwarmwallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import theme.ThemeHelper;

/**
 * Wallpaper settings screen, named by the wallpaper descriptor; it hosts SeekBarPreference and
 * ColorListPreference, and its "Own picture" row picks the picture for background mode 3.
 */
public class SettingsActivity extends PreferenceActivity {
    /**
     * Request code checked in onActivityResult; results for any other code are ignored.
     */
    private static final int PICK_PICTURE = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same theme wrapping as InfoActivity, done before the preference views are created.
        super.attachBaseContext(ThemeHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Returning false lets PreferenceActivity handle every other row as usual.
        if (!"backguri".equals(preference.getKey())) return false;
        // ACTION_OPEN_DOCUMENT is used because only its URIs can be given to
        // takePersistableUriPermission below; the openable category limits the picker to streams
        // that can be read.
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        startActivityForResult(pick, PICK_PICTURE);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves backguri and backgroundType untouched, as the settings test
        // checks.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK) return;
        Uri picture = data.getData();
        // Kept readable for the wallpaper after this screen is gone.
        getContentResolver().takePersistableUriPermission(picture, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI goes first: the wallpaper switches to mode 3 when it reads it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("backguri", picture.toString()).apply();
        ((ListPreference) findPreference("backgroundType")).setValue("3");
    }
}
