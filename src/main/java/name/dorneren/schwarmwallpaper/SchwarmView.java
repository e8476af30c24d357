/*
 * Animates a flock of Boid objects as an Android live wallpaper, drawn over a solid colour or over
 * a background image that pans with device tilt and home-screen scrolling. Preferences are copied
 * into static fields. WallpaperEngine.reloadBackground builds the bitmaps, outline paths, bird
 * list and three worker tasks from those fields, and drawFrame repaints on a Handler loop every
 * delayMillis. Each frame wakes any idle worker; each worker makes one pass over the shared static
 * bird list and then waits on one shared monitor. A gravity sensor listener smooths tilt into
 * yawDegrees and pitchDegrees, which drawFrame turns into the visible part of the background.
 * Memory trims, measured frame rates and preference changes add or remove birds at run time.
 */
package name.dorneren.schwarmwallpaper;

import android.app.WallpaperManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;
import androidx.exifinterface.media.ExifInterface;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Random;

import handlers.ExceptionHandler;
import handlers.GestureListener;

/**
 * Also registers itself as the gravity sensor listener, so sensor callbacks land on this service
 * object and update static tilt state that the engine reads.
 */
public class SchwarmView extends WallpaperService implements SensorEventListener {
    /**
     * Text form of backgroundMode as stored in preferences; every place that changes it parses it
     * straight into backgroundMode.
     */
    private static String backgroundType;
    public static Bitmap tintedType2BodyA;
    /**
     * 1 draws backgroundColor, 2 draws the built-in image and 3 draws the image at backgroundUri;
     * drawFrame treats every value other than 1 as image mode.
     */
    private static int backgroundMode;
    public static Bitmap tintedBodyA;
    public static Bitmap tintedBodyB;
    public static Bitmap tintedBodyC;
    private static boolean fpsEnabled;
    public static Bitmap birdFrameA;
    private static boolean optimizeBirds;
    public static Bitmap birdFrameB;
    /**
     * Copy of optimizeBirds taken when a memory-trim window opens; drawFrame puts it back once
     * restoreDeadline has passed.
     */
    private static boolean optimizeBirdsSaved;
    public static Bitmap birdFrameC;
    /**
     * Copy of maxBirds taken together with optimizeBirdsSaved on the first critical trim of a
     * window.
     */
    private static int savedMaxBirds;
    public static Bitmap birdFrameD;
    /**
     * Highest maxBirds reached while the frame-rate loop adds birds; several preference changes
     * reset it to the current count.
     */
    public static int peakBirds;
    public static Bitmap birdFrameE;
    public static Bitmap birdFrameF;
    private static boolean touchEnabled;
    public static Bitmap birdFrameG;
    private static boolean scrollEnabled;
    public static Bitmap birdFrameH;
    private static boolean parallaxEnabled;
    public static Bitmap birdFrameI;
    public static Bitmap birdFrameJ;
    private static boolean undozeEnabled;
    public static Bitmap birdFrameK;
    public static boolean breedEnabled;
    public static Bitmap birdFrameL;
    public static boolean showFriends;
    public static Bitmap tintedFrameB;
    public static boolean simpleMode;
    public static Bitmap tintedFrameC;
    private static boolean falkeEnabled;
    public static Bitmap tintedFrameD;
    private static boolean waterEnabled;
    public static Bitmap tintedFrameF;
    public static boolean hasBackground;
    public static Bitmap tintedFrameG;
    public static Bitmap tintedFrameH;
    public static Bitmap tintedFrameJ;
    public static Bitmap tintedFrameK;
    public static Bitmap tintedFrameL;
    /**
     * Square background bitmap cropped by cropToSquare; null until decoding finishes, and
     * drawFrame skips the image while it is null.
     */
    public static Bitmap overlayBitmap;
    private static int memoryKb;
    /**
     * Set from R.drawable.scale in image modes and cleared in colour mode.
     */
    public static Bitmap fillBitmap;
    /**
     * Outline of one bird in the current art type, rebuilt at the current globalScale on every
     * reloadBackground call.
     */
    public static Path artPath;
    /**
     * Milliseconds between the end of one drawFrame and the next posted call.
     */
    private static int delayMillis;
    /**
     * Clockwise rotation in degrees read from the picture's EXIF data; scaleBitmap applies it when
     * it is above 0.
     */
    private static int rotationDegrees;
    public static int backgroundColor;
    /**
     * Part of overlayBitmap to show, recomputed at the start of each frame; created in onCreate,
     * so it must exist before drawFrame runs.
     */
    public static Rect srcRect;
    public static int breedColor1;
    /**
     * Always the full screen; srcRect is stretched onto it.
     */
    public static Rect destRect;
    public static int breedColor2;
    public static int falkeColor;
    public static int connectionColor;
    private static BackupManager backupManager;
    /**
     * Wall-clock milliseconds of the last sensor event; 0 switches off the timeout check in
     * checkSensorTimeout.
     */
    public static double lastSensorTime;
    /**
     * Left-right tilt in degrees from updateOrientation.
     */
    public static double yawDegrees;
    /**
     * Forward-back tilt in degrees from updateOrientation.
     */
    public static double pitchDegrees;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Launcher scroll position from 0 to 1, or fixed at 0.5 when scrolling is off; multiplies the
     * horizontal overhang in drawFrame.
     */
    public static float parallaxOffset;
    /**
     * Shared by the draw loop and the three worker tasks without locking; the workers catch the
     * index and modification errors this can cause.
     */
    public static ArrayList<Boid> birds;
    public static ArrayList<SchwarmSprite> particles;
    public static Random random;
    /**
     * Points along the screen edges, built by buildBoundaries.
     */
    public static ArrayList<PointHolder> edgePoints;
    public static float wingSpan;
    public static float birdLength;
    public static float birdWidth;
    public static float trailLength;
    public static float birdHeight;
    public static Bitmap birdBodyA;
    public static Bitmap birdBodyB;
    public static Bitmap birdBodyC;
    /**
     * TRUE from the moment a PhysicsTask is started until its loop exits; decides whether a new
     * task is started or the old one woken.
     */
    public static Boolean physicsTaskRunning = Boolean.FALSE;
    public static Boolean flockTaskRunning = Boolean.FALSE;
    public static Boolean stepTaskRunning = Boolean.FALSE;
    private static String backgroundUri = "";
    private static Uri backgroundUriParsed = null;
    /**
     * Wall-clock end of a memory-trim window; 0 means no window is open and the saved values are
     * not yet taken.
     */
    private static long restoreDeadline = 0L;
    public static boolean halfSize = false;
    public static boolean artFlyMode = false;
    public static boolean artType2Active = false;
    public static boolean artType4Active = false;
    /**
     * Forces reloadBackground to decode the background and rebuild bird bitmaps even when
     * fullReset is false.
     */
    private static boolean needsReload = true;
    /**
     * Like needsReload, but also makes reloadBackground skip decoding the background, so only bird
     * bitmaps are rebuilt.
     */
    private static boolean needsRebuild = true;
    public static String artName = "Vogel";
    /**
     * Time of the last sensor reset in milliseconds; -1 means none yet, which the 30-second check
     * in resetSensor treats as no earlier reset.
     */
    private static double lastResetTime = -1.0;
    /**
     * True while a TapFeedbackTask sleeps; onCommand starts no new task meanwhile.
     */
    public static boolean tapBusy = false;
    /**
     * When true, most preference changes call reloadBackground at once.
     */
    public static boolean autoApply = true;
    /**
     * Multiplier for every bird size and outline; default 1.4, read from the globalsize
     * preference.
     */
    public static float globalScale = 1.4F;
    public static final Vector2D origin = new Vector2D(0.0, 0.0);
    static int eatenCount = 0;
    /**
     * Milliseconds of visible time summed over sessions; each session runs from sessionStart until
     * the engine is hidden or destroyed.
     */
    private static long runningTime = 0L;
    /**
     * Running-time threshold in milliseconds for the next backup request; it grows by ten minutes
     * each time it is passed.
     */
    private static long saveInterval = 600000L;
    /**
     * Total running time in seconds across launches, stored without the current runningTime.
     */
    static long allTimeRunning = 0L;
    private static long sessionStart = 0L;
    private static int resetCount = 0;
    private static int trimCount = 0;
    /**
     * Target number of birds; after trimBirds or a growth step it is set to the real list size.
     */
    public static int maxBirds = 45;
    private GestureDetector gestureDetector;
    private Paint textPaint;
    private Canvas drawCanvas;
    private SensorManager sensorManager;
    /**
     * Weight of the old value in the sensor low-pass filter; 0.8 keeps four fifths of the previous
     * reading on each event.
     */
    private double smoothing;
    private double[] accelValues;
    private double[] orientationValues;
    PhysicsTask physicsTask;
    FlockTask flockTask;
    StepTask stepTask;
    int frameCounter = 0;
    /**
     * Service-level flag, separate from the engine's own visible field; onOffsetsChanged sets it
     * and onTouchEvent reads it.
     */
    private Boolean visible = Boolean.FALSE;
    /**
     * Height of the navigation bar, used to lift the fps text above it.
     */
    private int textOffset = 0;
    /**
     * Counts counted frames from 0 to 49; when it wraps to 0 the frame-time sum is averaged.
     */
    private int frameIndex = 0;
    private double frameTimeSum = 0.0;
    private final StringBuilder fpsText = new StringBuilder();

    // Turns the smoothed accelerometer vector into tilt angles in degrees.
    private void updateOrientation(double x, double y, double z) {
        // Normalising makes the angles depend on direction only; a zero vector is left as it is,
        // which would give yaw 0 and pitch 0.
        double norm = Math.sqrt(x * x + y * y + z * z);
        if (norm != 0.0) {
            x /= norm;
            y /= norm;
            z /= norm;
        }
        // When z is 0 the previous yaw stays in place.
        if (z != 0.0) {
            SchwarmView.yawDegrees = Math.atan2(x, z) * 180.0 / Math.PI;
        }
        // Pitch is the angle of y above the x-z plane. Example: normalised (0, 0.5, 0.866) gives
        // horizontal 0.866, pitch atan2(0.5, 0.866) = 30 degrees and yaw atan2(0, 0.866) = 0.
        double horizontal = Math.sqrt(x * x + z * z);
        // If horizontal is 0 pitch keeps this 0, because the atan2 below is skipped.
        SchwarmView.pitchDegrees = horizontal;
        if (horizontal != 0.0) {
            SchwarmView.pitchDegrees = Math.atan2(y, horizontal) * 180.0 / Math.PI;
        }
        this.orientationValues[0] = SchwarmView.yawDegrees;
        this.orientationValues[1] = SchwarmView.pitchDegrees;
    }

    /**
     * Returns the largest power of two for which both halved sides divided by the sample size
     * still reach the request, so the decoded image is never smaller than asked. Example:
     * 4000x3000 with 1000x1000 requested: halves are 2000 and 1500; sample 1 passes, so 2; 1000
     * and 750 fail, so 2 is returned and the image decodes at 2000x1500.
     */
    private int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Cuts a centred square whose side is the shorter side. Example: 1200x900 gives a 900x900
     * square starting at x = 600 - 450 = 150.
     */
    private Bitmap cropToSquare(Bitmap src) {
        if (src.getWidth() >= src.getHeight()) {
            return Bitmap.createBitmap(src, (src.getWidth() / 2) - (src.getHeight() / 2), 0, src.getHeight(), src.getHeight());
        } else {
            return Bitmap.createBitmap(src, 0, (src.getHeight() / 2) - (src.getWidth() / 2), src.getWidth(), src.getWidth());
        }
    }

