package p0;

import android.os.IInterface;

/**
 * Ad listener interface that the ad-loader builder I_2 takes in J2.
 */
public interface z_2 extends IInterface {
}
