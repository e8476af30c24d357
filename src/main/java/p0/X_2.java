/*
 * Wraps a remote binder under the correlation-id provider descriptor string, which H0.a_2 receives
 * with it.
 */
package p0;

import android.os.IBinder;

/**
 * Correlation-id provider that the ad-loader builder I_2 takes in m2, over its binder.
 */
public class X_2 extends H0.a_2 {
    X_2(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
    }
}
