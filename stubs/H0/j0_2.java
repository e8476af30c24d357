package H0;

import android.os.IBinder;

/**
 * Stand-in for the calling side of the ad SDK's listener interface k0_2.
 */
public final class j0_2 extends a_2 implements k0_2 {
    j0_2(IBinder binder) {
        super(binder, k0_2.class.getName());
    }

    public static k0_2 f3(IBinder binder) {
        return f3(binder, k0_2.class, j0_2::new);
    }
}
