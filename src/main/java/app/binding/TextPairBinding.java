/*
 * Wraps a title and a subtitle TextView for view binding. inflate builds an instance from the
 * view_text_pair layout, and getRoot returns the title view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class TextPairBinding implements ViewBinding {
    public final TextView titleView;
    public final TextView subtitleView;

    public TextPairBinding(TextView titleView, TextView subtitleView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    /** view_text_pair's root is its one TextView, so both fields hold it. */
    public static TextPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Whatever inflate returns is cast to TextView, so anything else throws ClassCastException
        // here.
        TextView view = (TextView) inflater.inflate(ai.calvalia.recorder.R.layout.view_text_pair, parent, attachToParent);
        return new TextPairBinding(view, view);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // An instance built with two different views does not expose the subtitle through getRoot.
        return this.titleView;
    }
}
