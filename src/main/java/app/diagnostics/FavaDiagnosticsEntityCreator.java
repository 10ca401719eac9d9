/*
 * Rebuilds a FavaDiagnosticsEntity from a safe-parcel stream by reading tagged fields until the
 * object's end offset and passing them to the entity constructor. newArray supplies typed arrays
 * to the Parcelable machinery.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Returns the offset where this object's fields stop, and the loop below must not read past
    // it.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    int version = 0;
    int value = 0;
    // Fields can come in any order, and an absent field keeps its default, so a parcel with only
    // field 2 yields version 0 and value 0.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(header);
      if (fieldId == 1) {
        version = SafeParcelReader.readInt(parcel, header);
      }
      else if (fieldId == 2) {
        name = SafeParcelReader.createString(parcel, header);
      }
      else if (fieldId != 3) {
        // Ids other than 1, 2 and 3 are skipped by their encoded length, so later fields still
        // line up.
        SafeParcelReader.skipUnknownField(parcel, header);
      }
      else {
        value = SafeParcelReader.readInt(parcel, header);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new FavaDiagnosticsEntity(version, name, value);
  }

  @Override
  public final Object[] newArray(int size) {
    return new FavaDiagnosticsEntity[size];
  }
}
