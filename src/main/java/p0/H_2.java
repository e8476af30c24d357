/*
 * Stub side of IAdLoaderBuilder: e3 dispatches binder transaction codes to the abstract methods of
 * I_2. Each case reads its arguments from the parcel in a fixed order, passes the parcel to
 * H0.c_2.c, calls the matching method and writes the no-exception marker. Only code 1 also writes
 * a value back, namely the F_2 loader returned by a. Codes without a case, including 11 and 12,
 * return false.
 */
package p0;

import H0.a1;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public abstract class H_2 extends H0.b_2 implements I_2 {
    public H_2() {
        super("com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
    }

    @Override
    protected final boolean e3(int code, Parcel data, Parcel reply, int flags) {
        // Both start null and stay null when the caller sends a null binder, so J2 and m2 can
        // receive null.
        X_2 provider = null;
        z_2 adListener = null;
        switch (code) {
            case 1:
                {
                    F_2 loader = a();
                    reply.writeNoException();
                    // The reply holds the no-exception marker first and the loader after it, so
                    // the reader has to use the same order.
                    H0.c_2.f(reply, loader);
                    break;
                }
            case 2:
                {
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        // queryLocalInterface yields the object itself when it lives in this
                        // process and implements z_2; otherwise a new x_2 is built around the
                        // binder.
                        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdListener");
                        adListener = local instanceof z_2 ? (z_2) local : new x_2(binder);
                    }
                    H0.c_2.c(data);
                    J2(adListener);
                    reply.writeNoException();
                    break;
                }
            case 3:
                {
                    H0.k0_2 listener = H0.j0_2.f3(data.readStrongBinder());
                    H0.c_2.c(data);
                    Z0(listener);
                    reply.writeNoException();
                    break;
                }
            case 4:
                {
                    H0.n0_2 listener = H0.m0_2.f3(data.readStrongBinder());
                    H0.c_2.c(data);
                    u1(listener);
                    reply.writeNoException();
                    break;
                }
            case 5:
                {
                    String name = data.readString();
                    // Three values are read in the order string, first binder, second binder, so
                    // the sender must write them in the same order.
                    H0.t0_2 listener = H0.s0_2.f3(data.readStrongBinder());
                    H0.q0_2 secondListener = H0.p0_2.f3(data.readStrongBinder());
                    H0.c_2.c(data);
                    f0(name, listener, secondListener);
                    reply.writeNoException();
                    break;
                }
            case 6:
                {
                    H0.Q_2 options = (H0.Q_2) H0.c_2.a(data, H0.Q_2.CREATOR);
                    H0.c_2.c(data);
                    V0(options);
                    reply.writeNoException();
                    break;
                }
            case 7:
                {
                    IBinder binder = data.readStrongBinder();
                    if (binder != null) {
                        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
                        // Unlike case 2, the fallback here builds X_2 itself around the binder.
                        provider = local instanceof X_2 ? (X_2) local : new X_2(binder);
                    }
                    H0.c_2.c(data);
                    m2(provider);
                    reply.writeNoException();
                    break;
                }
            case 8:
                {
                    H0.w0_2 listener = H0.v0_2.f3(data.readStrongBinder());
                    // The listener binder is read before the t1 parameters; reading them in the
                    // other order would misread the parcel.
                    t1 params = (t1) H0.c_2.a(data, t1.CREATOR);
                    H0.c_2.c(data);
                    E2(listener, params);
                    reply.writeNoException();
                    break;
                }
            case 9:
                {
                    n0.f_2 options = (n0.f_2) H0.c_2.a(data, n0.f_2.CREATOR);
                    H0.c_2.c(data);
                    P1(options);
                    reply.writeNoException();
                    break;
                }
            case 10:
                {
                    H0.z0_2 listener = H0.y0_2.f3(data.readStrongBinder());
                    H0.c_2.c(data);
                    M1(listener);
                    reply.writeNoException();
                    break;
                }
            case 13:
                {
                    H0.X0_2 options = (H0.X0_2) H0.c_2.a(data, H0.X0_2.CREATOR);
                    H0.c_2.c(data);
                    G(options);
                    reply.writeNoException();
                    break;
                }
            case 14:
                {
                    H0.b1 listener = a1.f3(data.readStrongBinder());
                    H0.c_2.c(data);
                    n0(listener);
                    reply.writeNoException();
                    break;
                }
            case 15:
                {
                    n0.a_2 options = (n0.a_2) H0.c_2.a(data, n0.a_2.CREATOR);
                    H0.c_2.c(data);
                    N(options);
                    reply.writeNoException();
                    break;
                }
            // Any code without a case above lands here, including 11, 12, 0 and values above 15.
            default:
                return false;
        }
        return true;
    }
}
