/*
 * Turns array id text into isGlobal and index by its first character. counter starts at zero and
 * is not set here.
 */
package app.vision

class ArrayIdSpec(arrayIdText: String) {
    var counter: Int = 0
    val isGlobal: Boolean
    val index: Int

    init {
        when {
            // "*" stands for any index
            arrayIdText.startsWith("*") -> {
                isGlobal = false
                index = -1
            }
            arrayIdText.startsWith("g") -> {
                isGlobal = true
                // "g12" gives index 12. A non-numeric rest makes toInt throw.
                index = arrayIdText.substring(1).toInt()
            }
            else -> {
                isGlobal = false
                index = arrayIdText.toInt()
            }
        }
    }
}
