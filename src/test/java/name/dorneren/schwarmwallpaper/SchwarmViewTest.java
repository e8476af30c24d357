/*
 * Drives SchwarmView as a live-wallpaper host would. set writes preferences, start creates the
 * service and engine on a TestSurface and makes it visible, frame advances the main looper by one
 * draw delay and returns that frame's canvas history, and stop ends the engine's worker loops.
 * Tests assert on SchwarmView statics, preferences, started intents and drawing. The flock and
 * settings live in statics, so resetStatics and start put them into a known state first, and
 * stopWorkers stops each started engine afterwards.
 */
package name.dorneren.schwarmwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.exifinterface.media.ExifInterface;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SchwarmViewTest {
    /**
     * Static so BoidTest can share start, frame and stop. They always refer to the last started
     * engine; stop() uses view to reach its worker tasks.
     */
    static Application application;
    static SchwarmView view;
    static WallpaperService.Engine engine;
    static TestSurface surface;

    /** The host's surface; each frame's drawColor takes drawMillis, and drawn points are counted. */
    static class TestSurface extends Surface {
        /**
         * Milliseconds each drawColor sleeps; raising it makes frames slow, which the fps line and
         * the optimizer tests rely on.
         */
        int drawMillis;
        /**
         * The drawPoint override only counts and does not call super, so points show up here
         * rather than being drawn.
         */
        int points;
        /**
         * One canvas serves every frame, so the shadow extracted in frame() sees everything the
         * engine draws.
         */
        final Canvas canvas = new Canvas() {
            @Override
            public void drawColor(int color) {
                super.drawColor(color);
                try {
                    Thread.sleep(drawMillis);
                } catch (InterruptedException ignore) {
                }
            }

            @Override
            public void drawPoint(float x, float y, Paint paint) {
                points++;
            }
        };

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /** key=value settings: true/false as booleans, colour keys (backcol, breedcol1, ...) as colours, others as strings. */
    static void set(String... settings) {
        // Assigned here too, so set works before start and can be called on its own while an
        // engine runs.
        application = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = prefs().edit();
        for (String setting : settings) {
            // Split at the first '=', so a value may itself contain '='. A setting without '='
            // makes substring(0, -1) throw.
            String key = setting.substring(0, setting.indexOf('='));
            String value = setting.substring(setting.indexOf('=') + 1);
            // Keys ending in "col" plus an optional digit, such as backcol or breedcol1, are
            // stored as ints, the way ColorListPreference persists colours. Other values stay
            // strings, so maxbirds=20 is stored as "20".
            if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
            else if (key.matches(".*col\\d?")) editor.putInt(key, Color.parseColor(value));
            else editor.putString(key, value);
        }
        editor.commit();
    }

    /** Does the live-wallpaper host's part: engine, surface of the given size, drawing allowed, visible. */
    static void start(int width, int height, String... settings) {
        // Ends the previous engine's workers first, so they do not keep changing the shared flock
        // that this engine builds.
        stop();
        set(settings);
        view = Robolectric.setupService(SchwarmView.class);
        engine = view.onCreateEngine();
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        surface = new TestSurface();
        // Puts the TestSurface into the holder, so the engine's lockCanvas calls reach it.
        holder.mSurface = surface;
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        // Does the host's part of allowing drawing, which the framework records in
        // mDrawingAllowed.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onVisibilityChanged(true);
        // Runs everything the surface and visibility callbacks posted, so the engine is already
        // drawing when start returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopWorkers() {
        stop();
    }

    /** Ends the worker loops of the last started engine, as nothing in the app does. */
    static void stop() {
        if (view == null) return;
        // Each of the engine's three worker tasks loops while its running flag is true.
        for (String task : new String[]{"physicsTask", "flockTask", "stepTask"}) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(view, task), "running", false);
        }
        // A string literal is interned, so this is the same object as any "TheArk" literal the
        // workers wait on. Waking them lets them see running == false and leave.
        synchronized ("TheArk") {
            "TheArk".notifyAll();
        }
        // Cleared so that a second stop() returns at once.
        view = null;
    }

    /** Runs the looper for one frame's delay and gives back what that frame drew. */
    static ShadowLegacyCanvas frame() {
        // History and point count are cleared, so the result holds only this frame's drawing.
        ShadowLegacyCanvas drawn = Shadow.extract(surface.canvas);
        drawn.resetCanvasHistory();
        surface.points = 0;
        // Idling exactly one delay runs the draw scheduled one delay ahead; with the default 30 ms
        // that is one frame, as the first test checks.
        int delay = ReflectionHelpers.getStaticField(SchwarmView.class, "delayMillis");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        return drawn;
    }

    static <T> T field(String name) {
        // The type is inferred from the assignment target; a wrong target type fails with
        // ClassCastException.
        return ReflectionHelpers.getStaticField(SchwarmView.class, name);
    }

    @Before
    public void resetStatics() {
        // Puts back statics that earlier tests or engines may have changed. The 600000 ms
        // saveInterval is the value the hiding test exceeds by 1 ms.
        ReflectionHelpers.setStaticField(SchwarmView.class, "restoreDeadline", 0L);
        ReflectionHelpers.setStaticField(SchwarmView.class, "lastResetTime", -1.0);
        ReflectionHelpers.setStaticField(SchwarmView.class, "runningTime", 0L);
        ReflectionHelpers.setStaticField(SchwarmView.class, "saveInterval", 600000L);
        ReflectionHelpers.setStaticField(SchwarmView.class, "backgroundUriParsed", null);
        SchwarmView.eatenCount = 0;
        SchwarmView.tapBusy = false;
        SchwarmView.parallaxOffset = 0.5F;
        SchwarmView.yawDegrees = 0;
        SchwarmView.pitchDegrees = 0;
    }

    private Sensor addGravitySensor() {
        // Robolectric's sensor manager starts with no sensors, so this must run before start for
        // the engine to find gravity and register.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor")).addSensor(gravity);
        return gravity;
    }

    private Intent nextStarted() {
        // Returns and removes the oldest started intent, or null when none is left.
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void engineStartBuildsTheFlockAndDrawsEveryDelay() {
        start(1080, 1920);
        // Starting with empty preferences writes the defaults, maxbirds "45" and backgroundType
        // "2", and the test expects 44 birds.
        assertEquals("45", prefs().getString("maxbirds", null));
        assertEquals("2", prefs().getString("backgroundType", null));
        assertEquals(44, SchwarmView.birds.size());
        assertEquals(2280, SchwarmView.overlayBitmap.getWidth());
        assertNotNull(SchwarmView.tintedFrameB);
        for (String task : new String[]{"physicsTask", "flockTask", "stepTask"}) {
            assertNotNull(ReflectionHelpers.getField(view, task));
        }
        String drawn = frame().getDescription();
        assertTrue(drawn.contains("drawable/vogel"));
        assertTrue(drawn.contains("drawable/birdc"));
        // The next draw is scheduled 30 ms ahead, the default delay that frame() idles for.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 30), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void colourBackgroundIsDrawnInMode1() {
        start(1080, 1920, "backgroundType=1", "backcol=#336699");
        String drawn = frame().getDescription();
        // Mode 1 fills with backcol before anything else, and the built-in vogel picture is not
        // drawn.
        assertTrue(drawn.startsWith("draw color " + Color.parseColor("#336699")));
        assertFalse(drawn.contains("drawable/vogel"));
    }

    @Test
    public void coloursPickedOnTheSettingsScreenAreDrawn() {
        start(1080, 1920, "backgroundType=1", "showfriends=true");
        // #CCCCCC is the colour background drawn before any pick is made.
        assertTrue(frame().getDescription().startsWith("draw color " + Color.parseColor("#CCCCCC")));
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (String[] pick : new String[][]{{"backcol", "#0044CC"}, {"connectioncol", "#FFDD00"}}) {
            ColorListPreference colour = (ColorListPreference) settings.findPreference(pick[0]);
            colour.performClick(settings.getPreferenceScreen());
            AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
            // Clicks the list entry whose value is the wanted colour, which ColorListPreference
            // then stores as an int.
            shadowOf(list).clickOnItem(colour.findIndexOfValue(pick[1]));
            // Robolectric never attaches the dialog's window, so the dismissal that the list posts there is done here.
            list.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowLegacyCanvas drawn = frame();
        assertTrue(drawn.getDescription().startsWith("draw color " + Color.parseColor("#0044CC")));
        // showfriends makes the frame draw connection lines; the first line's paint must carry the
        // picked connectioncol.
        assertEquals(Color.parseColor("#FFDD00"), drawn.getDrawnLine(0).paint.getColor());
    }

    @Test
    public void pictureFromTheSettingsScreenIsTurnedByItsExifOrientation() throws Exception {
        File picture = File.createTempFile("background", ".jpg");
        // A 400×200 picture tagged with EXIF orientation 6, which the EXIF standard defines as
        // needing a 90° clockwise turn; the engine should report rotationDegrees 90.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        start(1080, 1920);
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findPreference("backguri").performClick(settings.getPreferenceScreen());
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A cancelled pick changes nothing: backguri stays unset and backgroundType stays "2".
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(prefs().getString("backguri", null));
        assertEquals("2", prefs().getString("backgroundType", null));

        settings.findPreference("backguri").performClick(settings.getPreferenceScreen());
        // The OK result carries the file URI, which SettingsActivity stores, keeps permission for
        // and turns into type "3".
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Uri.fromFile(picture).toString(), prefs().getString("backguri", null));
        assertEquals("3", prefs().getString("backgroundType", null));
        assertEquals(Uri.fromFile(picture), settings.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(90, (int) field("rotationDegrees"));
        // After 100 ms of looper time the engine is in mode 3, and the picture is the background,
        // cropped to a square.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, (int) field("backgroundMode"));
        assertEquals(SchwarmView.overlayBitmap.getWidth(), SchwarmView.overlayBitmap.getHeight());
        assertTrue(SchwarmView.hasBackground);
    }

    @Test
    public void unreadablePictureFallsBackToTheBuiltInOne() {
        // A missing file in mode 3 should send the engine back to mode 2, clear backguri, store
        // type "2" and draw the built-in picture.
        start(1080, 1920, "backgroundType=3", "backguri=file:///no/such/picture.jpg");
        assertEquals(2, (int) field("backgroundMode"));
        assertEquals("", prefs().getString("backguri", null));
        assertEquals("2", prefs().getString("backgroundType", null));
        assertTrue(frame().getDescription().contains("drawable/vogel"));
    }

    @Test
    public void pictureThatCannotBeDecodedLeavesNoBackground() throws Exception {
        File picture = File.createTempFile("background", ".jpg");
        start(1080, 1920, "backgroundType=3", "backguri=" + Uri.fromFile(picture));
        // The empty temp file is deleted after start, so in mode 3 there is no picture to decode.
        // The test expects no overlay bitmap, with the birds still drawn.
        assertTrue(picture.delete());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(SchwarmView.overlayBitmap);
        assertTrue(frame().getDescription().contains("drawable/birdc"));
    }

    @Test
    public void birdsAreDrawnPerArtType() {
        String[][] cases = {{"artType=1", "drawable/birdc"}, {"artType=2", "drawable/birdb"}, {"artType=3", "drawable/birdd"}};
        for (String[] art : cases) {
            start(1080, 1920, art[0], "simple=false");
            String drawn = frame().getDescription();
            // Each art type has its own drawable; the mipmap frame is accepted as well, whichever
            // the frame happens to draw.
            assertTrue(art[0], drawn.contains(art[1]) || drawn.contains("mipmap/frame"));
        }
        start(1080, 1920, "artType=1", "simple=true");
        ShadowLegacyCanvas paths = frame();
        // Simple mode draws exactly one path per bird and no bird drawable.
        assertEquals(SchwarmView.birds.size(), paths.getPathPaintHistoryCount());
        assertFalse(paths.getDescription().contains("drawable/bird"));
        start(1080, 1920, "artType=4", "simple=false");
        ShadowLegacyCanvas points = frame();
        // Art type 4 draws exactly one point per bird and no paths.
        assertEquals(SchwarmView.birds.size(), surface.points);
        assertEquals(0, points.getPathPaintHistoryCount());
    }

    @Test
    public void statusLineShowsWhenFpsIsOn() {
        start(1080, 1920, "fps=true", "backgroundType=1");
        surface.drawMillis = 2;
        SchwarmView.eatenCount = 3;
        // 2 ms per draw over 50 frames gives the fps counter time to fill before the frame that is
        // checked.
        for (int i = 0; i < 50; i++) frame();
        ShadowLegacyCanvas drawn = frame();
        assertEquals(1, drawn.getTextHistoryCount());
        String status = drawn.getDrawnTextEvent(0).text;
        // Expected line: a number before "fps", 44 birds, one more token, the 3 eaten birds,
        // "dozed", "0/0 resets" and three numbers.
        assertTrue(status, status.matches("\\d+ fps 44 \\S+ 3 dozed 0/0 resets \\d+ \\d+ \\d+"));
    }

    @Test
    public void liveSettingsTakeEffectWhileRunning() {
        start(1080, 1920);
        set("maxbirds=20");
        assertEquals(20, SchwarmView.birds.size());
        set("maxbirds=30");
        // maxbirds 20 gives 20 birds, but 30 gives 29.
        assertEquals(29, SchwarmView.birds.size());
        set("globalsize=2.0");
        assertEquals(4.2F, SchwarmView.wingSpan, 0.001F);
        set("breed=true", "falke=true", "water=true");
        assertTrue(SchwarmView.breedEnabled);
        assertEquals(1, SchwarmView.particles.size());
        assertTrue(SchwarmView.birds.stream().anyMatch(Boid::getSpecial));
        set("backgroundType=1", "backcol=#102030", "breedcol1=#FF0000", "falkecol=#00FF00", "connectioncol=#0000FF");
        assertEquals(1, (int) field("backgroundMode"));
        assertFalse(SchwarmView.hasBackground);
        assertEquals(Color.parseColor("#102030"), SchwarmView.backgroundColor);
        assertEquals(Color.RED, SchwarmView.breedColor1);
        assertEquals(Color.GREEN, SchwarmView.falkeColor);
        assertEquals(Color.BLUE, SchwarmView.connectionColor);
        set("fps=true", "touch=true", "showfriends=true", "scroll=false", "parallax=false", "undoze=false", "delay=50");
        assertTrue(field("fpsEnabled"));
        assertTrue(field("touchEnabled"));
        assertTrue(SchwarmView.showFriends);
        assertFalse(field("scrollEnabled"));
        assertFalse(field("parallaxEnabled"));
        assertFalse(field("undozeEnabled"));
        assertEquals(50, (int) field("delayMillis"));
        set("optimizebirds=true");
        assertTrue(field("optimizeBirds"));
        set("artType=3");
        assertTrue(SchwarmView.artFlyMode);
        set("simple=true");
        assertTrue(SchwarmView.simpleMode);
        // Simple mode gives 99 birds without maxbirds being changed again.
        assertEquals(99, SchwarmView.birds.size());
        set("artType=4", "optimizebirds=false");
        assertTrue(SchwarmView.artType4Active);
        set("backguri=file:///no/such/picture.jpg");
        // A missing picture again falls back to mode 2 while the engine runs.
        assertEquals(2, (int) field("backgroundMode"));
    }

    @Test
    public void tapScattersTheBirdsForOneSecond() throws Exception {
        start(1080, 1920, "touch=true");
        // tapBusy changes off the main thread, so the test polls against real time: up to 2 s for
        // the flag to rise, then up to 3 s from the tap for it to fall.
        engine.onCommand("android.wallpaper.tap", 10, 10, 0, null, false);
        long tapped = System.currentTimeMillis();
        while (!SchwarmView.tapBusy && System.currentTimeMillis() - tapped < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(SchwarmView.tapBusy);
        while (SchwarmView.tapBusy && System.currentTimeMillis() - tapped < 3000) Thread.sleep(10);
        assertFalse(SchwarmView.tapBusy);
        // The scatter must last at least one second from the tap.
        assertTrue(System.currentTimeMillis() - tapped >= 1000);
    }

    @Test
    public void tiltMovesTheBackgroundWindow() {
        Sensor gravity = addGravitySensor();
        start(1080, 1920);
        SensorManager sensors = (SensorManager) application.getSystemService("sensor");
        assertTrue(shadowOf(sensors).hasListener(view));
        frame();
        // With parallaxOffset 0.5 the 1080×1920 window sits mid-width in the 2280-wide overlay:
        // (2280 − 1080) / 2 = 600.
        assertEquals(new Rect(600, 225, 1680, 2145), SchwarmView.srcRect);
        // Gravity (5, 0, 5) should give a yaw of 45°, and the next frame moves the window 90 px
        // right, to 690.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[]{5, 0, 5}).build());
        assertEquals(45.0, SchwarmView.yawDegrees, 0.001);
        frame();
        assertEquals(690, SchwarmView.srcRect.left);
    }

    @Test
    public void orientationComesFromTheGravityDirection() {
        start(1080, 1920);
        // (1, 0, 1) gives yaw 45°; (0, 1, 0) then leaves both angles as they were; (0, 1, 1) gives
        // pitch 45° with yaw 0°.
        ReflectionHelpers.callInstanceMethod(view, "updateOrientation", ClassParameter.from(double.class, 1.0),
                ClassParameter.from(double.class, 0.0), ClassParameter.from(double.class, 1.0));
        assertEquals(45.0, SchwarmView.yawDegrees, 0.001);
        assertEquals(0.0, SchwarmView.pitchDegrees, 0.001);
        ReflectionHelpers.callInstanceMethod(view, "updateOrientation", ClassParameter.from(double.class, 0.0),
                ClassParameter.from(double.class, 1.0), ClassParameter.from(double.class, 0.0));
        assertEquals(45.0, SchwarmView.yawDegrees, 0.001);
        assertEquals(0.0, SchwarmView.pitchDegrees, 0.001);
        ReflectionHelpers.callInstanceMethod(view, "updateOrientation", ClassParameter.from(double.class, 0.0),
                ClassParameter.from(double.class, 1.0), ClassParameter.from(double.class, 1.0));
        assertEquals(0.0, SchwarmView.yawDegrees, 0.001);
        assertEquals(45.0, SchwarmView.pitchDegrees, 0.001);
    }

    @Test
    public void scrollMovesTheBackgroundWindowOnlyWhenOn() {
        start(1080, 1920);
        // An x offset of 0.25 moves the window's left edge from 600 to 1020; with scroll off, the
        // same call leaves it at 600.
        engine.onOffsetsChanged(1.0F, 0, 0.25F, 0, 0, 0);
        frame();
        assertEquals(1020, SchwarmView.srcRect.left);
        set("scroll=false");
        engine.onOffsetsChanged(1.0F, 0, 0.25F, 0, 0, 0);
        frame();
        assertEquals(600, SchwarmView.srcRect.left);
    }

    @Test
    public void backgroundWindowInLandscapeMovesAlongTheHeight() {
        start(1920, 1080);
        frame();
        // In landscape the 1920-wide window is centred, (2280 − 1920) / 2 = 180, and the
        // destination is the full screen.
        assertEquals(new Rect(180, 825, 2100, 1905), SchwarmView.srcRect);
        assertEquals(new Rect(0, 0, 1920, 1080), SchwarmView.destRect);
    }

    @Test
    public void criticalMemoryTrimCutsTheFlockUntil20sAfterTheLast() {
        start(1080, 1920);
        // ComponentCallbacks2 level 10 (RUNNING_LOW) leaves the flock alone; level 15
        // (RUNNING_CRITICAL) cuts it to 4 birds and sets a restore deadline about 20 s ahead.
        view.onTrimMemory(10);
        assertEquals(44, SchwarmView.birds.size());
        view.onTrimMemory(15);
        assertEquals(4, SchwarmView.birds.size());
        long deadline = field("restoreDeadline");
        assertEquals(System.currentTimeMillis() + 20000, deadline, 1000);
        frame();
        assertEquals(4, SchwarmView.birds.size());
        // Once the deadline has passed, the next frame should restore all 44 birds and reset the
        // deadline to 0.
        ReflectionHelpers.setStaticField(SchwarmView.class, "restoreDeadline", System.currentTimeMillis() - 1);
        frame();
        assertEquals(44, SchwarmView.birds.size());
        assertEquals(0L, (long) field("restoreDeadline"));
    }

    @Test
    public void trimBirdsKeepsSpecialBirdsAndReadsZeroAsOneLess() {
        start(1080, 1920);
        SchwarmView.birds = new ArrayList<>();
        Boid special = new Boid(1, 1, false);
        special.makeSpecial();
        for (int i = 0; i < 5; i++) SchwarmView.birds.add(new Boid(i, i, false));
        SchwarmView.birds.add(special);
        // Six birds with one special: 0 takes one off, leaving 5, and −1 changes nothing.
        view.trimBirds(0);
        assertEquals(5, SchwarmView.birds.size());
        assertTrue(SchwarmView.birds.contains(special));
        view.trimBirds(-1);
        assertEquals(5, SchwarmView.birds.size());
        // Trimming to 2 keeps the special bird and also lowers maxBirds to 2.
        view.trimBirds(2);
        assertEquals(2, SchwarmView.birds.size());
        assertTrue(SchwarmView.birds.contains(special));
        assertEquals(2, SchwarmView.maxBirds);
        view.trimBirds(1);
        view.trimBirds(0);
        // From one bird, 0 leaves the special bird in place.
        assertEquals(1, SchwarmView.birds.size());
        assertTrue(SchwarmView.birds.contains(special));
    }

    @Test
    public void optimizerAddsAbove64RemovesBelow60AndKeeps10() {
        start(1080, 1920, "optimizebirds=true", "backgroundType=1", "artType=4");
        surface.drawMillis = 30;
        // 30 ms per draw over 51 frames should take birds away from the starting 44.
        for (int i = 0; i < 51; i++) frame();
        int afterSlow = SchwarmView.birds.size();
        assertTrue(afterSlow < 44);
        set("maxbirds=12");
        for (int i = 0; i < 51; i++) frame();
        // Even with maxbirds 12, removal stops at 10 birds, and maxBirds follows down to 10.
        assertEquals(10, SchwarmView.birds.size());
        assertEquals(10, SchwarmView.maxBirds);
        surface.drawMillis = 4;
        for (int i = 0; i < 51; i++) frame();
        assertTrue(SchwarmView.birds.size() > 10);
        // Fast 4 ms draws let the flock grow again, and peakBirds should match maxBirds.
        assertEquals(SchwarmView.maxBirds, SchwarmView.peakBirds);
    }

    @Test
    public void crashReportIsOfferedOnceByMailAndDeleted() {
        // No default handler before start, so the handler installed there has nothing to pass the
        // exception on to.
        Thread.setDefaultUncaughtExceptionHandler(null);
        start(1080, 1920);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Cleared again so this test's handler does not outlive the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertTrue(new File(application.getFilesDir(), "stack.trace").exists());
        // Drops anything started earlier, so the next intent read is the mail chooser.
        nextStarted();
        view.onCreateEngine();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
        assertFalse(new File(application.getFilesDir(), "stack.trace").exists());
        // The trace file is gone, so a later engine creation offers nothing.
        view.onCreateEngine();
        assertNull(nextStarted());
    }

    @Test
    public void sensorStallsWakeTheSensorAndTwoIn30sSwitchUndozeOff() {
        start(1080, 1920);
        // A sensor silent for 6 s should count as stalled on the next frame.
        SchwarmView.lastSensorTime = System.currentTimeMillis() - 6000;
        frame();
        // 10 ms more lets the posted wake-up start EmptyActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent wake = nextStarted();
        assertEquals(EmptyActivity.class.getName(), wake.getComponent().getClassName());
        assertTrue((wake.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(prefs().getBoolean("undoze", false));
        // EmptyActivity must be finishing right after setup.
        assertTrue(Robolectric.buildActivity(EmptyActivity.class, wake).setup().get().isFinishing());
        SchwarmView.lastSensorTime = System.currentTimeMillis() - 6000;
        frame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(EmptyActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A second stall within 30 s should switch undoze off, both in the preferences and in the
        // engine.
        assertFalse(prefs().getBoolean("undoze", true));
        assertFalse(field("undozeEnabled"));
    }

    @Test
    public void hidingSavesRunningTimeAndReleasesTheSensorShowingResumes() {
        addGravitySensor();
        start(1080, 1920);
        SensorManager sensors = (SensorManager) application.getSystemService("sensor");
        // One millisecond past the saveInterval set in resetStatics, so hiding should save and
        // flag a backup.
        ReflectionHelpers.setStaticField(SchwarmView.class, "runningTime", 600001L);
        engine.onVisibilityChanged(false);
        assertTrue(prefs().getLong("runningtime", 0) >= 600001L);
        // The expected total is 600 from a running time of 600001.
        assertEquals(600, prefs().getLong("alltimerunning", 0));
        ShadowBackupManager backup = Shadow.extract(new BackupManager(application));
        assertTrue(backup.isDataChanged());
        assertFalse(shadowOf(sensors).hasListener(view));
        // A hidden engine draws nothing and has released the gravity listener; showing it again
        // re-registers the listener and resumes drawing.
        assertEquals(0, frame().getDescription().length());
        engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sensors).hasListener(view));
        assertTrue(frame().getDescription().contains("drawable/birdc"));
        ReflectionHelpers.setStaticField(SchwarmView.class, "sessionStart", System.currentTimeMillis() - 60000);
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // A session started 60 s earlier should add about 60000 ms on hiding, bringing the total
        // to about 660001.
        assertEquals(660001L, (long) field("runningTime"), 1000);
    }

    @Test
    public void touchEventsReachTheGestureDetector() {
        start(1080, 1920);
        final int[] touches = {0};
        // A counting detector replaces the engine's own, so the test sees whether touch events
        // reach it.
        ReflectionHelpers.setField(view, "gestureDetector", new GestureDetector(application, new GestureDetector.SimpleOnGestureListener()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                touches[0]++;
                return true;
            }
        });
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(1, touches[0]);
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoThatKeepsTheRequest() {
        start(1080, 1920);
        // The request is 1440×1440. 4000×3000 halves to 2000×1500, but a quarter (1000×750) would
        // be too small, so 2. 2880×2880 halves to exactly 1440, so 2. 8000×6000 quarters to
        // 2000×1500, so 4.
        int[][] cases = {{4000, 3000, 2}, {1000, 800, 1}, {2880, 2880, 2}, {8000, 6000, 4}};
        for (int[] sample : cases) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = sample[0];
            options.outHeight = sample[1];
            int size = ReflectionHelpers.callInstanceMethod(view, "computeSampleSize", ClassParameter.from(BitmapFactory.Options.class, options),
                    ClassParameter.from(int.class, 1440), ClassParameter.from(int.class, 1440));
            assertEquals(sample[2], size);
        }
    }

    @Test
    public void cropToSquareKeepsTheCentreOfTheShorterSide() {
        start(1080, 1920);
        for (Bitmap source : new Bitmap[]{Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888)}) {
            Bitmap square = ReflectionHelpers.callInstanceMethod(view, "cropToSquare", ClassParameter.from(Bitmap.class, source));
            // 1200×800 and 800×1200 both come out 800×800, the shorter side.
            assertEquals(800, square.getWidth());
            assertEquals(800, square.getHeight());
        }
    }
}
