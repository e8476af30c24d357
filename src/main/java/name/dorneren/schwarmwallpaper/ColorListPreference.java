/*
 * Colour choices are shown as "#RRGGBB" strings and stored as ints, converted in both directions
 * by the two overrides.
 */
package name.dorneren.schwarmwallpaper;

import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List of named colours whose values are "#RRGGBB" strings; the chosen colour is stored as an int
 * under its key, the type that the wallpaper reads.
 */
public class ColorListPreference extends ListPreference {

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        // Color.parseColor gives an opaque ARGB int, e.g. "#336699" becomes 0xFF336699; an
        // unparsable value throws IllegalArgumentException.
        return persistInt(Color.parseColor(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The mask drops alpha, so 0xFF336699 reads back as "#336699", matching an entry value.
        // The default argument is ignored, and an unset key reads as 0, that is "#000000".
        return String.format("#%06X", 0xFFFFFF & getPersistedInt(0));
    }
}
