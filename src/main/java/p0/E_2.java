/*
 * Stub side of IAdLoader: e3 dispatches codes 1 to 5 to X0, a, c, b and H0. It reads arguments in
 * the same order D_2 writes them and puts any result after the no-exception marker. Codes outside
 * 1 to 5 return false.
 */
package p0;

import android.os.Parcel;

public abstract class E_2 extends H0.b_2 implements F_2 {
    public E_2() {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    protected final boolean e3(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            p1 request = (p1) H0.c_2.a(data, p1.CREATOR);
            H0.c_2.c(data);
            X0(request);
            reply.writeNoException();
        } else if (code == 2) {
            String result = a();
            reply.writeNoException();
            reply.writeString(result);
        } else if (code == 3) {
            boolean result = c();
            reply.writeNoException();
            // The boolean travels as 1 or 0, and D_2.c decodes any nonzero value as true.
            reply.writeInt(result ? 1 : 0);
        } else if (code == 4) {
            String result = b();
            reply.writeNoException();
            reply.writeString(result);
        } else if (code != 5) {
            return false;
        } else {
            p1 request = (p1) H0.c_2.a(data, p1.CREATOR);
            // The count is read after the request, mirroring D_2.H0, which writes the request
            // first.
            int count = data.readInt();
            H0.c_2.c(data);
            H0(request, count);
            reply.writeNoException();
        }
        return true;
    }
}
