/*
 * Moves a Variant through an Android Parcel. write and read share an IdentityCollection, so an
 * object already written in the same pass is sent as its integer key only, and read returns the
 * same instance for it. The field order must match exactly on both sides: the key, the italic flag
 * as an int, then filename, displayName, filePath, link and weight.
 */
package caldaza.typeface.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Variant$$Parcelable
    implements Parcelable, ParcelWrapper<Variant>
{

    /**
     * The wrapped Variant that writeToParcel sends and getParcel returns.
     */
    private Variant variant;

    public Variant$$Parcelable(Variant variant)
    {
        this.variant = variant;
    }

    public int describeContents()
    {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection per top-level write means shared references are recognized
        // only within this one write.
        write(variant, parcel, i, new IdentityCollection());
    }

    /**
     * Every instance starts with an int from identityMap. When identityMap.getKey returns anything but
     * -1, only that int is written and no fields follow.
     */
    public static void write(Variant variant, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int j = identityMap.getKey(variant);
        if (j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            // put assigns and returns a key for the object; writing it first lets read register
            // the rebuilt object under the same key.
            parcel.writeInt(identityMap.put(variant));
            if (variant.isItalic)
            {
                i = 1;
            } else
            {
                i = 0;
            }
            // The parameter i is reused to carry the flag: 1 for italic, 0 otherwise.
            parcel.writeInt(i);
            parcel.writeString(variant.filename);
            parcel.writeString(variant.displayName);
            parcel.writeString(variant.filePath);
            parcel.writeString(variant.link);
            parcel.writeString(variant.weight);
            return;
        }
    }

    public Variant getParcel()
    {
        return variant;
    }

    public static Variant read(Parcel parcel, IdentityCollection identityMap)
    {
        // The leading int is always read first. When identityMap.containsKey(i) is true, the method throws
        // or returns a stored object without reading any fields, which matches the short form of
        // write.
        int i = parcel.readInt();
        if (identityMap.containsKey(i))
        {
            if (identityMap.isReserved(i))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (Variant)identityMap.get(i);
            }
        }
        // The slot is reserved before any field is read, so a reference back to this object during
        // its own build hits the isReserved check and throws.
        int j = identityMap.reserve();
        Variant variant = new Variant();
        identityMap.put(j, variant);
        boolean italic;
        // Only 1 means italic; any other int gives false.
        if (parcel.readInt() == 1)
        {
            italic = true;
        } else
        {
            italic = false;
        }
        variant.isItalic = italic;
        variant.filename = parcel.readString();
        variant.displayName = parcel.readString();
        variant.filePath = parcel.readString();
        variant.link = parcel.readString();
        variant.weight = parcel.readString();
        // Also stores the object under the key read from the parcel, so a later short-form entry
        // with that key returns this same instance.
        identityMap.put(i, variant);
        return variant;
    }

    public static final Parcelable.Creator<Variant$$Parcelable> CREATOR = new Parcelable.Creator<Variant$$Parcelable>() {

        public Variant$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each parcel is read with a fresh IdentityCollection, matching the fresh one in
            // writeToParcel.
            return new Variant$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Variant$$Parcelable[] newArray(int i)
        {
            return new Variant$$Parcelable[i];
        }

    };

}
