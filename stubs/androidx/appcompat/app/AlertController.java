// Stand-in for AndroidX AlertController: only its parameter holder AlertParams, applied to a framework AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    /** Dialog parameters that AlertDialog.Builder collects. */
    public static class AlertParams {
        public final Context mContext;
        /** Title. */
        public CharSequence mTitle;
        /** Custom content view. */
        public View mView;
        /** Positive button text and listener. */
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        /** Negative button text and listener. */
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;

        public AlertParams(Context context) {
            mContext = context;
        }

        public void apply(android.app.AlertDialog dialog) {
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mView != null) dialog.setView(mView);
            if (mPositiveButtonText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            if (mNegativeButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
        }
    }
}
