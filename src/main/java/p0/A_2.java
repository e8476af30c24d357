package p0;

import android.os.IBinder;

/**
 * Calling side of the ad-load callback interface. The descriptor must equal the one B_2 registers.
 */
public final class A_2 extends H0.a_2 implements C_2 {
    A_2(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }
}
