package app.voice.viewmodel

/**
 * The call's state as the voice server reports it. Idle: no call, or nothing under way; Requested:
 * the user asked to interrupt the answer.
 */
enum class ConnectionState {
    Idle,
    Listening,
    Loading,
    Speaking,
    Requested,
}
