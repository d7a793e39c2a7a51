package ocr

/**
 * The granted-or-not answer of ShortcutDetailActivity's screen-capture prompt (kind 1): passes the
 * result on to the callback the caller of requestOverlayPermission gave.
 */
class OcrService(private val callback: (Boolean) -> Unit, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        callback(granted)
    }
}
