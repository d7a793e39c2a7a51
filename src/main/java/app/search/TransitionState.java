/*
 * The four phases of a search view's show and hide transitions, which TransitionListener sets as
 * animations start and end.
 */
package app.search;

public enum TransitionState {
    HIDING,
    HIDDEN,
    SHOWING,
    SHOWN,
}
