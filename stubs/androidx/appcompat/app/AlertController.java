// Stand-in for AndroidX AlertController: only its parameter holder b_2 (AlertParams), applied to a framework AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    /** Dialog parameters the builders (AlertDialog.Builder, b.b.c.i.a_2) collect. */
    public static class b_2 {
        public final Context a;
        /** Title. */
        public CharSequence d;
        /** Custom content view. */
        public View e;
        /** Positive button text and listener. */
        public CharSequence j;
        public DialogInterface.OnClickListener k;
        /** Negative button text and listener. */
        public CharSequence l;
        public DialogInterface.OnClickListener m;

        public b_2(Context context) {
            a = context;
        }

        public void apply(android.app.AlertDialog dialog) {
            if (d != null) dialog.setTitle(d);
            if (e != null) dialog.setView(e);
            if (j != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, j, k);
            if (l != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, l, m);
        }
    }
}
