package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextPairBinding implements ViewBinding {
    public final TextView titleView;
    public final TextView subtitleView;

    public TextPairBinding(TextView titleView, TextView subtitleView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /**
     * The title view doubles as the root, so getRoot never returns subtitleView.
     */
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.titleView;
    }
}
