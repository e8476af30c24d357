package theme;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

/**
 * Applies the theme chosen in the settings ("light" or "dark") through the night mode of the
 * context's configuration.
 */
public class ThemeHelper {

    public static String currentTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "light");
    }

    public static Context wrap(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        int nightMode = "dark".equals(currentTheme(context)) ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | nightMode;
        return context.createConfigurationContext(config);
    }
}
