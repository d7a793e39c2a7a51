package app.monitor.module;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * One class, two roles picked by constructor: a view binding whose fields hold views, and a kind-3
 * provider whose fields hold Lifecycle2 providers (that role is in
 * RecorderServiceProviderLibraryRole.java, out of the build). As a binding it serves the profile
 * tab (kind 5) and the login screen (kind 4).
 */
public final class RecorderServiceProvider implements ViewBinding {
    public final int            kind;
    public Object               contextProvider;
    public Object               recorderProvider;
    public Object               statsProvider;
    public Object               reporterProvider;
    public Object               executorProvider;
    public Object               uploaderProvider;
    public Object               settingsProvider;

    /**
     * Leaves every field null: get() then throws NullPointerException and getRoot() returns null.
     */
    public RecorderServiceProvider(int kind) {
        this.kind = kind;
    }

    /**
     * View-binding form: the root goes in contextProvider for getRoot(); calling get() on this
     * form fails with ClassCastException.
     */
    public RecorderServiceProvider(ConstraintLayout root, View view, View view1, TextView text, TextView text1, View view2, TextView text2, int kind) {
        this.kind = kind;
        this.contextProvider = root;
        this.recorderProvider = view;
        this.statsProvider = view1;
        this.reporterProvider = text;
        this.executorProvider = text1;
        this.uploaderProvider = view2;
        this.settingsProvider = text2;
    }

    /** Login screen (kind 4): the button that asks for an SMS code and counts down. */
    public Button getCountdownButton() {
        return (Button) this.settingsProvider;
    }

    /** Login screen (kind 4). */
    public Button getLoginButton() {
        return (Button) this.recorderProvider;
    }

    /** Login screen (kind 4): shown while a login runs. */
    public ProgressBar getProgressBar() {
        return (ProgressBar) this.statsProvider;
    }

    @Override
    public View getRoot() {
        // Both branches return contextProvider, so it must hold a ConstraintLayout or the cast
        // throws.
        switch (kind) {
            case 4:
                return (ConstraintLayout)this.contextProvider;
            default:
                return (ConstraintLayout)this.contextProvider;
        }
    }
}
