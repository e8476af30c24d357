/*
 * Ties a remote binder to the ad listener descriptor string handed to H0.a_2.
 */
package p0;

import android.os.IBinder;

/**
 * Calling side of the ad listener interface z_2 over a remote binder.
 */
public final class x_2 extends H0.a_2 implements z_2 {
    x_2(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdListener");
    }
}
