package C0;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Stand-in for the ad SDK's base of the safe parcelables; the SDK's AbstractSafeParcelable does
 * the work.
 */
public abstract class a_2 extends AbstractSafeParcelable {
}
