/*
 * Client proxy for IAdLoadCallback: F0 writes the error into a parcel and sends it with code 2,
 * and j sends code 1; these codes match the dispatch in B_2.
 */
package p0;

import android.os.IBinder;
import android.os.Parcel;

public final class A_2 extends H0.a_2 implements C_2 {
    A_2(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }

    @Override
    public final void F0(I0_2 error) {
        Parcel data = e3();
        H0.c_2.d(data, error);
        g3(2, data);
    }

    @Override
    public final void j() {
        g3(1, e3());
    }
}
