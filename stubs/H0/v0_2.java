package H0;

import android.os.IBinder;

/**
 * Stand-in for the calling side of the ad SDK's listener interface w0_2.
 */
public final class v0_2 extends a_2 implements w0_2 {
    v0_2(IBinder binder) {
        super(binder, w0_2.class.getName());
    }

    public static w0_2 f3(IBinder binder) {
        return f3(binder, w0_2.class, v0_2::new);
    }
}
