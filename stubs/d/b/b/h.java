// Stand-in for FirebaseOptions: the storage bucket (f) from string resource google_storage_bucket, if any.
package d.b.b;

import android.content.Context;

public class h {
    public final String f;

    h(Context context) {
        int id = context.getResources().getIdentifier("google_storage_bucket", "string", context.getPackageName());
        f = id == 0 ? null : context.getString(id);
    }
}
