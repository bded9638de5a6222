/*
 * Wraps Compose content in MaterialTheme, choosing one of two fixed color schemes from a dark-mode
 * flag and applying the shared Typography from Type.kt.
 */
package net.selnotor.crcecs_mobile_android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only the listed roles are set, and every other role keeps the Material 3 dark defaults from
 * darkColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = Color.Yellow,
    onPrimary = Color.Black,
    secondary = Color(0xFF03DAC6),
    onSecondary = Color.Black,
    background = Color.DarkGray,
    onBackground = Color.White,
    surface = Color.Gray,
    onSurface = Color.White,
)

/**
 * Any role not listed here keeps the Material 3 light defaults from lightColorScheme.
 */
private val LightColorScheme = lightColorScheme(
	primary = Color(0xFF6200EE),
	onPrimary = Color.White,
	secondary = Color(0xFF03DAC6),
	onSecondary = Color.Black,
	background = Color(0xFFFFFFFF),
	onBackground = Color.Black,
	surface = Color(0xFFFFFFFF),
	onSurface = Color.Black
)

/**
 * darkTheme defaults to the system setting, so a caller can force either scheme by passing true or
 * false.
 */
@Composable
fun CrcecsMobileAndroidTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) DarkColorScheme else LightColorScheme

    MaterialTheme(
        colorScheme = colors,
        typography = Typography,
        content = content
    )
}
