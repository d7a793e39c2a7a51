/*
 * Package-level visibility, shown as public with a package marker, that normalizes to private.
 */
package app.visibility

import app.visibility.base.InternalVisibility
import app.visibility.base.PrivateVisibility
import app.visibility.base.PublicVisibility
import app.visibility.base.Visibility

class PackageVisibility(name: String, publicAPI: Boolean) : Visibility(name, publicAPI) {

        companion object {
            /**
             * Shared instance, marked as not part of the public API.
             */
            @JvmField
            val PACKAGE_VISIBILITY = PackageVisibility(
                "package",
                false
            )
        }

        override fun displayName(): String {
            return "public/*package*/"
        }

        override fun normalize(): Visibility {
            return PrivateVisibility
        }

        /**
         * Gives 0 for this very instance, 1 against public or internal, and -1 for anything else,
         * including another PackageVisibility object.
         */
        override fun relation(visibility: Visibility): Int? {
            if (this === visibility) {
                return 0
            }
            return when {
                visibility === PublicVisibility || visibility === InternalVisibility -> 1
                else -> -1
            }
        }
}
