package H0;

import android.os.IBinder;

/**
 * Stand-in for the calling side of the ad SDK's listener interface t0_2.
 */
public final class s0_2 extends a_2 implements t0_2 {
    s0_2(IBinder binder) {
        super(binder, t0_2.class.getName());
    }

    public static t0_2 f3(IBinder binder) {
        return f3(binder, t0_2.class, s0_2::new);
    }
}
