package app.action

/** The app an open-home command returns to, for its wait callback. */
class ExecuteContinuation(val packageName: String?)
