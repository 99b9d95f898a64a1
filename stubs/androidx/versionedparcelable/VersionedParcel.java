// Stand-in for AndroidX VersionedParcel: the base ParcelImpl fills in.
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Only the abstract primitives exist here; the real AndroidX class also has field-id helpers, such
 * as readInt(def, fieldId), built on readField.
 */
public abstract class VersionedParcel {
    protected final ArrayMap<String, Method> mReadCache;
    protected final ArrayMap<String, Method> mWriteCache;
    protected final ArrayMap<String, Class> mParcelizerCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> parcelizerCache) {
        mReadCache = readCache;
        mWriteCache = writeCache;
        mParcelizerCache = parcelizerCache;
    }

    public abstract void closeField();

    public abstract VersionedParcel createSubParcel();

    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    public abstract CharSequence readCharSequence();

    /** Moves to a field; false when absent. */
    public abstract boolean readField(int fieldId);

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    /** Opens a field for writing. */
    public abstract void setOutputField(int fieldId);

    public abstract void writeBoolean(boolean val);

    public abstract void writeByteArray(byte[] b);

    public abstract void writeCharSequence(CharSequence charSequence);

    public abstract void writeInt(int val);

    public abstract void writeParcelable(Parcelable p);

    public abstract void writeString(String val);
}
