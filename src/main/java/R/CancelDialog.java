/*
 * Builds a dialog from an inflated layout after adjusting its window, then wires the layout's
 * button to a DialogDismissListener made from this dialog, the layout's check box and the stored
 * close_dialog_alert_disabled flag.
 */
package R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import ai.calvalia.common.utils.SpUtils;

public final class CancelDialog extends Dialog {
    public static final int NONE;

    static {
        NONE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call has to stay ahead of the inflate and setContentView below.
        requestWindowFeature(1);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View inflate = LayoutInflater.from(getContext()).inflate(2131492939, null);
        setContentView(inflate);
        CheckBox checkBox = (CheckBox) inflate.findViewById(2131296426);
        View view = (Button) inflate.findViewById(2131296404);
        // The flag is read once per onCreate, so the listener keeps the value it had when the
        // dialog was built.
        boolean alertDisabled = SpUtils.getBoolean("close_dialog_alert_disabled");
        view.setOnClickListener(new DialogDismissListener(this, checkBox, alertDisabled));
    }

    public CancelDialog(Context context) {
        super(context);
    }
}
