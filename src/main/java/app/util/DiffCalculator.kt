package app.util

import com.github.difflib.DiffUtils
import com.github.difflib.patch.Patch

object DiffCalculator {
    /** The patch that turns source into target (java-diff-utils, Myers), elements compared by equals. */
    @JvmStatic
    fun <T> diff(source: List<T>, target: List<T>): Patch<T> = DiffUtils.diff(source, target)
}
