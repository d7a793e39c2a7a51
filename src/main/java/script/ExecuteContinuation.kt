package script

/** The part of ChooseRectImageView's crop frame that a touch drags. */
enum class ExecuteContinuation {
    NONE, LEFT, RIGHT, TOP, BOTTOM, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, CENTER
}
