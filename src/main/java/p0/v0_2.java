/*
 * Ties a remote binder to the response-info descriptor string handed to H0.a_2.
 */
package p0;

import android.os.IBinder;

/**
 * Calling side of the response-info interface w0_2 over a remote binder.
 */
public final class v0_2 extends H0.a_2 implements w0_2 {
    v0_2(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IResponseInfo");
    }
}
