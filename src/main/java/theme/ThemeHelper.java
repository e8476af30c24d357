/*
 * Reads the "theme" preference and turns it into a context whose configuration has the night bit
 * set or cleared, while also setting AppCompat's process-wide default night mode. Activities call
 * wrap from attachBaseContext, so it runs before their views exist.
 */
package theme;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the theme chosen in the settings ("light" or "dark") through the night mode of the
 * context's configuration, and as AppCompat's night mode, which AppCompat activities apply over it.
 */
public class ThemeHelper {

    public static String currentTheme(Context context) {
        // An unset preference reads as "light"; below, any value other than "dark" is treated as
        // light.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "light");
    }

    public static Context wrap(Context context) {
        // Copied, so the original context's configuration object is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        boolean dark = "dark".equals(currentTheme(context));
        // Process-wide setting: every AppCompat activity created afterwards follows it, not only
        // the one being wrapped.
        AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        int nightMode = dark ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        // Clears only the night bits and sets the chosen one, keeping the UI mode type. For
        // example, TYPE_NORMAL with NIGHT_YES becomes TYPE_NORMAL with NIGHT_NO for "light".
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
        return context.createConfigurationContext(config);
    }
}
