package H0;

import android.os.IInterface;

/**
 * Stand-in for one of the ad SDK's listener interfaces that the ad-loader builder takes.
 */
public interface z0_2 extends IInterface {
}
