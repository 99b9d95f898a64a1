/*
 * The tests round-trip a Parcel through ParcelImpl. Values are written under numbered field
 * headers, and the reading side looks fields up by number. The reader can step over a field it
 * never asks for, and it gets false for a number that was not written.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelImplTest {

    @Test
    public void fieldsWithHeadersAreFoundAndReadBack() {
        Parcel parcel = Parcel.obtain();
        ParcelImpl out = new ParcelImpl(parcel);
        out.setOutputField(1);
        out.writeInt(42);
        out.setOutputField(2);
        out.writeString("hello");
        out.setOutputField(3);
        // A null byte array is written as its own field and must read back as null, not as an
        // empty array.
        out.writeByteArray(null);
        out.setOutputField(5);
        out.writeByteArray(new byte[] {7, 8});
        out.setOutputField(6);
        out.writeBoolean(true);
        out.closeField();

        // The parcel must be rewound to position zero before a new ParcelImpl can read what the
        // writer left.
        parcel.setDataPosition(0);
        ParcelImpl in = new ParcelImpl(parcel);
        assertTrue(in.readField(1));
        assertEquals(42, in.readInt());
        // Field 2 is skipped by its header; field 4 was never written.
        assertTrue(in.readField(3));
        assertNull(in.readByteArray());
        assertFalse(in.readField(4));
        assertTrue(in.readField(5));
        assertArrayEquals(new byte[] {7, 8}, in.readByteArray());
        assertTrue(in.readField(6));
        assertTrue(in.readBoolean());
        // Asking for a number past the last written field returns false instead of failing.
        assertFalse(in.readField(7));
        parcel.recycle();
    }
}
