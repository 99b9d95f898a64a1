package app.imaging;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Attachment implements Parcelable {
    public final Uri uri;
    public final int rotation;
    public final File file;
    public final boolean isCached;

    /**
     * The Uri-only form is not cached and uses rotation -1.
     */
    public Attachment(Uri uri) {
        this.uri = uri;
        this.rotation = -1;
        this.isCached = false;
        this.file = null;
    }

    public Attachment(Uri uri, int rotation, File file) {
        this.uri = uri;
        this.rotation = rotation;
        this.isCached = true;
        this.file = file;
    }

    /**
     * Reads must follow the writeToParcel order: uri, rotation, then the cached flag as 1 or 0. The
     * file is not parcelled, so a restored attachment has a null file even when isCached is true.
     */
    public Attachment(Parcel parcel) {
        ClassLoader loader = Uri.class.getClassLoader();
        uri = parcel.readParcelable(loader);
        rotation = parcel.readInt();
        isCached = parcel.readInt() == 1;
        file = null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.uri, flags);
        parcel.writeInt(this.rotation);
        parcel.writeInt(this.isCached ? 1 : 0);
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            return new Attachment(parcel);
        }
        public Object[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
