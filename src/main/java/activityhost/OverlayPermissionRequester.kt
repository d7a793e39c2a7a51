package activityhost

/** A host that can ask for the overlay (and screen capture) permission the recorder needs. */
interface OverlayPermissionRequester {
    fun requestOverlayPermission(callback: (Boolean) -> Unit)
}
