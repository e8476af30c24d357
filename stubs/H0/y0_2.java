package H0;

import android.os.IBinder;

/**
 * Stand-in for the calling side of the ad SDK's listener interface z0_2.
 */
public final class y0_2 extends a_2 implements z0_2 {
    y0_2(IBinder binder) {
        super(binder, z0_2.class.getName());
    }

    public static z0_2 f3(IBinder binder) {
        return f3(binder, z0_2.class, y0_2::new);
    }
}