    /**
     * First pass reads only the size into options, second pass decodes with the derived sample
     * size; the flag must be cleared in between or no pixels are decoded.
     */
    private Bitmap decodeScaledResource(Resources res, int resourceId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resourceId, options);
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resourceId, options);
    }

    /**
     * Opens the content stream twice because the bounds pass consumes the first one. An
     * IOException on the first open is only logged, leaving the option sizes unset; one on the
     * second open makes the method return null, which the caller checks.
     */
    private Bitmap decodeScaledUri(Uri selectedImage, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * getMetrics leaves out system decoration while getRealMetrics covers the whole display, so
     * the difference is the bar height. Example: 2340 real and 2220 usable gives 120; equal
     * heights give 0.
     */
    private int navigationBarHeight() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getMetrics(realDisplayMetrics);
        int displayHeight = realDisplayMetrics.heightPixels;
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        if (realHeight > displayHeight) {
            return realHeight - displayHeight;
        }
        return 0;
    }

    /**
     * Derives all bird dimensions from globalScale. At the default 1.4: wingSpan 2.94, birdLength
     * and birdHeight 112, birdWidth 93.3 and trailLength 168.
     */
    private void updateSizes() {
        float scale = SchwarmView.globalScale;
        wingSpan = 2.1F * scale;
        float length = 80.0F * scale;
        birdLength = length;
        birdWidth = length / 1.2F;
        trailLength = scale * 120.0F;
        birdHeight = length;
    }

    /**
     * Returns at once when there is no stack.trace file. Otherwise it reads the file line by line;
     * a read error after opening keeps the text read so far. It then opens a chooser for a mail
     * intent, deletes the file and sets trimCount back to 0.
     */
    public void sendErrorReport() {
        StringBuilder trace = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(openFileInput("stack.trace")))) {
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                trace.append(line);
                trace.append("\n");
            }
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e2) {
        }
        // The trace goes into the body and the subject is fixed; the message/rfc822 type limits
        // the chooser to mail handlers.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String body = "Mail this to developer@mail.example: \n" + trace + "\n";
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Error report Schwarm Live Wallpaper");
        sendIntent.setType("message/rfc822");
        // Needed when starting an activity from a service.
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent titledIntent = Intent.createChooser(sendIntent, "Title:Error report Schwarm Live Wallpaper");
        // The chooser is started from the service too, so it needs the same new-task flag as the
        // inner intent.
        titledIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(titledIntent);
        deleteFile("stack.trace");
        trimCount = 0;
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Filter state is made before registering, because onSensorChanged writes into accelValues
        // on its first event.
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        this.smoothing = 0.8;
        this.accelValues = new double[3];
        this.orientationValues = new double[2];
        if (parallaxEnabled && sensorManager != null) {
            // parallaxEnabled holds whatever the static field holds at this moment.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
            Log.d("Sensor", "register onEngineCreate");
        }
        // onVisibilityChanged calls dataChanged on this manager when the running time passes
        // saveInterval, so it must exist before the engine can be hidden.
        backupManager = new BackupManager(getApplicationContext());
        // Runs on every engine creation, so a trace file left behind by an earlier crash is
        // offered at the next start.
        sendErrorReport();
        return new WallpaperEngine();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis is low-pass filtered. Example with smoothing 0.8: stored 0 and reading 9.8
        // give 1.96, a second 9.8 gives 0.8 * 1.96 + 0.2 * 9.8 = 3.53, and the value approaches
        // 9.8 over later events.
        float xAccel = event.values[0];
        float yAccel = event.values[1];
        float zAccel = event.values[2];
        double[] accel = this.accelValues;
        double factor = this.smoothing;
        accel[0] = accel[0] * factor + (1.0 - factor) * xAccel;
        accel[1] = accel[1] * factor + (1.0 - factor) * yAccel;
        accel[2] = accel[2] * factor + (1.0 - factor) * zAccel;
        updateOrientation(accel[0], accel[1], accel[2]);
        // checkSensorTimeout compares this time against now to detect a sensor that went quiet.
        lastSensorTime = System.currentTimeMillis();
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the critical level changes anything.
        if (level == TRIM_MEMORY_RUNNING_MODERATE || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
                trimCount++;
                try {
                    // Values are saved only on the first critical trim of a window; a second trim
                    // inside it would otherwise save the reduced count.
                    if (restoreDeadline == 0L) {
                        savedMaxBirds = maxBirds;
                        optimizeBirdsSaved = optimizeBirds;
                    }
                    // Keeps a tenth of the flock, but at least 2. Example: 45 gives 4 and 15 gives
                    // 1, raised to 2. Because trimBirds sets maxBirds to the list size, a second
                    // trim in the same window cuts 4 to 0, raised to 2.
                    int topBirds = maxBirds / 10;
                    // Frame-rate tuning is switched off so drawFrame does not add the birds back
                    // before the window ends.
                    if (optimizeBirds) {
                        optimizeBirds = false;
                    }
                    trimBirds(topBirds < 2 ? 2 : topBirds);
                } catch (Exception e) {
                }
                // Each critical trim moves the restore 20 seconds into the future, so repeated
                // trims keep the flock small.
                restoreDeadline = System.currentTimeMillis() + 20000L;
            }
        }
    }

    // Removes non-special birds from the end of the list until at most maxBirds remain
    // (0 means: remove one bird).
    void trimBirds(int maxBirds) {
        int birdCount = birds.size();
        // Example: 12 birds and 0 gives a target of 11, one removal. On an empty list the target
        // is -1 and the loop never runs.
        if (maxBirds == 0) {
            maxBirds = birdCount - 1;
        }
        // Each pass of the outer loop removes at most one bird, scanning from the end of the list.
        while (maxBirds >= 0 && birdCount > maxBirds) {
            int j = birdCount - 1;
            while (j >= 0) {
                try {
                    if (!birds.get(j).getSpecial()) {
                        birds.remove(j);
                        // Breaking here restarts the scan from the new end of the list on the next
                        // outer pass.
                        birdCount = birds.size();
                        break;
                    }
                    j--;
                } catch (Exception e) {
                    break;
                }
            }
            // Only special birds are left, and those are never removed.
            if (j < 0) {
                break;
            }
        }
        // Special birds kept above the target raise the stored count. Example: 5 birds of which 3
        // are special and target 1 removes the 2 others and sets maxBirds to 3.
        SchwarmView.maxBirds = birds.size();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * One engine drives drawing, preference handling and surface events; all timing goes through
     * handler on the thread that created the engine, and drawRunnable is the only callback it
     * posts.
     */
    private class WallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler;
        private final Runnable drawRunnable;
        private Paint paint;
        private boolean visible;

        WallpaperEngine() {
            super();
            // Starts the first session so the running-time sums in onVisibilityChanged and
            // onSurfaceDestroyed have a base.
            SchwarmView.sessionStart = System.currentTimeMillis();
            SchwarmView.lastSensorTime = System.currentTimeMillis();
            this.handler = new Handler();
            this.drawRunnable = new Runnable() {
                @Override
                public void run() {
                    WallpaperEngine.this.drawFrame();
                }
            };
            // Posts the first frame; it runs once the current message returns, after which
            // drawFrame reposts itself while visible.
            this.handler.post(this.drawRunnable);
            this.paint = new Paint();
            this.visible = true;
        }

        /**
         * Wakes the workers, computes the background source rectangle, draws one frame,
         * reschedules itself, restores birds after a trim window and, every 50 counted frames,
         * updates the fps text and adjusts the flock size.
         */
        private void drawFrame() {
            // Only idle workers are woken, so each frame asks for at most one more pass of each; a
            // worker still busy with its pass is left alone.
            if (SchwarmView.this.physicsTask.isIdle()) {
                SchwarmView.this.physicsTask.wake();
            }
            if (SchwarmView.this.flockTask.isIdle()) {
                SchwarmView.this.flockTask.wake();
            }
            if (SchwarmView.this.stepTask.isIdle()) {
                SchwarmView.this.stepTask.wake();
            }
            checkSensorTimeout();
            // Pick the visible part of the background from tilt and scroll position.
            if (SchwarmView.backgroundMode != 1 && SchwarmView.overlayBitmap != null) {
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setAntiAlias(false);
                // Portrait: the horizontal position follows yaw plus the launcher scroll, the
                // vertical one follows pitch.
                if (SchwarmView.screenHeight > SchwarmView.screenWidth) {
                    int xMax;
                    if (SchwarmView.halfSize) {
                        // In halfSize the bitmap was decoded at half size, so doubling its width
                        // gives full-screen coordinates; 360 is the tilt margin added when
                        // decoding.
                        xMax = SchwarmView.overlayBitmap.getWidth() * 2 - 360;
                    } else {
                        xMax = SchwarmView.overlayBitmap.getWidth() - 360;
                    }
                    // Width left over for scrolling. Example: a 2280 square bitmap and a 1080 wide
                    // screen give xMax 1920 and overhang 840; scroll offset 0.5 adds 420 to left.
                    float overhangX = xMax - SchwarmView.screenWidth;
                    // Tilt is doubled and clamped to -180..180, so adding 180 keeps each edge
                    // within 0..360, the margin the bitmap was decoded with.
                    float xDegree = (float) SchwarmView.yawDegrees * 2.0F;
                    // Pitch is inverted and shifted by 45 degrees. Example: pitch -10 gives 20 +
                    // 45 = 65, so top is 245.
                    float yDegree = (float) -SchwarmView.pitchDegrees * 2.0F + 45.0F;
                    if (xDegree > 180.0F) {
                        xDegree = 180.0F;
                    }
                    if (yDegree > 180.0F) {
                        yDegree = 180.0F;
                    }
                    if (-yDegree > 180.0F) {
                        yDegree = -180.0F;
                    }
                    if (-xDegree > 180.0F) {
                        xDegree = -180.0F;
                    }
                    float left = xDegree + 180.0F + SchwarmView.parallaxOffset * overhangX;
                    float right = SchwarmView.screenWidth + left;
                    float top = yDegree + 180.0F;
                    float bottom = SchwarmView.screenHeight + top;
                    // Coordinates were worked out at full size; halving maps them back onto the
                    // half-size bitmap.
                    if (SchwarmView.halfSize) {
                        left /= 2.0F;
                        right /= 2.0F;
                        top /= 2.0F;
                        bottom /= 2.0F;
                    }
                    SchwarmView.srcRect.left = (int) left;
                    SchwarmView.srcRect.top = (int) top;
                    SchwarmView.srcRect.right = (int) right;
                    SchwarmView.srcRect.bottom = (int) bottom;
                } else {
                    int yMax;
                    if (SchwarmView.halfSize) {
                        // Example without halfSize: a 2280 high bitmap and a 1080 high screen give
                        // yMax 1140 - 540 = 600.
                        yMax = SchwarmView.overlayBitmap.getHeight() - SchwarmView.screenHeight / 2;
                    } else {
                        yMax = SchwarmView.overlayBitmap.getHeight() / 2 - SchwarmView.screenHeight / 2;
                    }
                    float xDegree2 = (float) SchwarmView.pitchDegrees * 2.0F;
                    float yDegree2 = (float) SchwarmView.yawDegrees * 2.0F + 45.0F;
                    if (xDegree2 > 180.0F) {
                        xDegree2 = 180.0F;
                    }
                    if (yDegree2 > 180.0F) {
                        yDegree2 = 180.0F;
                    }
                    if (-yDegree2 > 180.0F) {
                        yDegree2 = -180.0F;
                    }
                    if (-xDegree2 > 180.0F) {
                        xDegree2 = -180.0F;
                    }
                    float left2 = xDegree2 + 180.0F;
                    float right2 = SchwarmView.screenWidth + left2;
                    float top2 = yDegree2 + 180.0F + yMax;
                    float bottom2 = SchwarmView.screenHeight + top2;
                    if (SchwarmView.halfSize) {
                        left2 /= 2.0F;
                        right2 /= 2.0F;
                        top2 /= 2.0F;
                        bottom2 /= 2.0F;
                    }
                    SchwarmView.srcRect.left = (int) left2;
                    SchwarmView.srcRect.top = (int) top2;
                    SchwarmView.srcRect.right = (int) right2;
                    SchwarmView.srcRect.bottom = (int) bottom2;
                }
                SchwarmView.destRect.left = 0;
                SchwarmView.destRect.top = 0;
                SchwarmView.destRect.right = SchwarmView.screenWidth;
                SchwarmView.destRect.bottom = SchwarmView.screenHeight;
            }
            SurfaceHolder holder = getSurfaceHolder();
            long frameTime;
            // A frame on an invalid surface is skipped and counts as 0 ms, which leaves it out of
            // the fps average.
            if (holder.getSurface().isValid()) {
                try {
                    // lockCanvas can return null; the following draw call then throws a
                    // NullPointerException that the first catch below handles.
                    SchwarmView.this.drawCanvas = holder.lockCanvas();
                    long startTime = System.currentTimeMillis();
                    // Colour mode clears the whole canvas with the chosen colour; in image mode
                    // the background bitmap covers the screen instead.
                    if (SchwarmView.backgroundMode == 1) {
                        SchwarmView.this.drawCanvas.drawColor(SchwarmView.backgroundColor);
                    }
                    if (SchwarmView.backgroundMode != 1 && SchwarmView.overlayBitmap != null) {
                        SchwarmView.this.drawCanvas.drawBitmap(SchwarmView.overlayBitmap, SchwarmView.srcRect, SchwarmView.destRect, null);
                    }
                    // Particles are drawn first so birds appear on top of them.
                    int particleCount = SchwarmView.particles.size();
                    for (int slot = 0; slot < particleCount; slot++) {
                        SchwarmView.particles.get(slot).draw(SchwarmView.this.drawCanvas);
                    }
                    int birdCount = SchwarmView.birds.size();
                    // Birds are drawn from the last to the first, matching the order the workers
                    // walk the list.
                    while (--birdCount >= 0) {
                        Boid boid = SchwarmView.birds.get(birdCount);
                        boid.draw(SchwarmView.this.drawCanvas);
                        // In art type 4 each bird is also moved by its steering here, in addition
                        // to the move in PhysicsTask.
                        if (SchwarmView.artType4Active) {
                            boid.position.add(boid.steering);
                        }
                    }
                    if (SchwarmView.fpsEnabled) {
                        // The text sits 2 pixels above the bottom on an 800 pixel high surface and
                        // 25 pixels on all others, lifted by the navigation bar height.
                        if (SchwarmView.screenHeight == 800) {
                            SchwarmView.this.drawCanvas.drawText(SchwarmView.this.fpsText.toString(), 10.0F,
                                    SchwarmView.screenHeight - 2 - SchwarmView.this.textOffset, SchwarmView.this.textPaint);
                        } else {
                            SchwarmView.this.drawCanvas.drawText(SchwarmView.this.fpsText.toString(), 10.0F,
                                    SchwarmView.screenHeight - 25 - SchwarmView.this.textOffset, SchwarmView.this.textPaint);
                        }
                    }
                    // Only drawing time is measured, not the delay between frames, so the fps
                    // figure shows how many frames drawing alone could reach.
                    frameTime = System.currentTimeMillis() - startTime;
                } catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException e) {
                    Log.e("Exception in draw", e.getMessage());
                    frameTime = 0L;
                } catch (Throwable th) {
                    if (SchwarmView.this.drawCanvas != null) {
                        try {
                            holder.unlockCanvasAndPost(SchwarmView.this.drawCanvas);
                        } catch (NullPointerException | IllegalArgumentException e2) {
                            Log.e("Exception in canvas", "e geht nicht");
                        }
                    }
                    throw th;
                }
                if (SchwarmView.this.drawCanvas != null) {
                    try {
                        holder.unlockCanvasAndPost(SchwarmView.this.drawCanvas);
                    } catch (NullPointerException | IllegalArgumentException e3) {
                        Log.e("Exception in canvas", "e geht nicht");
                    }
                }
            } else {
                frameTime = 0L;
            }
            // Removing before posting keeps at most one pending draw; when hidden nothing is
            // posted, and the loop waits until visibility or a surface change posts again.
            this.handler.removeCallbacks(this.drawRunnable);
            if (this.visible) {
                this.handler.postDelayed(this.drawRunnable, SchwarmView.delayMillis);
            }
            // After a memory trim, restore the bird count once the deadline has passed.
            if (SchwarmView.restoreDeadline > 0L && SchwarmView.restoreDeadline < System.currentTimeMillis()) {
                // Restoring optimizeBirds to true hands regrowth to the frame-rate loop below;
                // only when it is false are birds added here.
                SchwarmView.optimizeBirds = SchwarmView.optimizeBirdsSaved;
                if (!SchwarmView.optimizeBirds) {
                    int numBirds = SchwarmView.birds.size();
                    // The preferred count comes from the maxbirds preference, with the current
                    // count as default if the key is absent.
                    int maxPreferred = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(SchwarmView.this.getApplicationContext())
                            .getString("maxbirds", String.valueOf(SchwarmView.maxBirds)));
                    // Starting at 1 adds maxPreferred - numBirds - 1 birds. Example: 45 preferred
                    // and 4 left adds 40. Positions fall in the middle 80 percent of the screen:
                    // for width 1080, x runs from 108 to about 971.
                    for (int j2 = 1; j2 < maxPreferred - numBirds; j2++) {
                        // With breeding on, a 0..2 draw equal to 1 makes about one new bird in
                        // three special; with breeding off none are.
                        int special = SchwarmView.random.nextInt(3);
                        if (!SchwarmView.breedEnabled) {
                            special = 0;
                        }
                        SchwarmView.birds.add(new Boid((int) (SchwarmView.random.nextInt(SchwarmView.screenWidth) * 0.8F + SchwarmView.screenWidth * 0.1F),
                                (int) (SchwarmView.random.nextInt(SchwarmView.screenHeight) * 0.8F + SchwarmView.screenHeight * 0.1F),
                                special == 1));
                    }
                    SchwarmView.maxBirds = SchwarmView.birds.size();
                }
                // Closing the window lets the next critical trim save fresh values.
                SchwarmView.restoreDeadline = 0L;
            }
            if (frameTime > 0L) {
                SchwarmView.this.frameIndex = SchwarmView.this.frameIndex + 1;
                // 50 counted frames make one block; the sum is averaged when the index wraps to 0.
                if (SchwarmView.this.frameIndex >= 50) {
                    SchwarmView.this.frameIndex = 0;
                }
                SchwarmView.this.frameTimeSum = SchwarmView.this.frameTimeSum + frameTime;
                if (SchwarmView.this.frameIndex == 0) {
                    // frameCounter starts at 0, so free memory is read on the first block and then
                    // every 10th block, that is every 500 counted frames.
                    if (--SchwarmView.this.frameCounter <= 0) {
                        SchwarmView.memoryKb = (int) (Runtime.getRuntime().freeMemory() / 1024L);
                        SchwarmView.this.frameCounter = 10;
                    }
                    SchwarmView.this.frameTimeSum = SchwarmView.this.frameTimeSum / 50.0;
                    // Example: 50 frames summing 500 ms average 10 ms, giving 1000 / 10 = 100 fps.
                    int fps = 1000 / (int) SchwarmView.this.frameTimeSum;
                    SchwarmView.this.frameTimeSum = 0.0;
                    SchwarmView.this.fpsText.setLength(0);
                    if (SchwarmView.fpsEnabled) {
                        // runningTime and sessionStart are in milliseconds and allTimeRunning in
                        // seconds; the results are in whole minutes.
                        long sessionTime = (int) (SchwarmView.runningTime + System.currentTimeMillis() - SchwarmView.sessionStart) / 1000 / 60;
                        // allTimeRunning is in seconds, so dividing by 60 turns it into minutes
                        // before the session minutes are added.
                        long totalMinutes = (int) (SchwarmView.allTimeRunning / 60 + sessionTime);
                        SchwarmView.this.fpsText.append(fps).append(" fps ").append(SchwarmView.birds.size()).append(" ")
                                .append(SchwarmView.artName).append(" ").append(SchwarmView.eatenCount).append(" ")
                                .append(SchwarmView.this.getResources().getText(R.string.gedoest)).append(" ").append(sessionTime)
                                .append("/").append(totalMinutes).append(" ")
                                .append(SchwarmView.this.getResources().getText(R.string.resets)).append(" ")
                                .append(SchwarmView.resetCount).append(" ").append(SchwarmView.trimCount).append(" ")
                                .append(SchwarmView.memoryKb);
                    }
                    // Adapt the number of birds to the measured frame rate.
                    if (SchwarmView.optimizeBirds) {
                        // Above 64 fps, half of the excess over 63 is added as birds. Example: 80
                        // fps gives 17, so 8 birds are added and maxBirds rises by 8.
                        if (fps > 64) {
                            fps -= 63;
                            for (int extra = fps / 2; extra > 0; extra--) {
                                SchwarmView.maxBirds++;
                                if (SchwarmView.peakBirds < SchwarmView.maxBirds) {
                                    SchwarmView.peakBirds = SchwarmView.maxBirds;
                                }
                                int y = (int) (SchwarmView.random.nextInt(SchwarmView.screenHeight) * 0.8F + SchwarmView.screenHeight * 0.1F);
                                // Fly and type-2 art start new birds at y 1; x is 1 unless art
                                // type 4 is active, which places them like other new birds.
                                if (SchwarmView.artFlyMode || SchwarmView.artType2Active) {
                                    y = 1;
                                }
                                int x;
                                if (SchwarmView.artType4Active) {
                                    x = (int) (SchwarmView.random.nextInt(SchwarmView.screenWidth) * 0.8F + SchwarmView.screenWidth * 0.1F);
                                } else {
                                    x = 1;
                                }
                                if (SchwarmView.breedEnabled) {
                                    SchwarmView.birds.add(new Boid(x, y, SchwarmView.random.nextInt(3) == 1));
                                } else {
                                    SchwarmView.birds.add(new Boid(x, y, false));
                                }
                            }
                        } else if (fps < 60) {
                            for (int extra2 = (63 - fps) / 2; extra2 > 0; extra2--) {
                                // The flock never goes below about 10 birds here; returning leaves
                                // drawFrame, which has nothing left to do after this loop.
                                if (SchwarmView.maxBirds <= 10) {
                                    return;
                                }
                                SchwarmView.maxBirds--;
                                // trimBirds sets maxBirds to the list size again, so the decrement
                                // above only matters if no bird could be removed.
                                SchwarmView.this.trimBirds(0);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Places the bird in the central half of the screen. Example: width 1080 gives x from 270
         * to 809; it is then marked through makeSpecial before joining the list.
         */
        void spawnBird() {
            Boid boid = new Boid(SchwarmView.random.nextInt(SchwarmView.screenWidth / 2) + SchwarmView.screenWidth / 4,
                    SchwarmView.random.nextInt(SchwarmView.screenHeight / 2) + SchwarmView.screenHeight / 4, false);
            boid.makeSpecial();
            SchwarmView.birds.add(boid);
        }

        /**
         * Example on 1080x1920: x is 1080 minus 0..215, so 865 to 1080, and y is 1770 minus
         * 0..191, so 1579 to 1770.
         */
        void spawnSprite() {
            int x = SchwarmView.screenWidth - SchwarmView.random.nextInt(SchwarmView.screenWidth / 5);
            int y = SchwarmView.screenHeight - 150 - SchwarmView.random.nextInt(SchwarmView.screenHeight / 10);
            SchwarmView.particles.add(new SchwarmSprite(x, y));
        }

        // Replaces the colour of every pixel, keeping its alpha.
        void tintBitmap(Bitmap bitmap, int color) {
            // The bitmap must be mutable because setPixel writes into it; callers pass copies made
            // with the mutable flag or bitmaps they just created.
            for (int i = 0; i < bitmap.getWidth(); i++) {
                for (int j = 0; j < bitmap.getHeight(); j++) {
                    int pixel = bitmap.getPixel(i, j);
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    bitmap.setPixel(i, j, Color.argb(Color.alpha(pixel), red, green, blue));
                }
            }
        }

        /**
         * Stores the size and rebuilds edgePoints, which depend on it.
         */
        void setSurfaceSize(int width, int height) {
            SchwarmView.screenWidth = width;
            SchwarmView.screenHeight = height;
            buildBoundaries();
        }

        /**
         * When a parallax background is shown and no sensor event arrived for over 5 seconds,
         * lastSensorTime is cleared so the check fires once; resetSensor is tried only when
         * undozeEnabled is on.
         */
        void checkSensorTimeout() {
            long currentMillis = System.currentTimeMillis();
            if (SchwarmView.parallaxEnabled && SchwarmView.hasBackground) {
                double lastTime = SchwarmView.lastSensorTime;
                if (lastTime > 0.0 && Math.abs(currentMillis - lastTime) > 5000.0) {
                    SchwarmView.lastSensorTime = 0.0;
                    if (SchwarmView.undozeEnabled) {
                        try {
                            resetSensor();
                        } catch (Exception e) {
                            Log.e("Exception resetSensor", " " + e);
                        }
                    }
                }
            }
        }

        /**
         * Works only on bitmaps built in reloadBackground, so it must run after them. tintedBodyC
         * ends up in breedColor1; all the others use breedColor2.
         */
        void createTintedBitmaps() {
            if (SchwarmView.artType2Active) {
                // Art type 2 overwrites breedColor2 with a fixed value before tinting; the artType
                // preference handler reads the user's colour back from preferences.
                SchwarmView.breedColor2 = -5526085;
                tintBitmap(SchwarmView.tintedBodyA = SchwarmView.birdFrameA.copy(SchwarmView.birdFrameA.getConfig(), true), SchwarmView.breedColor2);
                tintBitmap(SchwarmView.tintedBodyB = SchwarmView.birdFrameE.copy(SchwarmView.birdFrameE.getConfig(), true), SchwarmView.breedColor2);
                tintBitmap(SchwarmView.tintedBodyC = SchwarmView.birdFrameI.copy(SchwarmView.birdFrameI.getConfig(), true), SchwarmView.breedColor2);
                tintBitmap(SchwarmView.tintedType2BodyA = SchwarmView.birdBodyA.copy(SchwarmView.birdBodyA.getConfig(), true), SchwarmView.breedColor2);
            }
            // Copies are tinted so the breedColor1 tint of the source frames stays intact for
            // ordinary birds.
            tintBitmap(SchwarmView.tintedFrameB = SchwarmView.birdFrameB.copy(SchwarmView.birdFrameB.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameC = SchwarmView.birdFrameC.copy(SchwarmView.birdFrameC.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameD = SchwarmView.birdFrameD.copy(SchwarmView.birdFrameD.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameF = SchwarmView.birdFrameF.copy(SchwarmView.birdFrameF.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameG = SchwarmView.birdFrameG.copy(SchwarmView.birdFrameG.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameH = SchwarmView.birdFrameH.copy(SchwarmView.birdFrameH.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameJ = SchwarmView.birdFrameJ.copy(SchwarmView.birdFrameJ.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameK = SchwarmView.birdFrameK.copy(SchwarmView.birdFrameK.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedFrameL = SchwarmView.birdFrameL.copy(SchwarmView.birdFrameL.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedBodyA = SchwarmView.birdBodyA.copy(SchwarmView.birdBodyA.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedBodyB = SchwarmView.birdBodyB.copy(SchwarmView.birdBodyB.getConfig(), true), SchwarmView.breedColor2);
            tintBitmap(SchwarmView.tintedBodyC = SchwarmView.birdBodyC.copy(SchwarmView.birdBodyC.getConfig(), true), SchwarmView.breedColor1);
        }

        /**
         * Runs after 10 ms on a Handler for the calling thread; it clears the timestamp, starts
         * EmptyActivity in a new task, counts the reset and records its time.
         */
        void resetSensor() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SchwarmView.lastSensorTime = 0.0;
                    Intent intent = new Intent(SchwarmView.this.getApplicationContext(), EmptyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SchwarmView.this.startActivity(intent);
                    // Two resets within 30 seconds: switch the feature off.
                    if (SchwarmView.lastResetTime > 0.0 && System.currentTimeMillis() - SchwarmView.lastResetTime < 30000.0) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SchwarmView.this.getApplicationContext()).edit();
                        editor.putBoolean("undoze", false);
                        editor.apply();
                        SchwarmView.undozeEnabled = false;
                    }
                    SchwarmView.lastResetTime = System.currentTimeMillis();
                    SchwarmView.resetCount++;
                }
            }, 10L);
        }

        /**
         * Scales so the shorter side equals minSide, keeping the aspect ratio. Example: 4000x3000
         * with minSide 2280 gives ratio max(0.57, 0.76) = 0.76 and 3040x2280.
         */
        Bitmap scaleBitmap(Bitmap bm, float minSide) {
            float ratio = Math.max(minSide / bm.getWidth(), minSide / bm.getHeight());
            int width = Math.round(bm.getWidth() * ratio);
            int height = Math.round(ratio * bm.getHeight());
            // Rotation happens after scaling, so 90 and 270 degrees swap the final width and
            // height.
            if (SchwarmView.rotationDegrees > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(SchwarmView.rotationDegrees);
                Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
                return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
            }
            return Bitmap.createScaledBitmap(bm, width, height, true);
        }

        /**
         * Rebuilds the scene. With fullReset it rereads preferences first. Background and bird
         * bitmaps are rebuilt only when reset or flagged; paths, the bird list, worker tasks,
         * extra birds and paints are rebuilt on every call, and a frame is drawn at the end.
         */
        void reloadBackground(boolean fullReset) {
            if (fullReset) {
                loadPreferences();
            }
            // Before the surface reports its size a 1080x1920 screen is assumed so the divisions
            // and random ranges below have positive values.
            if (SchwarmView.screenWidth == 0 || SchwarmView.screenHeight == 0) {
                SchwarmView.screenWidth = 1080;
                SchwarmView.screenHeight = 1920;
            }
            // Particles are dropped each time; spawnSprite may add one again further down.
            SchwarmView.particles = new ArrayList<>();
            SchwarmView.this.updateSizes();
            buildBoundaries();
            // needsRebuild and needsReload are both cleared at the end of this block, so one
            // rebuild serves all changes flagged before it.
            if (fullReset || SchwarmView.needsReload || SchwarmView.needsRebuild) {
                // needsRebuild skips all background work, leaving the current background bitmap in
                // place.
                if (!SchwarmView.needsRebuild) {
                    if (SchwarmView.backgroundMode == 3) {
                        if (SchwarmView.backgroundUriParsed != null
                                && (SchwarmView.backgroundUriParsed == null || SchwarmView.backgroundUriParsed == Uri.parse(SchwarmView.backgroundUri))) {
                            SchwarmView.backgroundUriParsed = Uri.parse(SchwarmView.backgroundUri);
                        } else {
                            // Rotation is reset before the EXIF read so a picture without
                            // orientation data is not turned by an earlier value.
                            SchwarmView.rotationDegrees = 0;
                            SchwarmView.backgroundUriParsed = Uri.parse(SchwarmView.backgroundUri);
                            boolean uriMissing = false;
                            try {
                                InputStream in = SchwarmView.this.getContentResolver().openInputStream(SchwarmView.backgroundUriParsed);
                                try (in) {
                                    // Every other orientation leaves the rotation at 0.
                                    int exifRotation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_NORMAL);
                                    SchwarmView.rotationDegrees = 0;
                                    if (exifRotation == ExifInterface.ORIENTATION_ROTATE_180) {
                                        SchwarmView.rotationDegrees = 180;
                                    } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_90) {
                                        SchwarmView.rotationDegrees = 90;
                                    } else if (exifRotation == ExifInterface.ORIENTATION_ROTATE_270) {
                                        SchwarmView.rotationDegrees = 270;
                                    }
                                } catch (Exception ex) {
                                    Log.e("Exception in setup1", ex.getMessage());
                                }
                            } catch (FileNotFoundException | SecurityException ex2) {
                                Log.e("Exception in setup2", ex2.getMessage());
                                ex2.printStackTrace();
                                SchwarmView.backgroundUri = "";
                                SchwarmView.backgroundMode = 2;
                                uriMissing = true;
                            }
                            // The chosen image is not readable any more: fall back to the built-in background.
                            if (uriMissing) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SchwarmView.this.getApplicationContext());
                                prefs.unregisterOnSharedPreferenceChangeListener(this);
                                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(SchwarmView.this.getApplicationContext()).edit();
                                ed.putString("backguri", "");
                                ed.putString("backgroundType", "2");
                                ed.apply();
                                prefs.registerOnSharedPreferenceChangeListener(this);
                            }
                        }
                    }
                    if (SchwarmView.backgroundMode == 3) {
                        // The user picture is decoded 100 ms later on a Handler; until then the
                        // frame shows the previous bitmap or, if there is none, no background.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The 360 pixel margin gives room for the tilt offsets in
                                // drawFrame; halfSize halves the request and drawFrame halves its
                                // coordinates to match.
                                int width = SchwarmView.screenWidth + 360;
                                int height = SchwarmView.screenHeight + 360;
                                if (SchwarmView.halfSize) {
                                    width /= 2;
                                    height /= 2;
                                }
                                Bitmap decoded = SchwarmView.overlayBitmap = SchwarmView.this.decodeScaledUri(SchwarmView.backgroundUriParsed, width, height);
                                // A picture that cannot be opened or decoded leaves no background.
                                if (decoded == null) {
                                    return;
                                }
                                // Example on 1080x1920: the request is 1440x2280, scaling makes
                                // the shorter side 2280 and the crop keeps a 2280 square.
                                Bitmap scaled = SchwarmView.overlayBitmap = WallpaperEngine.this.scaleBitmap(decoded, Math.max(width, height));
                                SchwarmView.overlayBitmap = SchwarmView.this.cropToSquare(scaled);
                                // A new frame is posted so the decoded picture appears without
                                // waiting for the next scheduled draw.
                                WallpaperEngine.this.handler.post(WallpaperEngine.this.drawRunnable);
                            }
                        }, 100L);
                    } else if (SchwarmView.backgroundMode == 2) {
                        // The built-in image has no EXIF data to honour, so the URI and rotation
                        // are cleared and decoding happens at once.
                        SchwarmView.backgroundUriParsed = null;
                        SchwarmView.rotationDegrees = 0;
                        int width = SchwarmView.screenWidth + 360;
                        int height = SchwarmView.screenHeight + 360;
                        if (SchwarmView.halfSize) {
                            width /= 2;
                            height /= 2;
                        }
                        Bitmap bitmap = SchwarmView.overlayBitmap = scaleBitmap(SchwarmView.overlayBitmap = SchwarmView.this.decodeScaledResource(
                                SchwarmView.this.getResources(), R.drawable.vogel, width, height), Math.max(width, height));
                        SchwarmView.overlayBitmap = SchwarmView.this.cropToSquare(bitmap);
                    }
                }
                // Mode 3 without a URI counts as having no background, which also turns off sensor
                // registration and the timeout check.
                SchwarmView.hasBackground = SchwarmView.backgroundMode == 2 || SchwarmView.backgroundMode == 3 && !SchwarmView.backgroundUri.isEmpty();
                if (SchwarmView.backgroundMode != 3 && SchwarmView.backgroundMode != 2) {
                    SchwarmView.fillBitmap = null;
                } else {
                    SchwarmView.fillBitmap = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.scale);
                }
                // Simple mode builds no bird bitmaps at all.
                if (!SchwarmView.simpleMode) {
                    Matrix flipMatrix = new Matrix();
                    // Type-2 art negates both scale factors, which turns the image by 180 degrees;
                    // the other art types negate only x, a left-right mirror, and are tinted with
                    // breedColor1. Example: at scale 1.4 the factor is 0.25 * 1.4 / 1.36, about
                    // 0.257.
                    if (SchwarmView.artType2Active) {
                        SchwarmView.birdBodyA = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdb);
                        float scale = SchwarmView.globalScale;
                        flipMatrix.postScale(-0.25F * scale / 1.36F, scale * -0.25F / 1.36F, SchwarmView.birdBodyA.getWidth() / 2,
                                SchwarmView.birdBodyA.getHeight() / 2);
                        SchwarmView.birdBodyA = Bitmap.createBitmap(SchwarmView.birdBodyA, 0, 0, SchwarmView.birdBodyA.getWidth(),
                                SchwarmView.birdBodyA.getHeight(), flipMatrix, true);
                    } else {
                        if (SchwarmView.artFlyMode) {
                            SchwarmView.birdBodyA = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdd);
                        } else {
                            SchwarmView.birdBodyA = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdc);
                        }
                        float scale = SchwarmView.globalScale;
                        flipMatrix.postScale(-0.25F * scale / 1.36F, scale * 0.25F / 1.36F, SchwarmView.birdBodyA.getWidth() / 2,
                                SchwarmView.birdBodyA.getHeight() / 2);
                        tintBitmap(SchwarmView.birdBodyA = Bitmap.createBitmap(SchwarmView.birdBodyA, 0, 0, SchwarmView.birdBodyA.getWidth(),
                                SchwarmView.birdBodyA.getHeight(), flipMatrix, true),
                                SchwarmView.breedColor1);
                    }
                    // The second size uses a factor of 0.16, about 0.165 at scale 1.4.
                    Matrix flipMatrix1 = new Matrix();
                    if (SchwarmView.artType2Active) {
                        SchwarmView.birdBodyB = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdb);
                        float scale = SchwarmView.globalScale;
                        flipMatrix1.postScale(0.16F * scale / 1.36F, scale * -0.16F / 1.36F, SchwarmView.birdBodyB.getWidth() / 2,
                                SchwarmView.birdBodyB.getHeight() / 2);
                        SchwarmView.birdBodyB = Bitmap.createBitmap(SchwarmView.birdBodyB, 0, 0, SchwarmView.birdBodyB.getWidth(),
                                SchwarmView.birdBodyB.getHeight(), flipMatrix1, true);
                    } else {
                        if (SchwarmView.artFlyMode) {
                            SchwarmView.birdBodyB = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdd);
                        } else {
                            SchwarmView.birdBodyB = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdc);
                        }
                        float scale = SchwarmView.globalScale;
                        flipMatrix1.postScale(0.16F * scale / 1.36F, scale * 0.16F / 1.36F, SchwarmView.birdBodyB.getWidth() / 2,
                                SchwarmView.birdBodyB.getHeight() / 2);
                        tintBitmap(SchwarmView.birdBodyB = Bitmap.createBitmap(SchwarmView.birdBodyB, 0, 0, SchwarmView.birdBodyB.getWidth(),
                                SchwarmView.birdBodyB.getHeight(), flipMatrix1, true),
                                SchwarmView.breedColor1);
                    }
                    // The third size uses a factor of 0.35, about 0.36 at scale 1.4.
                    Matrix flipMatrix2 = new Matrix();
                    if (SchwarmView.artType2Active) {
                        SchwarmView.birdBodyC = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdb);
                        float scale = SchwarmView.globalScale;
                        flipMatrix2.postScale(0.35F * scale / 1.36F, scale * -0.35F / 1.36F, SchwarmView.birdBodyC.getWidth() / 2,
                                SchwarmView.birdBodyC.getHeight() / 2);
                        SchwarmView.birdBodyC = Bitmap.createBitmap(SchwarmView.birdBodyC, 0, 0, SchwarmView.birdBodyC.getWidth(),
                                SchwarmView.birdBodyC.getHeight(), flipMatrix2, true);
                    } else {
                        if (SchwarmView.artFlyMode) {
                            SchwarmView.birdBodyC = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdd);
                        } else {
                            SchwarmView.birdBodyC = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.drawable.birdc);
                        }
                        float scale = SchwarmView.globalScale;
                        flipMatrix2.postScale(0.35F * scale / 1.36F, scale * 0.35F / 1.36F, SchwarmView.birdBodyC.getWidth() / 2,
                                SchwarmView.birdBodyC.getHeight() / 2);
                        tintBitmap(SchwarmView.birdBodyC = Bitmap.createBitmap(SchwarmView.birdBodyC, 0, 0, SchwarmView.birdBodyC.getWidth(),
                                SchwarmView.birdBodyC.getHeight(), flipMatrix2, true),
                                SchwarmView.breedColor1);
                    }
                    // Type-2 frames are decoded from separate images through the same matrix as
                    // the body of that size.
                    if (SchwarmView.artType2Active) {
                        Bitmap bitmap = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame1);
                        SchwarmView.birdFrameA = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
                        Bitmap bitmap1 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame3);
                        SchwarmView.birdFrameB = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), flipMatrix, true);
                        Bitmap bitmap2 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame4);
                        SchwarmView.birdFrameC = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), flipMatrix, true);
                        Bitmap bitmap3 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame5);
                        SchwarmView.birdFrameD = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), flipMatrix, true);
                    } else {
                        // Other art types cut centred slices narrower by 2, 4 and 6 eighths.
                        // Example: width 80 gives step 10 and slices 60, 40 and 20 wide starting
                        // at x 10, 20 and 30.
                        int step = SchwarmView.birdBodyA.getWidth() / 8;
                        SchwarmView.birdFrameB = Bitmap.createBitmap(SchwarmView.birdBodyA, step, 0, SchwarmView.birdBodyA.getWidth() - step * 2,
                                SchwarmView.birdBodyA.getHeight());
                        SchwarmView.birdFrameC = Bitmap.createBitmap(SchwarmView.birdBodyA, step * 2, 0, SchwarmView.birdBodyA.getWidth() - step * 4,
                                SchwarmView.birdBodyA.getHeight());
                        SchwarmView.birdFrameD = Bitmap.createBitmap(SchwarmView.birdBodyA, step * 3, 0, SchwarmView.birdBodyA.getWidth() - step * 6,
                                SchwarmView.birdBodyA.getHeight());
                        tintBitmap(SchwarmView.birdFrameB, SchwarmView.breedColor1);
                        tintBitmap(SchwarmView.birdFrameC, SchwarmView.breedColor1);
                        tintBitmap(SchwarmView.birdFrameD, SchwarmView.breedColor1);
                    }
                    if (SchwarmView.artType2Active) {
                        Bitmap bitmap = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame1);
                        SchwarmView.birdFrameE = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix1, true);
                        Bitmap bitmap1 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame3);
                        SchwarmView.birdFrameF = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), flipMatrix1, true);
                        Bitmap bitmap2 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame4);
                        SchwarmView.birdFrameG = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), flipMatrix1, true);
                        Bitmap bitmap3 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame5);
                        SchwarmView.birdFrameH = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), flipMatrix1, true);
                    } else {
                        int step = SchwarmView.birdBodyB.getWidth() / 8;
                        SchwarmView.birdFrameF = Bitmap.createBitmap(SchwarmView.birdBodyB, step, 0, SchwarmView.birdBodyB.getWidth() - step * 2,
                                SchwarmView.birdBodyB.getHeight());
                        SchwarmView.birdFrameG = Bitmap.createBitmap(SchwarmView.birdBodyB, step * 2, 0, SchwarmView.birdBodyB.getWidth() - step * 4,
                                SchwarmView.birdBodyB.getHeight());
                        SchwarmView.birdFrameH = Bitmap.createBitmap(SchwarmView.birdBodyB, step * 3, 0, SchwarmView.birdBodyB.getWidth() - step * 6,
                                SchwarmView.birdBodyB.getHeight());
                        tintBitmap(SchwarmView.birdFrameF, SchwarmView.breedColor1);
                        tintBitmap(SchwarmView.birdFrameG, SchwarmView.breedColor1);
                        tintBitmap(SchwarmView.birdFrameH, SchwarmView.breedColor1);
                    }
                    if (SchwarmView.artType2Active) {
                        Bitmap bitmap = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame1);
                        SchwarmView.birdFrameI = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix2, true);
                        Bitmap bitmap1 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame3);
                        SchwarmView.birdFrameJ = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), flipMatrix2, true);
                        Bitmap bitmap2 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame4);
                        SchwarmView.birdFrameK = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), flipMatrix2, true);
                        Bitmap bitmap3 = BitmapFactory.decodeResource(SchwarmView.this.getApplicationContext().getResources(), R.mipmap.frame5);
                        SchwarmView.birdFrameL = Bitmap.createBitmap(bitmap3, 0, 0, bitmap3.getWidth(), bitmap3.getHeight(), flipMatrix2, true);
                    } else {
                        int step = SchwarmView.birdBodyC.getWidth() / 8;
                        SchwarmView.birdFrameJ = Bitmap.createBitmap(SchwarmView.birdBodyC, step, 0, SchwarmView.birdBodyC.getWidth() - step * 2,
                                SchwarmView.birdBodyC.getHeight());
                        SchwarmView.birdFrameK = Bitmap.createBitmap(SchwarmView.birdBodyC, step * 2, 0, SchwarmView.birdBodyC.getWidth() - step * 4,
                                SchwarmView.birdBodyC.getHeight());
                        SchwarmView.birdFrameL = Bitmap.createBitmap(SchwarmView.birdBodyC, step * 3, 0, SchwarmView.birdBodyC.getWidth() - step * 6,
                                SchwarmView.birdBodyC.getHeight());
                        tintBitmap(SchwarmView.birdFrameJ, SchwarmView.breedColor1);
                        tintBitmap(SchwarmView.birdFrameK, SchwarmView.breedColor1);
                        tintBitmap(SchwarmView.birdFrameL, SchwarmView.breedColor1);
                    }
                    // Runs last, because it copies the frames and bodies built above.
                    createTintedBitmaps();
                }
                SchwarmView.needsReload = false;
                SchwarmView.needsRebuild = false;
            }
            // Outline coordinates are multiplied by globalScale, so a scale change needs this call
            // to take effect.
            float scale = SchwarmView.globalScale;
            // Fly mode draws separate strokes: every moveTo starts a new segment, so the path
            // encloses no area.
            if (SchwarmView.artFlyMode) {
                SchwarmView.artPath = new Path();
                SchwarmView.artPath.moveTo(scale * 0.0F, scale * 10.0F);
                SchwarmView.artPath.lineTo(scale * 0.0F, scale * -10.0F);
                SchwarmView.artPath.moveTo(scale * 0.0F, scale * -5.0F);
                SchwarmView.artPath.lineTo(scale * 3.0F, scale * -8.0F);
                SchwarmView.artPath.moveTo(scale * 0.0F, scale * -5.0F);
                SchwarmView.artPath.lineTo(-3.0F * scale, scale * -8.0F);
                SchwarmView.artPath.moveTo(scale * 0.0F, scale * 5.0F);
                SchwarmView.artPath.lineTo(3.0F * scale, scale * 8.0F);
                SchwarmView.artPath.moveTo(0.0F * scale, scale * 5.0F);
                SchwarmView.artPath.lineTo(-3.0F * scale, scale * 8.0F);
                SchwarmView.artPath.moveTo(scale * -8.0F, scale * 5.0F);
                SchwarmView.artPath.lineTo(scale * 8.0F, scale * -5.0F);
                SchwarmView.artPath.moveTo(scale * 4.0F, scale * -2.0F);
                SchwarmView.artPath.lineTo(scale * 8.0F, scale * -2.0F);
                SchwarmView.artPath.moveTo(scale * 4.0F, scale * -2.0F);
                SchwarmView.artPath.lineTo(scale * 5.0F, scale * -6.0F);
                SchwarmView.artPath.moveTo(scale * -4.0F, scale * 2.0F);
                SchwarmView.artPath.lineTo(scale * -8.0F, scale * 2.0F);
                SchwarmView.artPath.moveTo(scale * -4.0F, scale * 2.0F);
                SchwarmView.artPath.lineTo(scale * -5.0F, scale * 6.0F);
                SchwarmView.artPath.moveTo(scale * -8.0F, scale * -5.0F);
                SchwarmView.artPath.lineTo(scale * 8.0F, scale * 5.0F);
                SchwarmView.artPath.moveTo(scale * 4.0F, scale * 2.0F);
                SchwarmView.artPath.lineTo(8.0F * scale, scale * 2.0F);
                SchwarmView.artPath.moveTo(4.0F * scale, scale * 2.0F);
                SchwarmView.artPath.lineTo(5.0F * scale, scale * 6.0F);
                SchwarmView.artPath.moveTo(scale * -4.0F, scale * -2.0F);
                SchwarmView.artPath.lineTo(scale * -8.0F, scale * -2.0F);
                SchwarmView.artPath.moveTo(-4.0F * scale, scale * -2.0F);
                SchwarmView.artPath.lineTo(-5.0F * scale, scale * -6.0F);
            } else if (!SchwarmView.artType2Active) {
                SchwarmView.artPath = new Path();
                SchwarmView.artPath.moveTo(scale * 15.0F, 0.0F);
                SchwarmView.artPath.lineTo(-7.0F * scale, scale * 7.0F);
                SchwarmView.artPath.lineTo(-7.0F * scale, scale * -7.0F);
                SchwarmView.artPath.lineTo(scale * 15.0F, 0.0F);
                SchwarmView.artPath.close();
            } else {
                SchwarmView.artPath = new Path();
                SchwarmView.artPath.moveTo(scale * 11.0F, scale * 1.0F);
                SchwarmView.artPath.lineTo(scale * 15.0F, scale * 4.0F);
                SchwarmView.artPath.lineTo(16.0F * scale, scale * 3.0F);
                SchwarmView.artPath.lineTo(scale * 17.0F, scale * 5.0F);
                SchwarmView.artPath.lineTo(18.0F * scale, scale * 5.0F);
                SchwarmView.artPath.lineTo(19.0F * scale, scale * 7.0F);
                SchwarmView.artPath.lineTo(18.0F * scale, scale * 9.0F);
                SchwarmView.artPath.lineTo(19.0F * scale, scale * 11.0F);
                SchwarmView.artPath.lineTo(22.0F * scale, scale * 11.0F);
                SchwarmView.artPath.lineTo(22.0F * scale, scale * 12.0F);
                SchwarmView.artPath.lineTo(18.0F * scale, scale * 12.0F);
                SchwarmView.artPath.lineTo(scale * 17.0F, scale * 16.0F);
                SchwarmView.artPath.lineTo(scale * 15.0F, scale * 16.0F);
                SchwarmView.artPath.lineTo(14.0F * scale, scale * 17.0F);
                SchwarmView.artPath.lineTo(12.0F * scale, scale * 18.0F);
                SchwarmView.artPath.lineTo(scale * 11.0F, scale * 17.0F);
                SchwarmView.artPath.lineTo(scale * 8.0F, scale * 17.0F);
                SchwarmView.artPath.lineTo(4.0F * scale, scale * 15.0F);
                SchwarmView.artPath.lineTo(scale * 3.0F, scale * 13.0F);
                SchwarmView.artPath.lineTo(scale * 6.0F, scale * 14.0F);
                SchwarmView.artPath.lineTo(7.0F * scale, scale * 13.0F);
                SchwarmView.artPath.lineTo(3.0F * scale, scale * 9.0F);
                SchwarmView.artPath.lineTo(1.0F * scale, scale * 5.0F);
                SchwarmView.artPath.lineTo(7.0F * scale, scale * 6.0F);
                SchwarmView.artPath.lineTo(8.0F * scale, scale * 5.0F);
                SchwarmView.artPath.lineTo(scale * 11.0F, scale * 6.0F);
                SchwarmView.artPath.lineTo(11.0F * scale, scale * 1.0F);
                SchwarmView.artPath.close();
            }
            // A new list replaces the old one, so every call resets positions and drops special
            // birds; the workers pick up the new list on their next pass.
            SchwarmView.random = new Random();
            SchwarmView.birds = new ArrayList<>(SchwarmView.maxBirds);
            // Starting at 1 creates maxBirds - 1 birds. Example: maxBirds 45 gives 44 birds.
            for (int i = 1; i < SchwarmView.maxBirds; i++) {
                int special = SchwarmView.random.nextInt(3);
                if (!SchwarmView.breedEnabled) {
                    special = 0;
                }
                SchwarmView.birds.add(new Boid((int) (SchwarmView.random.nextInt(SchwarmView.screenWidth) * 0.8F + SchwarmView.screenWidth * 0.1F),
                        (int) (SchwarmView.random.nextInt(SchwarmView.screenHeight) * 0.8F + SchwarmView.screenHeight * 0.1F), special == 1));
            }
            PhysicsTask physics;
            // A task flagged as running is woken instead of duplicated. THREAD_POOL_EXECUTOR lets
            // the three tasks run at the same time, where plain execute would run them one after
            // another.
            if (SchwarmView.physicsTaskRunning && (physics = SchwarmView.this.physicsTask) != null) {
                physics.wake();
            } else {
                SchwarmView.this.physicsTask = new PhysicsTask();
                SchwarmView.this.physicsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                SchwarmView.physicsTaskRunning = Boolean.TRUE;
            }
            FlockTask flock;
            if (SchwarmView.flockTaskRunning && (flock = SchwarmView.this.flockTask) != null) {
                flock.wake();
            } else {
                SchwarmView.this.flockTask = new FlockTask();
                SchwarmView.this.flockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                SchwarmView.flockTaskRunning = Boolean.TRUE;
            }
            StepTask step;
            if (SchwarmView.stepTaskRunning && (step = SchwarmView.this.stepTask) != null) {
                step.wake();
            } else {
                SchwarmView.this.stepTask = new StepTask();
                SchwarmView.this.stepTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                SchwarmView.stepTaskRunning = Boolean.TRUE;
            }
            // The extra bird and the sprite exist only in art types 1 and 4.
            if (!SchwarmView.artFlyMode && !SchwarmView.artType2Active) {
                if (SchwarmView.falkeEnabled) {
                    spawnBird();
                }
                if (SchwarmView.waterEnabled) {
                    spawnSprite();
                }
            }
            this.paint = new Paint();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setAntiAlias(true);
            SchwarmView.this.textPaint = new Paint();
            SchwarmView.this.textPaint.setStyle(Paint.Style.FILL);
            SchwarmView.this.textPaint.setShader(null);
            SchwarmView.this.textPaint.setColor(Color.BLACK);
            // The fps text colour follows the lightness of backgroundColor: 0.5 or more gives
            // near-black text, less gives near-white.
            float[] hsl = new float[3];
            ColorUtils.colorToHSL(SchwarmView.backgroundColor, hsl);
            if (hsl[2] >= 0.5) {
                SchwarmView.this.textPaint.setColor(Color.parseColor("#FF010101"));
            }
            if (hsl[2] < 0.5) {
                SchwarmView.this.textPaint.setColor(Color.parseColor("#FFFEFEFE"));
            }
            SchwarmView.this.textPaint.setTextSize(SchwarmView.this.getResources().getDimensionPixelSize(R.dimen.textSize));
            this.paint.setAntiAlias(true);
            this.paint.setColor(Color.WHITE);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeWidth(10.0F);
            // Drawing at once also wakes the workers for the new list.
            drawFrame();
        }

        void loadPreferences() {
            // With false, defaults from pref_general are written only once, so values the user set
            // are kept.
            PreferenceManager.setDefaultValues(SchwarmView.this.getApplicationContext(), R.xml.pref_general, false);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SchwarmView.this.getApplicationContext());
            // The listener is off while fields are read and is registered again at the end; every
            // read falls back to the current static value.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            SchwarmView.backgroundType = prefs.getString("backgroundType", SchwarmView.backgroundType);
            SchwarmView.backgroundMode = Integer.parseInt(SchwarmView.backgroundType);
            SchwarmView.backgroundUri = prefs.getString("backguri", SchwarmView.backgroundUri);
            SchwarmView.fpsEnabled = prefs.getBoolean("fps", SchwarmView.fpsEnabled);
            SchwarmView.touchEnabled = prefs.getBoolean("touch", SchwarmView.touchEnabled);
            SchwarmView.breedEnabled = prefs.getBoolean("breed", SchwarmView.breedEnabled);
            SchwarmView.showFriends = prefs.getBoolean("showfriends", SchwarmView.showFriends);
            SchwarmView.simpleMode = prefs.getBoolean("simple", SchwarmView.simpleMode);
            SchwarmView.falkeEnabled = prefs.getBoolean("falke", SchwarmView.falkeEnabled);
            SchwarmView.waterEnabled = prefs.getBoolean("water", SchwarmView.waterEnabled);
            SchwarmView.hasBackground = SchwarmView.backgroundMode == 2 || SchwarmView.backgroundMode == 3 && !SchwarmView.backgroundUri.isEmpty();
            SchwarmView.backgroundColor = prefs.getInt("backcol", SchwarmView.backgroundColor);
            SchwarmView.breedColor1 = prefs.getInt("breedcol1", SchwarmView.breedColor1);
            SchwarmView.breedColor2 = prefs.getInt("breedcol2", SchwarmView.breedColor2);
            SchwarmView.falkeColor = prefs.getInt("falkecol", SchwarmView.falkeColor);
            SchwarmView.connectionColor = prefs.getInt("connectioncol", SchwarmView.connectionColor);
            // Kept without runningTime: the stored total already holds it, and hiding adds it
            // again.
            SchwarmView.allTimeRunning = prefs.getLong("alltimerunning", SchwarmView.allTimeRunning + SchwarmView.runningTime / 1000L)
                    - SchwarmView.runningTime / 1000L;
            SchwarmView.scrollEnabled = prefs.getBoolean("scroll", SchwarmView.scrollEnabled);
            SchwarmView.parallaxEnabled = prefs.getBoolean("parallax", SchwarmView.parallaxEnabled);
            SchwarmView.undozeEnabled = prefs.getBoolean("undoze", SchwarmView.undozeEnabled);
            SchwarmView.optimizeBirds = prefs.getBoolean("optimizebirds", SchwarmView.optimizeBirds);
            SchwarmView.delayMillis = Integer.parseInt(prefs.getString("delay", String.valueOf(SchwarmView.delayMillis)));
            SchwarmView.maxBirds = Integer.parseInt(prefs.getString("maxbirds", String.valueOf(SchwarmView.maxBirds)));
            SchwarmView.globalScale = Float.parseFloat(prefs.getString("globalsize", String.valueOf(SchwarmView.globalScale)));
            // Art type 1 leaves artName unchanged, starting from its field value; types 2 to 4
            // take entries 1 to 3 of the art name array.
            String artTypePreference = prefs.getString("artType", "1");
            String[] artTypes = SchwarmView.this.getResources().getStringArray(R.array.entryValues_list_art_numbers);
            SchwarmView.artFlyMode = false;
            SchwarmView.artType2Active = false;
            SchwarmView.artType4Active = false;
            if ("2".equals(artTypePreference)) {
                SchwarmView.artType2Active = true;
                SchwarmView.artName = artTypes[1];
            }
            if ("3".equals(artTypePreference)) {
                SchwarmView.artFlyMode = true;
                SchwarmView.artName = artTypes[2];
            }
            if ("4".equals(artTypePreference)) {
                SchwarmView.artType4Active = true;
                SchwarmView.artName = artTypes[3];
            }
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        // Points along the screen edges that the birds avoid.
        void buildBoundaries() {
            if (!SchwarmView.artFlyMode && !SchwarmView.artType2Active) {
                int numPoints = SchwarmView.screenWidth / 15 * 2;
                int capacity = SchwarmView.artType4Active ? numPoints + SchwarmView.screenHeight / 15 * 2 : numPoints;
                SchwarmView.edgePoints = new ArrayList<>(capacity);
                for (int x = 0; x < SchwarmView.screenWidth; x += 15) {
                    SchwarmView.edgePoints.add(new PointHolder(x, 10.0F));
                    SchwarmView.edgePoints.add(new PointHolder(x, SchwarmView.screenHeight - 10));
                }
                if (SchwarmView.artType4Active) {
                    for (int y = 0; y < SchwarmView.screenHeight; y += 15) {
                        SchwarmView.edgePoints.add(new PointHolder(10.0F, y));
                        SchwarmView.edgePoints.add(new PointHolder(SchwarmView.screenWidth - 10, y));
                    }
                }
                return;
            }
            SchwarmView.edgePoints = new ArrayList<>();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (SchwarmView.touchEnabled && action.equals(WallpaperManager.COMMAND_TAP)) {
                try {
                    if (!SchwarmView.tapBusy) {
                        new TapFeedbackTask().execute(new String[]{""});
                    }
                } catch (Exception e) {
                    Log.e("Exception COMMAND_TAP", "" + e);
                }
            }
            return null;
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            setTouchEventsEnabled(true);
            SchwarmView.this.gestureDetector = new GestureDetector(SchwarmView.this.getApplicationContext(), new GestureListener());
            SchwarmView.srcRect = new Rect();
            SchwarmView.destRect = new Rect();
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(SchwarmView.this.getApplication()));
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            if (!SchwarmView.this.visible && xOffset != 0.0F && xOffset != 0.5F) {
                SchwarmView.this.visible = Boolean.TRUE;
            }
            if (SchwarmView.scrollEnabled) {
                SchwarmView.parallaxOffset = xOffset;
            } else {
                SchwarmView.parallaxOffset = 0.5F;
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("delay".equals(key)) {
                SchwarmView.delayMillis = Integer.parseInt(sharedPreferences.getString("delay", String.valueOf(SchwarmView.delayMillis)));
                // Resetting the averaging stops frames timed under the old delay from mixing into
                // the next fps value.
                SchwarmView.this.frameIndex = 0;
                SchwarmView.this.frameTimeSum = 0.0;
            }
            if ("maxbirds".equals(key)) {
                int birdCount = Integer.parseInt(sharedPreferences.getString("maxbirds", String.valueOf(SchwarmView.maxBirds)));
                int numBirds = SchwarmView.birds.size();
                // Fewer birds are removed through trimBirds; more birds are added with the same
                // placement rules as in reloadBackground.
                if (birdCount < numBirds) {
                    SchwarmView.this.trimBirds(birdCount);
                } else {
                    for (int j = 1; j < birdCount - numBirds; j++) {
                        int special = SchwarmView.random.nextInt(3);
                        if (!SchwarmView.breedEnabled) {
                            special = 0;
                        }
                        SchwarmView.birds.add(new Boid((int) (SchwarmView.random.nextInt(SchwarmView.screenWidth) * 0.8F + SchwarmView.screenWidth * 0.1F),
                                (int) (SchwarmView.random.nextInt(SchwarmView.screenHeight) * 0.8F + SchwarmView.screenHeight * 0.1F),
                                special == 1));
                    }
                    SchwarmView.maxBirds = SchwarmView.birds.size();
                }
                SchwarmView.peakBirds = SchwarmView.birds.size();
                drawFrame();
            }
            if ("globalsize".equals(key)) {
                float newScale = Float.parseFloat(sharedPreferences.getString("globalsize", "1.4"));
                // Rebuilding only on a real change avoids needless bitmap work when the same value
                // is written again.
                if (SchwarmView.globalScale != newScale) {
                    SchwarmView.globalScale = newScale;
                    SchwarmView.needsReload = true;
                    if (SchwarmView.autoApply) {
                        reloadBackground(false);
                    }
                }
            }
            if ("backgroundType".equals(key)) {
                int oldBackgroundMode = SchwarmView.backgroundMode;
                SchwarmView.backgroundType = sharedPreferences.getString("backgroundType", SchwarmView.backgroundType);
                SchwarmView.backgroundMode = Integer.parseInt(SchwarmView.backgroundType);
                if (oldBackgroundMode != SchwarmView.backgroundMode) {
                    SchwarmView.needsReload = true;
                    if (SchwarmView.autoApply) {
                        reloadBackground(false);
                    }
                }
            }
            if ("breed".equals(key)) {
                SchwarmView.breedEnabled = sharedPreferences.getBoolean("breed", false);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("falke".equals(key)) {
                SchwarmView.falkeEnabled = sharedPreferences.getBoolean("falke", false);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("water".equals(key)) {
                SchwarmView.waterEnabled = sharedPreferences.getBoolean("water", false);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("touch".equals(key)) {
                SchwarmView.touchEnabled = sharedPreferences.getBoolean("touch", false);
            }
            if ("simple".equals(key)) {
                SchwarmView.simpleMode = sharedPreferences.getBoolean("simple", true);
                // Simple mode sets a fixed target of 100 birds, and switching it off sets 50.
                SchwarmView.needsRebuild = true;
                if (SchwarmView.simpleMode) {
                    SchwarmView.maxBirds = 100;
                } else {
                    SchwarmView.maxBirds = 50;
                }
                SchwarmView.peakBirds = SchwarmView.maxBirds;
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("showfriends".equals(key)) {
                SchwarmView.showFriends = sharedPreferences.getBoolean("showfriends", false);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("backcol".equals(key)) {
                // Here the text turns pure black or white; when autoApply is on, reloadBackground
                // then sets the near-black or near-white values.
                int color = SchwarmView.backgroundColor = sharedPreferences.getInt("backcol", Color.LTGRAY);
                float[] hsl = new float[3];
                ColorUtils.colorToHSL(color, hsl);
                if (hsl[2] >= 0.5) {
                    SchwarmView.this.textPaint.setColor(Color.BLACK);
                }
                if (hsl[2] < 0.5) {
                    SchwarmView.this.textPaint.setColor(Color.WHITE);
                }
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("breedcol1".equals(key)) {
                SchwarmView.breedColor1 = sharedPreferences.getInt("breedcol1", SchwarmView.breedColor1);
                // Colour changes set needsRebuild, so the bird bitmaps are tinted again while the
                // background is not decoded again.
                SchwarmView.needsRebuild = true;
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("breedcol2".equals(key)) {
                SchwarmView.breedColor2 = sharedPreferences.getInt("breedcol2", SchwarmView.breedColor2);
                SchwarmView.needsRebuild = true;
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("falkecol".equals(key)) {
                SchwarmView.falkeColor = sharedPreferences.getInt("falkecol", SchwarmView.falkeColor);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("connectioncol".equals(key)) {
                SchwarmView.connectionColor = sharedPreferences.getInt("connectioncol", SchwarmView.connectionColor);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("fps".equals(key)) {
                SchwarmView.fpsEnabled = sharedPreferences.getBoolean("fps", false);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("optimizebirds".equals(key)) {
                SchwarmView.optimizeBirds = sharedPreferences.getBoolean("optimizebirds", false);
                // Changing this key also resets the target and peak to the stored maxbirds value.
                SchwarmView.peakBirds = SchwarmView.maxBirds = Integer.parseInt(sharedPreferences.getString("maxbirds",
                        String.valueOf(SchwarmView.maxBirds)));
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("scroll".equals(key)) {
                SchwarmView.scrollEnabled = sharedPreferences.getBoolean("scroll", true);
            }
            if ("parallax".equals(key)) {
                SchwarmView.parallaxEnabled = sharedPreferences.getBoolean("parallax", true);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("undoze".equals(key)) {
                SchwarmView.undozeEnabled = sharedPreferences.getBoolean("undoze", true);
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("backguri".equals(key)) {
                SchwarmView.backgroundUri = sharedPreferences.getString("backguri", SchwarmView.backgroundUri);
                // A non-empty URI selects mode 3 and an empty one selects the built-in image.
                if (!SchwarmView.backgroundUri.isEmpty()) {
                    SchwarmView.backgroundType = "3";
                } else {
                    SchwarmView.backgroundType = "2";
                }
                SchwarmView.backgroundMode = Integer.parseInt(SchwarmView.backgroundType);
                SchwarmView.needsReload = true;
                if (SchwarmView.autoApply) {
                    reloadBackground(false);
                }
            }
            if ("artType".equals(key)) {
                // The flock is trimmed back to the stored count before the art type changes.
                SchwarmView.this.trimBirds(Integer.parseInt(sharedPreferences.getString("maxbirds", String.valueOf(SchwarmView.maxBirds))));
                SchwarmView.peakBirds = SchwarmView.maxBirds;
                // Art type 2 tints with a fixed grey in breedColor2; the others take the user's
                // colour back.
                SchwarmView.breedColor2 = sharedPreferences.getInt("breedcol2", SchwarmView.breedColor2);
                String artTypePreference = sharedPreferences.getString("artType", "1");
                if ("1".equals(artTypePreference)) {
                    SchwarmView.artType4Active = false;
                    SchwarmView.artFlyMode = false;
                    SchwarmView.artType2Active = false;
                    SchwarmView.needsReload = true;
                    if (SchwarmView.autoApply) {
                        reloadBackground(false);
                    }
                }
                if ("2".equals(artTypePreference)) {
                    SchwarmView.artType4Active = false;
                    SchwarmView.artFlyMode = false;
                    SchwarmView.artType2Active = true;
                    SchwarmView.needsReload = true;
                    if (SchwarmView.autoApply) {
                        reloadBackground(false);
                    }
                }
                if ("3".equals(artTypePreference)) {
                    SchwarmView.artType4Active = false;
                    SchwarmView.artFlyMode = true;
                    SchwarmView.artType2Active = false;
                    SchwarmView.needsReload = true;
                    if (SchwarmView.autoApply) {
                        reloadBackground(false);
                    }
                }
                if ("4".equals(artTypePreference)) {
                    SchwarmView.artType4Active = true;
                    SchwarmView.artFlyMode = false;
                    SchwarmView.artType2Active = false;
                    SchwarmView.needsReload = true;
                    if (!SchwarmView.optimizeBirds) {
                        // Without optimizing, art type 4 multiplies the target by ten. Example: 45
                        // becomes 450, which reloadBackground then creates as 449 birds.
                        SchwarmView.peakBirds = SchwarmView.maxBirds *= 10;
                    }
                    if (SchwarmView.autoApply) {
                        reloadBackground(false);
                    }
                }
            }
            SchwarmView.hasBackground = SchwarmView.backgroundMode == 2 || SchwarmView.backgroundMode == 3 && !SchwarmView.backgroundUri.isEmpty();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            SchwarmView.this.textOffset = SchwarmView.this.navigationBarHeight();
            SchwarmView.screenWidth = width;
            SchwarmView.screenHeight = height;
            this.handler.removeCallbacks(this.drawRunnable);
            super.onSurfaceChanged(holder, format, SchwarmView.screenWidth, SchwarmView.screenHeight);
            setSurfaceSize(SchwarmView.screenWidth, SchwarmView.screenHeight);
            SchwarmView.needsRebuild = false;
            reloadBackground(true);
            SchwarmView.sessionStart = System.currentTimeMillis();
            this.handler.post(this.drawRunnable);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            SchwarmView.runningTime = SchwarmView.runningTime + (System.currentTimeMillis() - SchwarmView.sessionStart);
            this.handler.removeCallbacks(this.drawRunnable);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (!SchwarmView.this.visible) {
                SchwarmView.this.gestureDetector.onTouchEvent(event);
            }
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                SchwarmView.sessionStart = System.currentTimeMillis();
                if (SchwarmView.parallaxEnabled && SchwarmView.hasBackground) {
                    SchwarmView.this.sensorManager.registerListener(SchwarmView.this,
                            SchwarmView.this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_UI);
                    SchwarmView.lastSensorTime = System.currentTimeMillis();
                }
                this.handler.post(this.drawRunnable);
                if (!SchwarmView.physicsTaskRunning) {
                    SchwarmView.this.physicsTask = new PhysicsTask();
                    SchwarmView.this.physicsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    SchwarmView.physicsTaskRunning = Boolean.TRUE;
                } else {
                    SchwarmView.this.physicsTask.wake();
                }
                if (!SchwarmView.flockTaskRunning) {
                    SchwarmView.this.flockTask = new FlockTask();
                    SchwarmView.this.flockTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    SchwarmView.flockTaskRunning = Boolean.TRUE;
                } else {
                    SchwarmView.this.flockTask.wake();
                }
                if (!SchwarmView.stepTaskRunning) {
                    SchwarmView.this.stepTask = new StepTask();
                    SchwarmView.this.stepTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    SchwarmView.stepTaskRunning = Boolean.TRUE;
                } else {
                    SchwarmView.this.stepTask.wake();
                }
            } else {
                SchwarmView.runningTime = SchwarmView.runningTime + (System.currentTimeMillis() - SchwarmView.sessionStart);
                // The host hides an engine before destroying its surface, which adds from
                // sessionStart too.
                SchwarmView.sessionStart = System.currentTimeMillis();
                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(SchwarmView.this.getApplicationContext()).edit();
                ed.putLong("runningtime", SchwarmView.runningTime);
                // allTimeRunning is kept without the current runningTime, so the stored total is
                // that value plus runningTime in seconds.
                ed.putLong("alltimerunning", SchwarmView.allTimeRunning + (int) (SchwarmView.runningTime / 1000L));
                ed.apply();
                // Example: runningTime 650000 ms passes 600000, so a backup is requested and the
                // next threshold becomes 1200000 ms.
                if (SchwarmView.runningTime > SchwarmView.saveInterval) {
                    SchwarmView.backupManager.dataChanged();
                    SchwarmView.saveInterval = SchwarmView.saveInterval + 600000L;
                }
                if (SchwarmView.parallaxEnabled && SchwarmView.hasBackground) {
                    SchwarmView.this.sensorManager.unregisterListener(SchwarmView.this);
                    // Clearing the time switches off the timeout check while the sensor is
                    // unregistered.
                    SchwarmView.lastSensorTime = 0.0;
                }
                this.handler.removeCallbacks(this.drawRunnable);
            }
        }

        // Blocks further taps for one second.
        private class TapFeedbackTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... args) {
                SchwarmView.tapBusy = true;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SchwarmView.tapBusy = false;
                return null;
            }
        }
    }

    // Worker loop: runs once over all birds, then waits until wake() is called.
    private static class StepTask extends AsyncTask<Void, String, Void> {
        /**
         * Only wake writes this flag; the loop below runs while it is true.
         */
        boolean running = true;
        boolean paused = false;
        private final String lockName;

        private StepTask() {
            lockName = "TheArk";
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each turn makes one pass over the birds from the last to the first, then sets paused
            // and waits for a wake.
            while (this.running) {
                ArrayList<Boid> birdList = SchwarmView.birds;
                if (birdList != null) {
                    int size = birdList.size();
                    while (--size >= 0 && this.running) {
                        try {
                            // The static list is read again for each bird, so a list replaced or
                            // shrunk during the pass raises errors that are caught and the bird
                            // skipped.
                            SchwarmView.birds.get(size).computeObstacleForce();
                        } catch (NullPointerException | IndexOutOfBoundsException | ConcurrentModificationException e) {
                        }
                    }
                }
                if (this.running) {
                    requestPause();
                }
                if (this.paused) {
                    // String literals are interned, so lockName "TheArk" is a single monitor
                    // shared by StepTask, FlockTask and PhysicsTask.
                    synchronized (lockName) {
                        try {
                            lockName.wait();
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                        // The pause ends only after being woken; isIdle then reports false until
                        // the next pass finishes.
                        this.paused = false;
                    }
                }
            }
            SchwarmView.stepTaskRunning = Boolean.FALSE;
            return null;
        }

        /**
         * drawFrame calls wake only when this is true, that is between a finished pass and the
         * next wake.
         */
        public boolean isIdle() {
            return this.paused || !this.running;
        }

        public void requestPause() {
            this.paused = true;
        }

        /**
         * notify wakes a single thread waiting on the shared monitor, which need not be this
         * task's own; drawFrame calls wake on each idle task, so up to three notifies go out per
         * frame.
         */
        public void wake() {
            this.running = true;
            synchronized (lockName) {
                lockName.notify();
            }
        }
    }

    /**
     * Same pass-then-wait protocol as StepTask on the same monitor; each pass calls findNeighbors
     * on every bird.
     */
    private static class FlockTask extends AsyncTask<Void, String, Void> {
        boolean running = true;
        boolean paused = false;
        private final String lockName;

        private FlockTask() {
            lockName = "TheArk";
        }

        @Override
        protected Void doInBackground(Void... params) {
            // One pass runs from the last bird to the first, then the task marks itself paused and
            // waits on the shared monitor.
            while (this.running) {
                ArrayList<Boid> birdList = SchwarmView.birds;
                if (birdList != null) {
                    int size = birdList.size();
                    while (--size >= 0 && this.running) {
                        try {
                            // Errors from a list changed by the draw loop or by a preference
                            // change are caught and the bird skipped.
                            SchwarmView.birds.get(size).findNeighbors();
                        } catch (NullPointerException | IndexOutOfBoundsException | ConcurrentModificationException e) {
                        }
                    }
                }
                if (this.running) {
                    requestPause();
                }
                if (this.paused) {
                    synchronized (lockName) {
                        try {
                            lockName.wait();
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                        this.paused = false;
                    }
                }
            }
            SchwarmView.flockTaskRunning = Boolean.FALSE;
            return null;
        }

        public boolean isIdle() {
            return this.paused || !this.running;
        }

        public void requestPause() {
            this.paused = true;
        }

        /**
         * Like StepTask.wake, this wakes one waiting thread on the shared monitor, not necessarily
         * this task's.
         */
        public void wake() {
            this.running = true;
            synchronized (lockName) {
                lockName.notify();
            }
        }
    }

    /**
     * Same pass-then-wait protocol on the same monitor; each pass updates every bird and then
     * moves it by its steering.
     */
    private static class PhysicsTask extends AsyncTask<Void, String, Void> {
        boolean running = true;
        boolean paused = false;
        private final String lockName;

        private PhysicsTask() {
            lockName = "TheArk";
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (this.running) {
                ArrayList<Boid> birdList = SchwarmView.birds;
                if (birdList != null) {
                    int size = birdList.size();
                    while (--size >= 0 && this.running) {
                        try {
                            Boid boid = SchwarmView.birds.get(size);
                            // update runs before the move, so each position change uses the
                            // steering computed in this same pass.
                            boid.update();
                            boid.position.add(boid.steering);
                        } catch (NullPointerException | IndexOutOfBoundsException | ConcurrentModificationException e) {
                        }
                    }
                }
                if (this.running) {
                    requestPause();
                }
                if (this.paused) {
                    synchronized (lockName) {
                        try {
                            lockName.wait();
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                        this.paused = false;
                    }
                }
            }
            SchwarmView.physicsTaskRunning = Boolean.FALSE;
            return null;
        }

        public boolean isIdle() {
            return this.paused || !this.running;
        }

        public void requestPause() {
            this.paused = true;
        }

        /**
         * Like the other wake methods, this wakes one waiting thread on the shared monitor, not
         * necessarily this task's.
         */
        public void wake() {
            this.running = true;
            synchronized (lockName) {
                lockName.notify();
            }
        }
    }
}
