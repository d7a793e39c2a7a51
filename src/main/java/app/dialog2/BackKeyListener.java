/*
 * Key listener that consumes the back key and, while dismissOnBack is set, has the shared
 * AppDialog dismiss its dialog. Other keys pass through.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.king.app.dialog.AppDialog;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final AppDialog controller;
    public final boolean dismissOnBack;

    public BackKeyListener() {
        this.controller = AppDialog.INSTANCE;
        this.dismissOnBack = true;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is the back key. Returning true consumes both its down and up events even
        // when nothing is dismissed.
        if(keyCode == 4) {
            if(this.dismissOnBack) {
                // Dismisses and clears AppDialog's dialog, so it never keeps a dismissed one.
                this.controller.dismissDialog();
            }
            return true;
        }
        return false;
    }
}
