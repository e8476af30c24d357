package H0;

import android.os.IBinder;

/**
 * Stand-in for the calling side of the ad SDK's listener interface q0_2.
 */
public final class p0_2 extends a_2 implements q0_2 {
    p0_2(IBinder binder) {
        super(binder, q0_2.class.getName());
    }

    public static q0_2 f3(IBinder binder) {
        return f3(binder, q0_2.class, p0_2::new);
    }
}
