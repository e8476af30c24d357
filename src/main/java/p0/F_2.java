/*
 * Calls offered by IAdLoader, which D_2 proxies and E_2 serves.
 */
package p0;

import android.os.IInterface;

public interface F_2 extends IInterface {
    void H0(p1 request, int count);

    void X0(p1 request);

    String a();

    String b();

    boolean c();
}
