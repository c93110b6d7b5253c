/*
 * Writes and reads FontStats for Parceler using the same identity scheme as the Font wrapper. Each
 * value is a leading int identity, followed by downloads, views and likes as three ints when the
 * object has not been seen in this pass. Font's wrapper calls write and read here with its own
 * identity map, so shared instances stay shared across the nested data.
 */
package caldaza.typeface.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FontStats$$Parcelable implements Parcelable, ParcelWrapper<FontStats> {
  private FontStats fontStats;

  public static final Parcelable.Creator<FontStats$$Parcelable> CREATOR = new Parcelable.Creator<FontStats$$Parcelable>() {
    @Override
    public FontStats$$Parcelable createFromParcel(Parcel parcel) {
      return new FontStats$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public FontStats$$Parcelable[] newArray(int size) {
      return new FontStats$$Parcelable[size];
    }
  };

  public FontStats$$Parcelable(FontStats fontStats) {
    this.fontStats = fontStats;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(fontStats, parcel, flags, new IdentityCollection());
  }

  public static void write(FontStats fontStats, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an object not yet seen; any other value means it was already written, so
    // only the identity is sent.
    int identity = identityMap.getKey(fontStats);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(fontStats));
      parcel.writeInt(fontStats.downloads);
      parcel.writeInt(fontStats.views);
      parcel.writeInt(fontStats.likes);
    }
  }

  @Override
  public FontStats getParcel() {
    return fontStats;
  }

  public static FontStats read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known identity returns the existing instance, while a still-reserved one means a loop and
    // throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (FontStats) identityMap.get(identity);
    }
    int reservation = identityMap.reserve();
    FontStats fontStats = new FontStats();
    identityMap.put(reservation, fontStats);
    // These reads must match the write order: downloads, views, likes.
    fontStats.downloads = parcel.readInt();
    fontStats.views = parcel.readInt();
    fontStats.likes = parcel.readInt();
    identityMap.put(identity, fontStats);
    return fontStats;
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
