/*
 * Callback contract for ad loading: j takes no arguments and F0 takes an I0_2 error.
 */
package p0;

import android.os.IInterface;

public interface C_2 extends IInterface {
    void F0(I0_2 error);

    void j();
}
