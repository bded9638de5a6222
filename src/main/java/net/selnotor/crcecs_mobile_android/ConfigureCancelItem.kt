/*
 * Renders a full-width button, padded 8 dp vertically, for use as one lazy list item; tapping it
 * only calls the onCancel callback supplied at construction.
 */
package net.selnotor.crcecs_mobile_android

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ConfigureCancelItem(
        private val onCancel: () -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // onCancel is passed straight in as the click handler, so this class keeps no state and
        // performs no work of its own.
        Button(
                onClick = onCancel,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 8.dp),
        ) { Text("Cancel") }
    }
}
