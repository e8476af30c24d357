package H0;

import android.os.IBinder;

/**
 * Stand-in for the calling side of the ad SDK's listener interface n0_2.
 */
public final class m0_2 extends a_2 implements n0_2 {
    m0_2(IBinder binder) {
        super(binder, n0_2.class.getName());
    }

    public static n0_2 f3(IBinder binder) {
        return f3(binder, n0_2.class, m0_2::new);
    }
}
