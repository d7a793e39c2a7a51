package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ai.calvalia.recorder.R;

/** Binding of view_shortcut_item: one shortcut row of the skills list. */
public final class ViewShortcutItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivIcon;
    public final TextView tvName;
    public final TextView tvTrigger;
    public final TextView tvAuthor;
    public final ImageView ivActive;

    private ViewShortcutItemBinding(View root) {
        this.rootView = (LinearLayout) root;
        this.ivIcon = root.findViewById(R.id.iv_icon);
        this.tvName = root.findViewById(R.id.tv_name);
        this.tvTrigger = root.findViewById(R.id.tv_trigger);
        this.tvAuthor = root.findViewById(R.id.tv_author);
        this.ivActive = root.findViewById(R.id.iv_active);
    }

    public static ViewShortcutItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ViewShortcutItemBinding(inflater.inflate(R.layout.view_shortcut_item, parent, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
