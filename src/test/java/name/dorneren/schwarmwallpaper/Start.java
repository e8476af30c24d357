/*
 * Runs the app for a console walk-through. It applies the requested settings through
 * SchwarmViewTest.set and launches SetWallpaperActivity from the launcher intent to print the
 * start screen. It then starts the wallpaper at the requested size through SchwarmViewTest.start.
 * Each frame advances the main looper by the view's delay. The first five bird positions are
 * printed after the first and last frame, and the FPS text is printed when fps is on.
 */
package name.dorneren.schwarmwallpaper;

import static name.dorneren.schwarmwallpaper.SchwarmViewTest.field;
import static name.dorneren.schwarmwallpaper.SchwarmViewTest.prefs;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The start: does the launcher's and the live-wallpaper host's part in Robolectric (through
 * SchwarmViewTest's host) and prints what a user would see. Run by the README's start command, not
 * by the normal test run. Settings come as -Dsettings="key=value ...", the surface as
 * -Dsize=WIDTHxHEIGHT and the number of frames as -Dframes=N.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String settings = System.getProperty("settings", "").trim();
        // An empty property must give no settings at all. Splitting "" would yield one empty entry
        // instead of none.
        SchwarmViewTest.set(settings.isEmpty() ? new String[0] : settings.split("\\s+"));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class, launch).setup().get();
        System.out.println("Start screen: " + activity.getSupportActionBar().getTitle() + " ["
                + ((Button) activity.findViewById(R.id.button_set_wallpaper)).getText() + "] ["
                + ((Button) activity.findViewById(R.id.button_info)).getText() + "]");

        // With the default, "1080x1920" splits into 1080 and 1920. No check is made, so a value
        // without a single x, or with non-numeric parts, throws.
        String[] size = System.getProperty("size", "1080x1920").split("x");
        int frames = Integer.parseInt(System.getProperty("frames", "100"));
        SchwarmViewTest.start(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        System.out.println("Wallpaper: " + SchwarmView.screenWidth + "x" + SchwarmView.screenHeight + ", art type "
                + prefs().getString("artType", "1") + ", background mode " + field("backgroundMode") + ", "
                + SchwarmView.birds.size() + " birds");
        // Read once after start. Each loop step advances virtual time by exactly this many
        // milliseconds, for example 30, so each step covers one scheduled frame.
        int delay = field("delayMillis");
        for (int frame = 1; frame <= frames; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
            Thread.sleep(2);
            // Only the first and last frames are printed. With frames=1 both tests match the same
            // frame, so it prints once.
            if (frame == 1 || frame == frames) {
                StringBuilder positions = new StringBuilder("After frame " + frame + ":");
                // Caps output at five birds, or fewer if the flock is smaller.
                for (int i = 0; i < Math.min(5, SchwarmView.birds.size()); i++) {
                    Boid boid = SchwarmView.birds.get(i);
                    positions.append(String.format(" (%.0f, %.0f)", boid.position.x, boid.position.y));
                }
                System.out.println(positions);
            }
        }
        // fpsText is read reflectively from the view that SchwarmViewTest started. It is printed
        // only when the fps preference is true, and that preference is false by default.
        if (prefs().getBoolean("fps", false)) {
            System.out.println("Status line: " + ReflectionHelpers.getField(SchwarmViewTest.view, "fpsText"));
        }
    }
}
