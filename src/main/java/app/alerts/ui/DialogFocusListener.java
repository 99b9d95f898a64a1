/*
 * When an AlertDialog appears, gives keyboard focus to its positive button, first making it
 * focusable even in touch mode so requestFocus can take it.
 */
package app.alerts.ui;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public class DialogFocusListener implements DialogInterface.OnShowListener
{
    @Override public void onShow(DialogInterface dialog)
    {
        Button okBtn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setFocusable(true);
        okBtn.setFocusableInTouchMode(true);
        okBtn.requestFocus();
    }

    public DialogFocusListener(ReportFragment fragment) {}
}
