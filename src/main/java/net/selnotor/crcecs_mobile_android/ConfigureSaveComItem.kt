/*
 * Renders a full-width button, used as a lazy list item, that chooses one fixed endpoint URL when
 * tapped. It stores that URL through DataStoreManager and then passes the same string to onSave.
 * Both steps run in the CoroutineScope supplied at construction, so the click handler returns at
 * once.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfigureSaveComItem(
        private val scope: CoroutineScope,
        private val onSave: (String) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Button(
                onClick = {
                    val url = "https://survivor-hub.example/api/survivors"
                    scope.launch {
                        // The save and the callback run in sequence in one coroutine, so onSave
                        // runs only after saveUrl returns; if saveUrl throws, onSave is never
                        // called.
                        DataStoreManager.saveUrl(url)
                        onSave(url)
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 8.dp),
        ) { Text("survivor-hub.example") }
    }
}
