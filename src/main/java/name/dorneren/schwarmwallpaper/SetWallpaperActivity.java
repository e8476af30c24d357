/*
 * Sends the user to the system live-wallpaper picker with SchwarmView preselected, or opens
 * InfoActivity for any other clicked view. Its base context is wrapped by ThemeHelper. The theme
 * seen at attach time is checked again in onResume, so a theme change made elsewhere recreates the
 * activity. onCreate sets the title and toolbar, asks the backup service for a restore when the
 * alltimerunning preference is absent, and then initializes ads and loads a banner.
 */
package name.dorneren.schwarmwallpaper;

import android.app.WallpaperManager;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import theme.ThemeHelper;

public class SetWallpaperActivity extends androidx.appcompat.app.AppCompatActivity {
    private AdView mAdView;

    /**
     * Theme captured in attachBaseContext; if it is null, the check in onResume never triggers a
     * recreate.
     */
    private String initialTheme;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ThemeHelper.wrap(newBase));
        // keep track of the initial theme
        initialTheme = ThemeHelper.currentTheme(this);
    }

    //--------------------------------------------
    // activity also called as a result of live wallpaper selection
    //--------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when the picker started in onClick returns; nothing here branches on the request
        // code or the result code.
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long oldtimer = myPrefs.getLong("alltimerunning", 0);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation on the toolbar behaves like the back button and reports the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);

        applyActivityLabel();

        Toolbar mytoolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mytoolbar);

        // request a restore of backed-up preferences if none are stored
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (!myPrefs.contains("alltimerunning")) {
            // The alltimerunning key serves as the marker that preferences are present; the empty
            // observer ignores restore progress.
            BackupManager bmgr = new BackupManager(getApplicationContext());
            bmgr.requestRestore(new RestoreObserver() {
            });
        }


        // The completion listener does nothing, and the ad request below is made without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // The layout must contain adViewSetWallpaper, or loadAd would be called on null.
        mAdView = findViewById(R.id.adViewSetWallpaper);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //--------------------------------------------
    // method onClick()
    //--------------------------------------------
    public void onClick(View v) {
        // Resets the shared sensor timestamp in SchwarmView before either action.
        SchwarmView.lastSensorTime = 0;

        int clickedId = v.getId();
        // Only the set-wallpaper button opens the picker; every other view routed to this handler
        // opens InfoActivity.
        if (clickedId == R.id.button_set_wallpaper) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, SchwarmView.class));
            // 4711 is the request code that the result carries back to onActivityResult.
            startActivityForResult(intent, 4711);
        } else {
            Intent infoIntent = new Intent(getBaseContext(),InfoActivity.class);
            startActivity(infoIntent);
        }

    }

    // use the label set in the manifest for this activity as its title
    private void applyActivityLabel() {
        // If the component cannot be found, the exception is swallowed and the default title
        // stays.
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            int labelRes = activityInfo.labelRes;
            // A label resource of 0 means the manifest gives no label, so the default title is
            // kept.
            if (labelRes != 0) {
                setTitle(labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        // recreate view if the theme has changed
        if (initialTheme != null && !initialTheme.equals(ThemeHelper.currentTheme(this))) {
            recreate();
        }
    }
}
