/*
 * Checks, under Robolectric, the seek-bar preferences on the settings screen. Each test builds
 * SettingsActivity and binds one preference's row view through bind. It then reads the seek bar
 * and its labels and compares them with the default shared preferences, which the screen both
 * reads and writes.
 */
package name.dorneren.schwarmwallpaper;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeekBarPreferenceTest {
    /**
     * The same default store the settings screen uses. The first test expects maxbirds and delay
     * to hold 45 and 30 as soon as the activity below is set up, before any edit is made.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private final PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    private View bind(String key) {
        // Passing null as the convert view makes the preference inflate and bind a fresh row. Each
        // call therefore reflects the store as it is at that moment, which the range test relies
        // on after every commit.
        return settings.findPreference(key).getView(null, new FrameLayout(settings));
    }

    @Test
    public void settingsScreenShowsAndStoresTheSeekBarValue() {
        View view = bind("maxbirds");
        assertEquals("45", prefs.getString("maxbirds", null));
        assertEquals("30", prefs.getString("delay", null));
        assertEquals("Birds", ((TextView) view.findViewById(R.id.seekBarPrefTitle)).getText().toString());
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        assertEquals(45, seekBar.getProgress());
        assertEquals(225, seekBar.getMax());
        assertEquals("45", ((TextView) view.findViewById(R.id.seekBarPrefValue)).getText().toString());

        // Moving the bar alone leaves the stored value at 45. Only the listener call with fromUser
        // true writes "120", so the test invokes it by hand.
        seekBar.setProgress(120);
        assertEquals("45", prefs.getString("maxbirds", null));
        ((SeekBarPreference) settings.findPreference("maxbirds")).onProgressChanged(seekBar, 120, true);
        assertEquals("120", prefs.getString("maxbirds", null));
    }

    @Test
    public void rangeMovesWithTheStoredValue() {
        // Each pair is a stored delay and the maximum the bar must show for it. For example, 40
        // gives a maximum of 200, and 5000 gives 5000.
        int[][] bands = {{0, 25}, {40, 200}, {400, 1000}, {2000, 2500}, {5000, 5000}};
        for (int[] band : bands) {
            // commit writes synchronously, so the bind that follows sees the new value.
            prefs.edit().putString("delay", String.valueOf(band[0])).commit();
            SeekBar seekBar = bind("delay").findViewById(R.id.seekBar);
            assertEquals(band[1], seekBar.getMax());
            assertEquals(band[0], seekBar.getProgress());
            // Binding must not rewrite the stored value. After each bind the store still holds
            // exactly the value that was put in.
            assertEquals(String.valueOf(band[0]), prefs.getString("delay", null));
        }
    }
}
