/*
 * Shows an integer setting in a preference row as a seek bar with a numeric label, and stores the
 * value as a decimal string. onCreateView inflates the custom layout. onBindView fills in the
 * title, summary and value, and it sizes the bar's range from the stored value. onProgressChanged
 * writes each change back. onSetInitialValue seeds storage from the XML default, which
 * onGetDefaultValue reads as an integer that falls back to 5.
 */
package name.dorneren.schwarmwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private TextView valueText;

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        valueText = view.findViewById(R.id.seekBarPrefValue);
        TextView titleView = view.findViewById(R.id.seekBarPrefTitle);
        titleView.setText(getTitle());
        TextView subtitleView = view.findViewById(R.id.seekBarPrefSummary);
        subtitleView.setText(getSummary());
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // The stored string must parse as an integer: a missing value falls back to 5, and a
        // non-numeric one makes Integer.parseInt throw NumberFormatException.
        int value = Integer.parseInt(getSharedPreferences().getString(getKey(), "5"));
        valueText.setText(String.format(Locale.getDefault(), "%d", value));

        // The maximum scales with the current value so the thumb starts partway along the bar; for
        // example, a value of 200 gives a maximum of 500, 40 gives 200, and 0 gets a fixed maximum
        // of 25.
        if (value==0) seekBar.setMax(25);
        else if (value<100) seekBar.setMax(5*value);
        else if (value<1000) seekBar.setMax((int)(2.5*value));
        else if (value<5000) seekBar.setMax((int)(1.25*value));
        else seekBar.setMax(value);
        // Set after the range, so that a value above the default max of 100 is not clamped.
        seekBar.setProgress(value);

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.seek_bar_preference, parent, false);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInteger(index, 5);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)  // Calling SeekBar#setProgress(int) programmatically only calls onProgressChanged(SeekBar, int, boolean) with the 'fromUser' parameter set to false.
    {
        int myProgress;

        // Changes that do not come from the user, such as the setProgress in onBindView, take the
        // persisted value instead of the bar's progress, so the stored number is kept even if the
        // bar reported a different progress.
        if (fromUser) {
            myProgress = progress;
        } else {
            myProgress = Integer.parseInt(getPersistedString(Integer.toString(progress)));
        }

        valueText.setText(String.format(Locale.getDefault(), "%d", myProgress));

        // The same decimal string is written through the shared editor under the preference key
        // and then again through persistString.
        SharedPreferences.Editor editor = getEditor();
        editor.putString(getKey(), String.format(Locale.getDefault(), "%d", myProgress));
        editor.apply();

        persistString(String.format(Locale.getDefault(), "%d", myProgress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * When restoring, a non-null default is persisted as a String. Otherwise an Integer default is
     * first turned into its decimal string, and it is stored only if this preference persists at
     * all.
     */
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // Restore existing state
            if (defaultValue!=null) persistString((String) defaultValue);
            getPersistedString((String) defaultValue);
        } else {
            // Set default state from the XML attribute
            if (defaultValue instanceof Integer) {
                defaultValue = Integer.toString((Integer) defaultValue);
            }
            if (shouldPersist()) {
                persistString((String) defaultValue);
            }
        }
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarPreference(Context context) {
        super(context);
    }

}
