// Stand-in for AndroidX VersionedParcel (obfuscated b.y.a_2): the base ParcelImpl fills in.
package b.y;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public abstract class a_2 {
    /** Read-method cache. */
    public final ArrayMap<String, Method> a;
    /** Write-method cache. */
    public final ArrayMap<String, Method> b;
    /** Class cache. */
    public final ArrayMap<String, Class> c;

    public a_2(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
            ArrayMap<String, Class> classCache) {
        a = readCache;
        b = writeCache;
        c = classCache;
    }

    /** Closes the field being written. */
    public abstract void a();

    /** Sub-parcel at the current position. */
    public abstract a_2 b();

    public abstract boolean f();

    public abstract byte[] g();

    public abstract CharSequence h();

    /** Moves to a field; false when absent. */
    public abstract boolean i(int field);

    public abstract int j();

    public abstract <T extends Parcelable> T l();

    public abstract String n();

    /** Opens a field for writing. */
    public abstract void p(int field);

    public abstract void q(boolean value);

    public abstract void r(byte[] value);

    public abstract void s(CharSequence value);

    public abstract void t(int value);

    public abstract void u(Parcelable value);

    public abstract void v(String value);
}
