package H0;

import android.os.IBinder;

/**
 * Stand-in for the calling side of the ad SDK's listener interface b1.
 */
public final class a1 extends a_2 implements b1 {
    a1(IBinder binder) {
        super(binder, b1.class.getName());
    }

    public static b1 f3(IBinder binder) {
        return f3(binder, b1.class, a1::new);
    }
}
