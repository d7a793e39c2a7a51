/*
 * Keeps SearchView's transition state and the visibility of the owner's rootView in step with an
 * animation, chosen by action. Actions 0 and 2 are show paths that end in SHOWN. Action 1 and any
 * other value are hide paths that end in HIDDEN, with rootView set to GONE. SearchViewAnimStarter
 * attaches action 0 to the expand animation and action 2 to the translate animation.
 */
package app.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

public final class TransitionListener extends AnimatorListenerAdapter {

    public final int action;
    public final BoundsFilter owner;

    public TransitionListener(final BoundsFilter owner, final int action) {
        super();
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        final BoundsFilter refresher;
        final var a = this.action;
        SearchView searchView;
        View view;
        switch (a) {
            case 0 -> {
                refresher = this.owner;
                searchView = refresher.searchView;
                // i is called only when g returns false, and the state becomes SHOWN in either
                // case.
                if (!searchView.g()) {
                    refresher.searchView.i();
                }
                refresher.searchView.setTransitionState(TransitionState.SHOWN);
            }
            case 1 -> {
                refresher = this.owner;
                view = refresher.rootView;
                // GONE (8) removes rootView from the layout when the hide finishes, unlike
                // FadeListener, which uses INVISIBLE.
                view.setVisibility(8);
                searchView = refresher.searchView;
                if (!searchView.g()) {
                    refresher.searchView.f();
                }
                // HIDDEN is set last, after the view is gone and f has had its chance to run.
                refresher.searchView.setTransitionState(TransitionState.HIDDEN);
            }
            case 2 -> {
                refresher = this.owner;
                searchView = refresher.searchView;
                if (!searchView.g()) {
                    refresher.searchView.i();
                }
                refresher.searchView.setTransitionState(TransitionState.SHOWN);
            }
            // Any action other than 0, 1 or 2 behaves the same as action 1.
            default -> {
                refresher = this.owner;
                view = refresher.rootView;
                view.setVisibility(8);
                searchView = refresher.searchView;
                if (!searchView.g()) {
                    refresher.searchView.f();
                }
                refresher.searchView.setTransitionState(TransitionState.HIDDEN);
            }
        }
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        final BoundsFilter refresher;
        final var a = this.action;
        View content;
        View centerView;
        switch (a) {
            // Action 0 does not change the state at start, so the state stays as it was until the
            // animation ends and sets SHOWN.
            case 0 -> {
                refresher = this.owner;
                content = refresher.rootView;
                // rootView must be VISIBLE (0) before the first frame so the expansion is drawn;
                // at the same moment, the search bar's center view, when present, is set to alpha
                // 0.
                content.setVisibility(0);
                final SearchBar searchBar1 = refresher.searchBar;
                centerView = searchBar1.getCenterView();
                if (centerView != null) {
                    centerView.setAlpha(0.0f);
                }
            }
            case 1 -> {
                refresher = this.owner;
                refresher.searchView.setTransitionState(TransitionState.HIDING);
            }
            case 2 -> {
                refresher = this.owner;
                content = refresher.rootView;
                content.setVisibility(0);
                // Unlike action 0, the translate path sets SHOWING as it starts.
                refresher.searchView.setTransitionState(TransitionState.SHOWING);
            }
            default -> {
                refresher = this.owner;
                refresher.searchView.setTransitionState(TransitionState.HIDING);
            }
        }
    }
}
