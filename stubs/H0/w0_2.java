package H0;

import android.os.IInterface;

/**
 * Stand-in for one of the ad SDK's listener interfaces that the ad-loader builder takes.
 */
public interface w0_2 extends IInterface {
}
