/*
 * Drives SetWallpaperActivity under Robolectric the way the launcher does. launch resolves the
 * package's launcher intent and sets the activity up with it. restoreRequests counts the
 * backup-restore log lines the platform writes. The tests cover the start screen, the restore
 * request made only when no settings are stored, the live-wallpaper chooser, the info screen, and
 * recreation after a theme change.
 */
package name.dorneren.schwarmwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Asserts that the package's launcher entry resolves to SetWallpaperActivity, so every test
     * starts through the same intent a launcher would send. setup carries the activity through
     * create, start and resume.
     */
    private ActivityController<SetWallpaperActivity> launch() {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(SetWallpaperActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SetWallpaperActivity.class, launch).setup();
    }

    // The platform answers a restore request of an app with a log line since Android P.
    private long restoreRequests() {
        // Counts only messages on the BackupManager tag that start with "requestRestore". A value
        // of 1 means exactly one restore request was made during launch.
        return ShadowLog.getLogsForTag("BackupManager").stream().filter(log -> log.msg.startsWith("requestRestore")).count();
    }

    @Test
    public void startScreenOpensFromTheLauncher() {
        SetWallpaperActivity activity = launch().get();
        // Runs work posted to the main looper before the title, the banner and the MobileAds
        // initialization status are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Bird Flock", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Set wallpaper", ((Button) activity.findViewById(R.id.button_set_wallpaper)).getText().toString());
        assertEquals("Info", ((Button) activity.findViewById(R.id.button_info)).getText().toString());
        AdView banner = activity.findViewById(R.id.adViewSetWallpaper);
        assertEquals(AdSize.BANNER, banner.getAdSize());
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
        assertNotNull(MobileAds.getInitializationStatus());
        // With no theme stored, the screen must come up in light mode.
        assertEquals(Configuration.UI_MODE_NIGHT_NO, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // A fresh store with no settings leads to exactly one restore request.
        assertEquals(1, restoreRequests());
    }

    @Test
    public void storedSettingsAskForNoRestore() {
        // A stored alltimerunning value counts as existing settings, so launch must log no restore
        // request.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putLong("alltimerunning", 5).commit();
        launch();
        assertEquals(0, restoreRequests());
    }

    @Test
    public void setWallpaperButtonOpensTheLiveWallpaperChooser() {
        SetWallpaperActivity activity = launch().get();
        activity.findViewById(R.id.button_set_wallpaper).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser must be started for a result with request code 4711. Its intent must name
        // SchwarmView as the live wallpaper component.
        assertEquals(4711, started.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(new ComponentName(activity, SchwarmView.class),
                started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Feeds RESULT_OK back into the activity. The test passes as long as handling that result
        // does not throw.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void otherViewsOpenTheInfoScreen() {
        SetWallpaperActivity activity = launch().get();
        activity.findViewById(R.id.button_info).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
        // Builds InfoActivity from the captured intent, as the system would, and checks its own
        // title.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, started).setup().get();
        assertEquals("Info", info.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void themeChangeRecreatesTheScreen() {
        ActivityController<SetWallpaperActivity> controller = launch();
        SetWallpaperActivity first = controller.get();
        // With the theme unchanged, a pause and resume must keep the same instance. This is the
        // baseline that the dark-theme check below is compared against.
        controller.pause().resume();
        assertSame(first, controller.get());

        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("theme", "dark").commit();
        controller.pause().resume();
        // Idling lets the recreation that follows resume finish before controller.get() is
        // compared against the first instance.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // A newly built SettingsActivity must also come up in night mode. This shows the stored
        // theme applies to other screens, not only to the recreated one.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, settings.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }
}
