/*
 * When run, starts one of two entry animations for a BoundsFilter: action 0 plays the expand
 * animation, and any other action slides rootView in by translation. Each path attaches a
 * TransitionListener with the matching action, so the search view's state follows the animation.
 */
package app.search;

import android.animation.AnimatorSet;
import android.view.View;

public final class SearchViewAnimStarter implements Runnable {

    public final int action;
    public final BoundsFilter owner;

    public SearchViewAnimStarter(final BoundsFilter owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        final BoundsFilter instance;
        final var a = this.action;
        AnimatorSet animatorSet;
        View content;
        switch (a) {
            case 0 -> {
                instance = this.owner;
                animatorSet = instance.expandAnimator(true);
                animatorSet.addListener(new TransitionListener(instance, 0));
                animatorSet.start();
            }
            default -> {
                instance = this.owner;
                content = instance.rootView;
                // Setting translationY to the view's height first, for example 600 pixels for a
                // 600-pixel view, puts the view one full height below its resting place before the
                // slide begins.
                content.setTranslationY(content.getHeight());
                animatorSet = instance.translateAnimator(true);
                animatorSet.addListener(new TransitionListener(instance, 2));
                animatorSet.start();
            }
        }
    }
}
