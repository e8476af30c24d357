/*
 * Receiving side of IAdLoadCallback: e3 routes code 1 to j and code 2 to F0 with an I0_2 built
 * through I0_2.CREATOR. It then writes the no-exception marker, and it returns false for any other
 * code.
 */
package p0;

import android.os.Parcel;

public abstract class B_2 extends H0.b_2 implements C_2 {
    public B_2() {
        super("com.google.android.gms.ads.internal.client.IAdLoadCallback");
    }

    @Override
    protected final boolean e3(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            I0_2 error = (I0_2) H0.c_2.a(data, I0_2.CREATOR);
            H0.c_2.c(data);
            F0(error);
        } else {
            j();
        }
        reply.writeNoException();
        return true;
    }
}
