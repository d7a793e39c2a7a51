package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final DialogHolder controller;
    public final boolean dismissOnBack;

    public BackKeyListener() {
        this.controller = DialogHolder.instance;
        this.dismissOnBack = true;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Other keys return false, so the dialog handles them as
        // usual.
        if(keyCode == 4) {
            if(this.dismissOnBack) {
                DialogHolder holder = this.controller;
                Dialog dlg = holder.dialog;
                if(dlg != null) {
                    dlg.dismiss();
                }
                // Cleared even when the dialog was already null, so the holder never keeps a
                // dismissed dialog.
                holder.dialog = null;
            }
            return true;
        }
        return false;
    }
}
