/*
 * Methods offered by IAdLoaderBuilder and served by the dispatch in H_2; a returns the F_2 loader,
 * and the others take listeners, options, a name or a provider.
 */
package p0;

import android.os.IInterface;

public interface I_2 extends IInterface {
    void E2(H0.w0_2 listener, t1 params);

    void G(H0.X0_2 options);

    void J2(z_2 listener);

    void M1(H0.z0_2 listener);

    void N(n0.a_2 options);

    void P1(n0.f_2 options);

    void V0(H0.Q_2 options);

    void Z0(H0.k0_2 listener);

    F_2 a();

    void f0(String name, H0.t0_2 listener, H0.q0_2 secondListener);

    void m2(X_2 provider);

    void n0(H0.b1 listener);

    void u1(H0.n0_2 listener);
}
