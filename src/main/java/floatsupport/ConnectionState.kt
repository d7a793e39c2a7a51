package floatsupport

/**
 * The screen edge a MoveableLayout last snapped to. Offsets count from the end side (x of an
 * END-gravity window, marginEnd of a view), so ScriptBuilder is offset 0.
 */
sealed class ConnectionState

/** Offset 0: the end side, where MainSetup's container starts. */
object ScriptBuilder : ConnectionState()

/** The opposite side: offset screen width less the view's width. */
object ExecuteContinuation : ConnectionState()
