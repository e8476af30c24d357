/*
 * Decodes an I0_2 by walking safe-parcel field headers up to the object's end. It maps ids 1 to 5
 * onto the constructor's arguments and skips any other id.
 */
package p0;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reader of I0_2: field ids 1 to 5 as I0_2.writeToParcel writes them, unknown fields skipped.
 */
public final class c1 implements Parcelable.Creator<I0_2> {
    @Override
    public final I0_2 createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these defaults: code 0, and null for both strings, the cause and the
        // binder.
        int code = 0;
        String label = null;
        String detail = null;
        I0_2 cause = null;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 1) {
                code = SafeParcelReader.readInt(parcel, header);
            } else if (field == 2) {
                label = SafeParcelReader.createString(parcel, header);
            } else if (field == 3) {
                detail = SafeParcelReader.createString(parcel, header);
            } else if (field == 4) {
                // Field 4 is itself an I0_2 read with the same creator, so a chain of causes is
                // read recursively, one level per nested object.
                cause = SafeParcelReader.createParcelable(parcel, header, I0_2.CREATOR);
            } else if (field == 5) {
                binder = SafeParcelReader.readIBinder(parcel, header);
            } else {
                // Unknown ids are skipped by their header length, so the known fields after them
                // are still read correctly.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if reading overran the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new I0_2(code, label, detail, cause, binder);
    }

    @Override
    public final I0_2[] newArray(int size) {
        return new I0_2[size];
    }
}
