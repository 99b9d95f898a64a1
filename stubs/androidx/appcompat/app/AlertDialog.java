// Stand-in for AndroidX AlertDialog and its Builder: hands on to android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    /** Collects the parameters a; create() applies them to a new dialog. */
    public static class Builder {
        public final AlertController.b_2 a;

        public Builder(Context context) {
            a = new AlertController.b_2(context);
        }

        public Builder setTitle(CharSequence title) {
            a.d = title;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            a.j = a.a.getText(textId);
            a.k = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            a.l = a.a.getText(textId);
            a.m = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(a.a);
            a.apply(dialog);
            return dialog;
        }
    }
}
