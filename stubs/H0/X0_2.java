package H0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stand-in for one of the ad SDK's option parcelables that the ad-loader builder takes; it
 * carries no fields of its own.
 */
public final class X0_2 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<X0_2> CREATOR = new Parcelable.Creator<X0_2>() {
        @Override
        public X0_2 createFromParcel(Parcel parcel) {
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new X0_2();
        }

        @Override
        public X0_2[] newArray(int size) {
            return new X0_2[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
