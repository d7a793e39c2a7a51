package app.action

/**
 * A step of a retried action: given a result handler it makes one attempt, given a result it is
 * told that retrying ended.
 */
typealias ActionStep = (Any?) -> Any?
