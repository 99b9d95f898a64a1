// Stand-in for the PDF viewer's page adapter: keeps the downloaded file's path (pages are not drawn).
package e.a.a.a.c;

import android.content.Context;

public class e_2 {
    public final String path;

    public e_2(Context context, String path) {
        this.path = path;
    }
}
