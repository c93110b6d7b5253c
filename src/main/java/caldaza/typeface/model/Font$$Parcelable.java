/*
 * Moves a Font into and out of an Android Parcel for the Parceler library, which is how
 * MockActivity can unwrap a Font from its Intent. write and read walk the fields in one fixed
 * order and must stay in step. Nested Variant and FontStats values go through their own static
 * write and read, using the same IdentityCollection. That collection gives each object an integer
 * identity, so an object already written goes out as only its identity and is read back as the
 * same instance.
 */
package caldaza.typeface.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Font$$Parcelable implements Parcelable, ParcelWrapper<Font> {
  private Font font;

  /**
   * Android rebuilds the wrapper through this creator, and each top-level read starts with a fresh
   * identity map.
   */
  public static final Parcelable.Creator<Font$$Parcelable> CREATOR = new Parcelable.Creator<Font$$Parcelable>() {
    @Override
    public Font$$Parcelable createFromParcel(Parcel parcel) {
      return new Font$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Font$$Parcelable[] newArray(int size) {
      return new Font$$Parcelable[size];
    }
  };

  public Font$$Parcelable(Font font) {
    this.font = font;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(font, parcel, flags, new IdentityCollection());
  }

  /**
   * Output always starts with an int identity: an object already in the map writes only that,
   * while a new one is registered with put and followed by all its fields. For example, if the
   * same FontStats were reached twice in one pass, the second time only its identity int is
   * written.
   */
  public static void write(Font font, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(font);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(font));
      // From here the order is the wire format, and read must consume exactly this sequence, so
      // any added or moved field needs the same change in both methods.
      parcel.writeInt(font.trending);
      parcel.writeString(font.previewUrl);
      parcel.writeString(font.kind);
      // Booleans travel as ints, 1 for true and 0 for false.
      parcel.writeInt(font.isPreviewLoaded ? 1 : 0);
      // A null list is sent as size -1 so read can restore null; an empty list sends 0 and comes
      // back empty.
      if (font.variants == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(font.variants.size());
        for (Variant variant : font.variants) {
          Variant$$Parcelable.write(variant, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(font.dateAdded);
      parcel.writeInt(font.isLoading ? 1 : 0);
      parcel.writeString(font.firstCharacter);
      parcel.writeString(font.folder);
      parcel.writeInt(font.isError ? 1 : 0);
      parcel.writeString(font.defaultVariantPath);
      parcel.writeInt(font.success ? 1 : 0);
      parcel.writeInt(font.popularity);
      parcel.writeString(font.name);
      parcel.writeString(font.lastModified);
      parcel.writeInt(font.id);
      parcel.writeInt(font.isPremium ? 1 : 0);
      parcel.writeString(font.category);
      parcel.writeString(font.defaultUrl);
      // The nested stats object is written inline, sharing this identity map.
      FontStats$$Parcelable.write(font.fontStats, parcel, flags, identityMap);
      if (font.subsets == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(font.subsets.size());
        for (String string : font.subsets) {
          parcel.writeString(string);
        }
      }
      parcel.writeString(font.info);
    }
  }

  @Override
  public Font getParcel() {
    return font;
  }

  /**
   * Reads the leading identity first. An identity already mapped returns the stored instance, but
   * a reserved entry means an object is still being built, which is a reference loop, and it
   * throws.
   */
  public static Font read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Font) identityMap.get(identity);
    }
    // Reserves a slot and stores the empty Font in it before its fields are read; once complete,
    // it is stored again under the identity read from the parcel.
    int reservation = identityMap.reserve();
    Font font = new Font();
    identityMap.put(reservation, font);
    font.trending = parcel.readInt();
    font.previewUrl = parcel.readString();
    font.kind = parcel.readString();
    // Any value other than 1 reads as false.
    font.isPreviewLoaded = parcel.readInt() == 1;
    int variantsSize = parcel.readInt();
    List<Variant> variantsCopy;
    // A negative size restores null, matching the -1 marker from write.
    if (variantsSize < 0) {
      variantsCopy = null;
    } else {
      variantsCopy = new ArrayList<Variant>(variantsSize);
      for (int i = 0; i < variantsSize; i++) {
        variantsCopy.add(Variant$$Parcelable.read(parcel, identityMap));
      }
    }
    font.variants = variantsCopy;
    font.dateAdded = parcel.readInt();
    font.isLoading = parcel.readInt() == 1;
    font.firstCharacter = parcel.readString();
    font.folder = parcel.readString();
    font.isError = parcel.readInt() == 1;
    font.defaultVariantPath = parcel.readString();
    font.success = parcel.readInt() == 1;
    font.popularity = parcel.readInt();
    font.name = parcel.readString();
    font.lastModified = parcel.readString();
    font.id = parcel.readInt();
    font.isPremium = parcel.readInt() == 1;
    font.category = parcel.readString();
    font.defaultUrl = parcel.readString();
    font.fontStats = FontStats$$Parcelable.read(parcel, identityMap);
    int subsetsSize = parcel.readInt();
    List<String> subsetsCopy;
    if (subsetsSize < 0) {
      subsetsCopy = null;
    } else {
      subsetsCopy = new ArrayList<String>(subsetsSize);
      for (int i = 0; i < subsetsSize; i++) {
        subsetsCopy.add(parcel.readString());
      }
    }
    font.subsets = subsetsCopy;
    font.info = parcel.readString();
    // Later references to this identity in the same parcel resolve to this instance.
    identityMap.put(identity, font);
    return font;
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
