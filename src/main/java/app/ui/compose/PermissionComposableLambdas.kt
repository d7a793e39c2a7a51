/*
 * Holds composable lambdas; lambda2 renders AppTheme with both flags false around the empty
 * lambda1.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import app.theme.AppTheme

object PermissionComposableLambdas {
    val lambda1 = @Composable { }

    val lambda2 = @Composable {
        AppTheme(false, false, lambda1)
    }
}
