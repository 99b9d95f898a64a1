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
        out.p(1);
        out.t(42);
        out.p(2);
        out.v("hello");
        out.p(3);
        out.r(null);
        out.p(5);
        out.r(new byte[] {7, 8});
        out.p(6);
        out.q(true);
        out.a();

        parcel.setDataPosition(0);
        ParcelImpl in = new ParcelImpl(parcel);
        assertTrue(in.i(1));
        assertEquals(42, in.j());
        // Field 2 is skipped by its header; field 4 was never written.
        assertTrue(in.i(3));
        assertNull(in.g());
        assertFalse(in.i(4));
        assertTrue(in.i(5));
        assertArrayEquals(new byte[] {7, 8}, in.g());
        assertTrue(in.i(6));
        assertTrue(in.f());
        assertFalse(in.i(7));
        parcel.recycle();
    }
}
