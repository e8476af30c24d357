/*
 * Client proxy for IAdLoader. X0 and H0 send a p1 request through g3 under codes 1 and 5, with H0
 * also appending an int after the request. a, c and b call d3 with codes 2, 3 and 4 and read back
 * a string, an int used as a boolean, or a string, recycling the reply parcel afterwards. These
 * codes and the argument order match the dispatch in E_2.
 */
package p0;

import android.os.IBinder;
import android.os.Parcel;

public final class D_2 extends H0.a_2 implements F_2 {
    D_2(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    public final void X0(p1 request) {
        Parcel data = e3();
        H0.c_2.d(data, request);
        g3(1, data);
    }

    @Override
    public final String a() {
        Parcel reply = d3(2, e3());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final String b() {
        Parcel reply = d3(4, e3());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean c() {
        Parcel reply = d3(3, e3());
        // Any nonzero int reads as true, which fits E_2 writing 1 or 0.
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }

    @Override
    public final void H0(p1 request, int count) {
        Parcel data = e3();
        H0.c_2.d(data, request);
        data.writeInt(count);
        g3(5, data);
    }
}
