package app.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

private fun token(value: Long) = Color(value.toULong())

/** Material 3 theme over the app's colour tokens and typography; dynamic colours from Android 12 on. */
@Composable
fun AppTheme(darkTheme: Boolean, dynamicColor: Boolean, content: @Composable () -> Unit) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (darkTheme) dynamicDarkColorScheme(LocalContext.current) else dynamicLightColorScheme(LocalContext.current)
        darkTheme -> darkColorScheme(
            primary = token(ColorTokens.colorPrimary),
            secondary = token(ColorTokens.colorSecondary),
            tertiary = token(ColorTokens.colorTertiary)
        )
        else -> lightColorScheme(
            primary = token(ColorTokens.colorSurface),
            secondary = token(ColorTokens.colorOutline),
            tertiary = token(ColorTokens.colorError)
        )
    }
    MaterialTheme(colorScheme = colorScheme, typography = AppTypography.defaultTypography, content = content)
}
