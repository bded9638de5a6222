/*
 * Lets the user choose the base URL for survivor requests from four fixed endpoints, a typed
 * custom domain, or previously saved custom domains. Every choice follows the same path: a
 * coroutine calls DataStoreManager.saveUrl and then passes the same URL to onSave. The saved
 * custom domains are loaded into local state once, when the screen enters composition. After that,
 * this screen changes the list only through its own add and clear actions, and each of those
 * writes to DataStoreManager as well. Cancel calls onCancel and writes nothing.
 */
package net.selnotor.crcecs_mobile_android

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun ConfigureScreen(
    onSave: (String) -> Unit,
    onCancel: () -> Unit,
) {
   // The scope belongs to this composition, so the launched save-then-callback work is cancelled
   // if the screen leaves composition before it finishes.
   val coroutineScope = rememberCoroutineScope()

   // Holds the raw text field value, untrimmed, so any spaces the user types become part of the
   // stored URL.
   var customDomain by remember { mutableStateOf("") }

   // Local copy of the stored custom domains; it drives the per-domain buttons and both
   // AnimatedVisibility blocks.
   var customDomains by remember { mutableStateOf<List<String>>(listOf()) }

   LaunchedEffect(Unit) {
      // The Unit key runs this load once per entry into composition, not on every recomposition.
      customDomains = DataStoreManager.getCustomDomains().toList()
   }

   LazyColumn(
      verticalArrangement = Arrangement.spacedBy(16.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
      modifier = Modifier
         .fillMaxSize()
         .padding(16.dp),
   ) {
      item {
         Text(text = "Official:")
      }
      item {
         Text(text = "https://portal.example/...")
      }
      item {
         Text(text = "Official mirror: (Development)")
      }
      item {
         Text(text = "https://mirror.example/api/...")
      }
      item {
         Button(
            onClick = {
               val url = "https://mirror.example/api/survivors";
               coroutineScope.launch {
                  // saveUrl is called before onSave, so the caller is notified only after the
                  // store call returns.
                  DataStoreManager.saveUrl(url)
                  onSave(url)
               }
            },
            modifier = Modifier
               .fillMaxWidth()
               .padding(vertical = 8.dp)
         ) {
            Text("Save")
         }
      }
      item {
         Button(
            onClick = {
               val url = "https://api-one.example/api/survivors";
               coroutineScope.launch {
                  DataStoreManager.saveUrl(url)
                  onSave(url)
               }
            },
            modifier = Modifier
               .fillMaxWidth()
               .padding(vertical = 8.dp)
      ) {
         Text("Save")
      }
   }
   item {
      Button(
         onClick = {
            val url = "https://mobile-api.example/survivors";
            coroutineScope.launch {
               DataStoreManager.saveUrl(url)
               onSave(url)
            }
         },
         modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
      ) {
         Text("Save")
      }
   }
   item {
      Button(
         onClick = {
            val url = "https://official-api.example/survivors";
            coroutineScope.launch {
               DataStoreManager.saveUrl(url)
               onSave(url)
            }
         },
         modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
      ) {
         Text("Save")
      }
   }
   item {
      HorizontalDivider()
   }
   item {
      Text(text = "Custom:")
   }
   item {
      Text(text = "Enter a domain without a trailing slash")
   }
   item {
      Spacer(modifier = Modifier.height(8.dp))
   }
   item {
      OutlinedTextField(
         value = customDomain,
         onValueChange = {
            customDomain = it
         },
         label = { Text("Enter custom domain") },
         modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
      )
   }
   // The button is enabled only for non-blank input, so a whitespace-only entry cannot be saved.
   item {
      Button(
         onClick = {
            val url = "$customDomain/api/survivors";
            coroutineScope.launch {
               if (!customDomains.contains(url)) {
                  // Updating the local list first makes the new domain's button and the heading
                  // appear without reloading from storage.
                  customDomains = customDomains + url
                  // The new entry is persisted before the URL is saved and onSave runs, so it is
                  // stored even if onSave leaves this screen.
                  DataStoreManager.saveCustomDomain(url)
               }
               DataStoreManager.saveUrl(url)
               onSave(url)
            }
         },
         enabled = customDomain.isNotBlank(),
         modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
      ) {
         Text("Save custom domain")
      }
      // The heading shows only while at least one custom domain exists, and it follows the same
      // local list as the buttons below.
      AnimatedVisibility(
         visible = customDomains.isNotEmpty(),
         modifier = Modifier.fillMaxWidth()
      ) {
         Text(text = "Saved custom domains")
      }
   }
   item {
      Spacer(modifier = Modifier.height(8.dp))
   }
   item {
      // One button per saved custom domain
      customDomains.forEach { domain ->
         Button(
            onClick = {
               coroutineScope.launch {
                  // Each stored entry already contains the "/api/survivors" suffix, so it is saved
                  // as the URL without changes.
                  DataStoreManager.saveUrl(domain)
                  onSave(domain)
               }
            },
            modifier = Modifier
               .fillMaxWidth()
               .padding(vertical = 8.dp)
         ) {
            Text(domain)
         }
      }
   }
   item {
      HorizontalDivider()
   }
   item {
      Text(text = "Other options")
   }
   item {
      Spacer(modifier = Modifier.height(8.dp))
   }
   item {
      Spacer(modifier = Modifier.height(8.dp))
   }
   item {
      AnimatedVisibility(
         visible = customDomains.isNotEmpty()
      ) {
         Button(
            onClick = {
               coroutineScope.launch {
                  // Storage is cleared before the local list is emptied. Emptying the list hides
                  // this button, the heading and every per-domain button. The currently saved URL
                  // is left unchanged, even if it was a custom domain.
                  DataStoreManager.clearCustomDomains()
                  customDomains = listOf()
               }
            },
            modifier = Modifier
               .fillMaxWidth()
               .padding(vertical = 8.dp)
         ) {
            Text("Delete all custom domains")
         }
      }
   }
   item {
      Button(
         onClick = {
            val url = "https://mirror.example/api/survivors";
            coroutineScope.launch {
               // Uses the same URL as the development mirror's Save button, so both buttons
               // produce the same stored value.
               DataStoreManager.saveUrl(url)
               onSave(url)
            }
         },
         modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
      ) {
         Text("Reset to default")
      }
   }
   item {
      HorizontalDivider()
   }
   item {
      Spacer(modifier = Modifier.height(8.dp))
   }
   item {
      // Cancel calls only onCancel, so any text typed into the field is neither saved nor
      // persisted.
      Button(
         onClick = { onCancel() },
         modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
      ) {
         Text("Cancel")
      }
   }
}
}
