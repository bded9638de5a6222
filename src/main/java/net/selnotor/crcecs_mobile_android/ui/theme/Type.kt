/*
 * Builds the app's Material 3 Typography, overriding only titleLarge (bold, 20sp) and bodyLarge
 * (normal, 16sp); all other text styles keep Material defaults.
 */
package net.selnotor.crcecs_mobile_android.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val Typography = Typography(
	titleLarge = TextStyle(
		fontFamily = FontFamily.Default,
		fontWeight = FontWeight.Bold,
		fontSize= 20.sp
	),
	bodyLarge = TextStyle(
		fontFamily = FontFamily.Default,
		fontWeight = FontWeight.Normal,
		fontSize = 16.sp
	)
)
