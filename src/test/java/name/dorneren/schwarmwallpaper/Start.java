package name.dorneren.schwarmwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The start: does the launcher's and the live-wallpaper host's part in Robolectric and prints what
 * a user would see. Run by the README's start command, not by the normal test run. Settings come
 * as -Dsettings="key=value ...", the surface as -Dsize=WIDTHxHEIGHT and -Dframes=N.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (String setting : System.getProperty("settings", "").trim().split("\\s+")) {
            if (setting.isEmpty()) continue;
            String key = setting.substring(0, setting.indexOf('='));
            String value = setting.substring(setting.indexOf('=') + 1);
            if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
            else if (key.matches(".*col\\d?")) editor.putInt(key, Color.parseColor(value));
            else editor.putString(key, value);
        }
        editor.commit();

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class, launch).setup().get();
        System.out.println("Start screen: " + activity.getSupportActionBar().getTitle() + " ["
                + ((Button) activity.findViewById(R.id.button_set_wallpaper)).getText() + "] ["
                + ((Button) activity.findViewById(R.id.button_info)).getText() + "]");

        String[] size = System.getProperty("size", "1080x1920").split("x");
        int frames = Integer.parseInt(System.getProperty("frames", "100"));
        SchwarmView view = Robolectric.setupService(SchwarmView.class);
        WallpaperService.Engine engine = view.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onVisibilityChanged(true);
        System.out.println("Wallpaper: " + SchwarmView.screenWidth + "x" + SchwarmView.screenHeight + ", art type "
                + PreferenceManager.getDefaultSharedPreferences(view).getString("artType", "1") + ", background mode "
                + ReflectionHelpers.getStaticField(SchwarmView.class, "backgroundMode") + ", " + SchwarmView.birds.size() + " birds");
        int delay = ReflectionHelpers.getStaticField(SchwarmView.class, "delayMillis");
        for (int frame = 1; frame <= frames; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
            Thread.sleep(2);
            if (frame == 1 || frame == frames) {
                StringBuilder positions = new StringBuilder("After frame " + frame + ":");
                for (int i = 0; i < Math.min(5, SchwarmView.birds.size()); i++) {
                    Boid boid = (Boid) SchwarmView.birds.get(i);
                    positions.append(String.format(" (%.0f, %.0f)", boid.position.x, boid.position.y));
                }
                System.out.println(positions);
            }
        }
        if (PreferenceManager.getDefaultSharedPreferences(view).getBoolean("fps", false)) {
            System.out.println("Status line: " + ReflectionHelpers.getField(view, "fpsText"));
        }
    }
}
