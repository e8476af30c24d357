package name.dorneren.schwarmwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

    @Test
    public void startScreenOpensFromTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SetWallpaperActivity.class.getName(), launch.getComponent().getClassName());
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class, launch).setup().get();
        assertEquals("Schwarm", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Set wallpaper", ((Button) activity.findViewById(R.id.button_set_wallpaper)).getText().toString());
        assertNotNull(activity.findViewById(R.id.adViewSetWallpaper));
    }
}
