package app.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose layout root is its only view (item_action_icon, kind 6): root and view are the
 * same ImageView.
 */
public final class ItemBinding implements ViewBinding {
    public final int kind;
    public final Object root;
    public final Object view;

    public ItemBinding(int kind, Object root, Object view) {
        this.kind = kind;
        this.root = root;
        this.view = view;
    }

    @Override
    public View getRoot() {
        return (View) root;
    }
}
