// Stand-in for Play services GoogleApiAvailability: this host has a current Play services.
package d.b.a.b.e;

import android.content.Context;

public class e_2 {
    public static final e_2 d_5 = new e_2();

    /** 0 (SUCCESS) when the installed version meets the minimum, else 2 (SERVICE_VERSION_UPDATE_REQUIRED). */
    public int b(Context context, int minVersion) {
        return minVersion <= f_2.a ? 0 : 2;
    }
}
