/*
 * Shared colour constants feed a light Material 3 scheme. JswTheme supplies it, so Material
 * components inside take primary, error, onSurface and surface from these values, while other
 * roles keep the lightColorScheme defaults.
 */
package com.zenvelix.jswzs.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** 应用主色与文字色，各页面共用。 */
val JswBlue = Color(0xFF3182CE)
val JswText = Color(0xFF2D3748)
val JswMuted = Color(0xFF718096)
val JswCard = Color(0xFFFFFFFF)
val JswDanger = Color(0xFFE53E3E)

@Composable
fun JswTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = JswBlue,
            error = JswDanger,
            onSurface = JswText,
            surface = JswCard,
        ),
        content = content,
    )
}
