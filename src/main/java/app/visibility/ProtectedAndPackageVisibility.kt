/*
 * Combined protected-and-package visibility, shown as protected, counted as public API, and
 * normalized to private.
 */
package app.visibility

import app.visibility.base.InternalVisibility
import app.visibility.base.LocalVisibility
import app.visibility.base.PrivateVisibility
import app.visibility.base.PublicVisibility
import app.visibility.base.Visibility

class ProtectedAndPackageVisibility(name: String, publicAPI: Boolean) :
        Visibility(name, publicAPI) {

        companion object {
            @JvmField
            val PROTECTED_AND_PACKAGE_VISIBILITY = ProtectedAndPackageVisibility(
                "protected_and_package", true
            )
        }

        override fun displayName(): String {
            return "protected/*protected and package*/"
        }

        override fun normalize(): Visibility {
            return PrivateVisibility
        }

        override fun relation(visibility: Visibility): Int? {
            // Uses equals rather than identity, unlike the package visibility, so the result
            // depends on Visibility's equality.
            if (this == visibility) {
                return 0
            }
            return when {
                // Local visibility has no ordering against this one, so null is returned; public
                // or internal give 1, everything else -1.
                visibility === LocalVisibility -> null
                visibility === PublicVisibility || visibility === InternalVisibility -> 1
                else -> -1
            }
        }

}
