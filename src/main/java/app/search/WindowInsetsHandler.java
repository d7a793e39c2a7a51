/*
 * Handles window insets for a SearchView in two ways. The AndroidX listener passes them to the
 * static SearchView.e, and u rebuilds the padding of the view in g_2 from the saved initial
 * padding plus the system window insets.
 */
package app.search;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.K_2;
import com.google.android.material.internal.L_2;
import com.google.android.material.internal.M_2;
import com.google.android.material.search.SearchView;

/**
 * Pads the search view's padding view by the system window insets, honouring the layout direction.
 */
public final class WindowInsetsHandler implements K_2, OnApplyWindowInsetsListener {

    public final SearchView searchView;

    public WindowInsetsHandler(final SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
        SearchView.e(this.searchView, insets);
        // Returning the same insets object consumes nothing, so the insets go on to other views.
        return insets;
    }

    @Override
    public WindowInsetsCompat u(final View v, final WindowInsetsCompat insets, final L_2 initialPadding) {
        final SearchView searchView = this.searchView;
        final View paddingView = searchView.g_2;
        final var isRtl = M_2.f(paddingView);
        // When M_2.f returns true, the a and c values swap sides. For example, left and right
        // insets of 10 and 20 with a of 16 and c of 8 give side padding of 26 and 28, or 18 and 36
        // when the sides are swapped.
        final var startPadding = isRtl ? initialPadding.c : initialPadding.a;
        final var endPadding = isRtl ? initialPadding.a : initialPadding.c;
        final var l = insets.getSystemWindowInsetLeft() + startPadding;
        final var r = insets.getSystemWindowInsetRight() + endPadding;
        // Top and bottom keep the initial b and d values. Starting from the initial padding each
        // time stops repeated calls from adding the insets more than once.
        paddingView.setPadding(
                l,
                initialPadding.b,
                r,
                initialPadding.d
        );
        return insets;
    }
}
