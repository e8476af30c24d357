package p0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parameters that the ad-loader builder I_2 takes with a listener in E2; it carries no fields of its own.
 */
public final class t1 extends C0.a_2 {
    public static final Parcelable.Creator<t1> CREATOR = new Parcelable.Creator<t1>() {
        @Override
        public t1 createFromParcel(Parcel parcel) {
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new t1();
        }

        @Override
        public t1[] newArray(int size) {
            return new t1[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        C0.c_2.b(parcel, C0.c_2.a(parcel));
    }
}
