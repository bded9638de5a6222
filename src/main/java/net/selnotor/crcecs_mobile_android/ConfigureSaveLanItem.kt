/*
 * Renders a full-width button, used as a lazy list item, that chooses a second fixed endpoint URL
 * when tapped. It stores that URL through DataStoreManager and then passes the same string to
 * onSave. Both steps run in the caller's CoroutineScope, outside the click handler itself.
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

class ConfigureSaveLanItem(
        private val scope: CoroutineScope,
        private val onSave: (String) -> Unit
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Button(
                onClick = {
                    val url = "https://survivor-hub-lan.example/api/survivors"
                    scope.launch {
                        // Saving comes first in the same coroutine, so whoever handles onSave sees
                        // the URL only after saveUrl has returned; an exception from saveUrl skips
                        // the callback.
                        DataStoreManager.saveUrl(url)
                        onSave(url)
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 8.dp),
        ) { Text("survivor-hub-lan.example") }
    }
}
