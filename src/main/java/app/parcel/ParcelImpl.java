/*
 * VersionedParcel implementation that reads and writes through an Android Parcel, framing each
 * field as an int length, an int field id, then the payload. Writers call setOutputField before
 * each payload and closeField after the last one, so that its length is filled in. Readers call
 * readField to seek a field, then read its payload with the matching read method. createSubParcel
 * opens a nested view over the same Parcel that shares the method and class caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import app.util.StringUtil;

import java.lang.reflect.Method;

public class ParcelImpl extends VersionedParcel {
    /**
     * While reading, endPosition bounds the scan in readField, readOffset is where the next header
     * starts, and currentKey is the id of the last header read (-1 before any). While writing,
     * positions maps each field id to its header offset.
     */
    public final int endPosition;
    public int readOffset = 0;
    public final Parcel parcel;
    public final String prefix;
    public final SparseIntArray positions = new SparseIntArray();
    public final int startPosition;
    public int pendingFieldStart = -1;
    public int currentKey = -1;

    public ParcelImpl(Parcel parcel) {
        this(parcel,
                parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelImpl(Parcel parcel, int startPosition, int endPosition,
                      String prefix, ArrayMap<String, Method> readMethods,
                      ArrayMap<String, Method> writeMethods, ArrayMap<String, Class> classCache) {
        super(readMethods, writeMethods, classCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.readOffset = startPosition;
        this.prefix = prefix;
    }

    @Override
    public void setOutputField(int field) {
        closeField();
        pendingFieldStart = field;
        positions.put(field, this.parcel.dataPosition());
        // Placeholder for the length, overwritten by closeField() once the payload is written.
        this.parcel.writeInt(0);
        this.parcel.writeInt(field);
    }

    @Override
    public void closeField() {
        int i = pendingFieldStart;
        if (i >= 0) {
            int start = positions.get(i);
            final int dataPosition = this.parcel.dataPosition();
            // Write the field's length into the placeholder at its start
            this.parcel.setDataPosition(start);
            // Example: a field whose header starts at offset 100 writes 8 header bytes, and a
            // 4-byte int payload leaves the position at 112, so 12 is stored; the length counts
            // the header.
            this.parcel.writeInt(dataPosition - start);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The child's end is the parent's end if nothing has been read yet, otherwise the end of
        // the field readField last located; its prefix gains two spaces.
        return new ParcelImpl(this.parcel, this.parcel.dataPosition(),
                this.readOffset == this.startPosition ? endPosition : readOffset,
                StringUtil.appendToString(new StringBuilder(), this.prefix, "  "),
                mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        // Any non-zero int reads as true, matching the 1/0 written by writeBoolean.
        return this.parcel.readInt() != 0;
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return this.parcel.readParcelable(ParcelImpl.class.getClassLoader());
    }

    @Override
    public void writeBoolean(boolean val) {
        this.parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeInt(int val) {
        this.parcel.writeInt(val);
    }

    @Override
    public void writeString(String val) {
        this.parcel.writeString(val);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public boolean readField(int i) {
        // Walk the field headers until the requested field is found or passed
        while (true) {
            // Keys are compared as decimal strings; once the current key's string sorts after the
            // requested one, the scan returns false without moving. After a match, the Parcel sits
            // just past that field's header, ready for its payload. Reaching endPosition still
            // returns true if the last header read was the requested field.
            int offset = this.readOffset;
            if (offset >= this.endPosition) {
                return this.currentKey == i;
            } else if (this.currentKey == i) {
                return true;
            } else {
                if (String.valueOf(this.currentKey).compareTo(String.valueOf(i)) > 0) {
                    return false;
                }
                Parcel parcel = this.parcel;
                parcel.setDataPosition(this.readOffset);
                int readInt = this.parcel.readInt();
                this.currentKey = this.parcel.readInt();
                // The stored length includes the 8-byte header, so adding it to the header's
                // offset lands on the next header.
                this.readOffset = offset + readInt;
            }
        }
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.parcel.readInt();
        // A length of -1, written by writeByteArray for null, reads back as null. Any negative length
        // does the same.
        if (readInt < 0) {
            return null;
        }
        byte[] bytes = new byte[readInt];
        this.parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            // Parcel.writeByteArray writes its own length before the bytes, so the length appears
            // twice. readByteArray reads the first to size the array, and Parcel.readByteArray
            // consumes the second.
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
            return;
        }
        this.parcel.writeInt(-1);
    }
}
