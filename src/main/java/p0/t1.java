/*
 * Parameters parcelled as an empty safe-parcel object. The writer emits only an object header, and
 * the creator skips to that header's end, so whatever body a writer included is consumed unread.
 */
package p0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parameters that the ad-loader builder I_2 takes with a listener in E2; it carries no fields of its own.
 */
public final class t1 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<t1> CREATOR = new Parcelable.Creator<t1>() {
        @Override
        public t1 createFromParcel(Parcel parcel) {
            // Setting the position to the returned end offset consumes the whole body, known
            // fields or not.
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
        // A header with no fields between begin and finish, which the creator above reads back as
        // an empty object.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
