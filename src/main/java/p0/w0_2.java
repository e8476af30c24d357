package p0;

import android.os.IInterface;

/**
 * Response-info interface that an I0_2 error carries as its binder.
 */
public interface w0_2 extends IInterface {
}
