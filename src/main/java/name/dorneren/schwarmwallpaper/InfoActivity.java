package name.dorneren.schwarmwallpaper;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import theme.ThemeHelper;

/**
 * Info screen: the toolbar and a short text about the app.
 */
public class InfoActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The theme is applied while the base context is attached, before onCreate inflates
        // anything, so the light or dark choice covers the whole layout.
        super.attachBaseContext(ThemeHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar mytoolbar = findViewById(R.id.my_toolbar);
        // The layout's toolbar takes the action bar's place, so the layout must contain
        // my_toolbar.
        setSupportActionBar(mytoolbar);
    }
}
