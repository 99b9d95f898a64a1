// Stand-in for the Maps bundle helper: copies state between the fragment's and the map's bundles.
package d.b.a.b.j.e;

import android.os.Bundle;

public final class i {
    public static void b(Bundle from, Bundle to) {
        if (from != null && to != null) {
            to.putAll(from);
        }
    }
}
