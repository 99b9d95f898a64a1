// Stand-in for Firebase RemoteMessage: the delivered extras (c), data (d_5) and notification (e).
package d.b.b.x;

import android.os.Bundle;

import java.util.Map;

public class r {
    public final Bundle c;
    public Map<String, String> d_5;
    public b_2 e;

    public r(Bundle extras) {
        c = extras;
    }

    /** The notification part: title a, body b. */
    public static class b_2 {
        public final String a;
        public final String b;

        /** The second argument (resources for localized keys) is not used. */
        public b_2(q params, Object resources) {
            a = params.get("title");
            b = params.get("body");
        }
    }
}
