// Stand-in for AndroidX AlertDialog and its Builder under their obfuscated names (b.b.c.i, b.b.c.i.a_2).
package b.b.c;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class i extends AlertDialog {
    public i(Context context) {
        super(context);
    }

    /** Builder: fill the parameters a, then a() creates the dialog. */
    public static class a_2 extends Builder {
        public a_2(Context context) {
            super(context);
        }

        public i a() {
            i dialog = new i(a.a);
            a.apply(dialog);
            return dialog;
        }
    }
}
