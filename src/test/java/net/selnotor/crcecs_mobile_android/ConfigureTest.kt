/*
 * Drives the configure screen inside MainActivity and checks what DataStoreManager holds after
 * each action. The first test covers Save with the default URL, a typed custom domain saved as a
 * full endpoint only once, reset, choosing a saved domain, and deleting all domains. The helpers
 * read the store with runBlocking, and they scroll the list before tapping because buttons may lie
 * below the visible part. The second test hosts the list items on their own to check that each
 * stores its URL before calling onSave.
 */
package net.selnotor.crcecs_mobile_android

import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ConfigureTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun url() = runBlocking { DataStoreManager.getUrl() }

    private fun domains() = runBlocking { DataStoreManager.getCustomDomains() }

    /**
     * Counts every node with exactly this text, so 0 means the text is gone and 1 rules out a
     * duplicate.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * onNode expects exactly one scrollable node on screen and fails if there are more.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    /** Waits for the saved custom domains to load and shows the one given. */
    private fun listed(text: String) = rule.waitUntil(5_000) { runCatching { scrollTo(text) }.isSuccess }

    /** Taps a configure-screen button, scrolling the list to it first. */
    private fun tap(text: String) {
        scrollTo(text)
        // onFirst picks the first match when the same text appears in more than one node.
        rule.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun openConfigure() {
        rule.onNodeWithText("Configure").performClick()
        rule.waitForIdle()
    }

    /**
     * The menu is back once exactly one Scan ID button exists.
     */
    private fun backAtMenu() = rule.waitUntil(5_000) { count("Scan ID") == 1 }

    @Test
    fun configureTheEndpoint() {
        openConfigure()
        // Saving without typing anything stores the default endpoint.
        tap("Save")
        backAtMenu()
        assertEquals("https://mirror.example/api/survivors", url())

        val custom = "http://survivors.test/api/survivors"
        // Entering the same domain twice checks two things: scheme plus host gets /api/survivors
        // appended, and the saved set does not gain a duplicate.
        repeat(2) {
            openConfigure()
            // The text field is found by its set-text action and scrolled into view before typing.
            rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasSetTextAction())
            rule.onNode(hasSetTextAction()).performTextInput("http://survivors.test")
            tap("Save custom domain")
            backAtMenu()
            assertEquals(custom, url())
        }
        assertEquals(setOf(custom), domains())

        // Recreating the activity shows that the saved domain is reloaded from the store; listed
        // waits for that load to finish.
        rule.activityRule.scenario.recreate()
        openConfigure()
        listed(custom)
        assertEquals(1, count(custom))
        // Reset restores the default URL but keeps the custom domain in the list for the next
        // step.
        tap("Reset to default")
        backAtMenu()
        assertEquals("https://mirror.example/api/survivors", url())
        openConfigure()
        listed(custom)
        // Tapping a listed domain makes it the current URL again.
        tap(custom)
        backAtMenu()
        assertEquals(custom, url())

        openConfigure()
        listed(custom)
        // Deleting empties the domain set but leaves the current URL unchanged, as the check after
        // Cancel shows.
        tap("Delete all custom domains")
        rule.waitUntil(5_000) { count(custom) == 0 }
        assertEquals(emptySet<String>(), domains())
        tap("Cancel")
        backAtMenu()
        assertEquals(custom, url())
    }

    @Test
    fun listItemsStoreTheirUrlThenCallBack() {
        val saved = mutableListOf<Pair<String, String?>>()
        var cancelled = false
        // Replaces the activity's content with the four list items alone, so taps reach them
        // without the rest of the configure screen.
        rule.runOnUiThread { rule.activity.setContent {
            val scope = rememberCoroutineScope()
            // Records each URL passed to onSave together with the stored URL at that moment. An
            // equal pair shows the item saved the URL before calling back.
            val onSave = { url: String -> saved += url to url() }
            LazyColumn {
                item { ConfigureSaveComItem(scope, onSave)(this) }
                item { ConfigureSaveLanItem(scope, onSave)(this) }
                item { ConfigureSaveLocalItem(scope, onSave)(this) }
                item { ConfigureCancelItem { cancelled = true }(this) }
            }
        } }
        // Each host's item must produce exactly one callback, carrying the https endpoint
        // /api/survivors on that host.
        for (host in listOf("survivor-hub.example", "survivor-hub-lan.example", "survivor-hub-local.example")) {
            rule.onNodeWithText(host).performClick()
            rule.waitUntil(5_000) { saved.size == 1 }
            val url = "https://$host/api/survivors"
            assertEquals(url to url, saved.removeAt(0))
        }
        rule.onNodeWithText("Cancel").performClick()
        assertTrue(cancelled)
    }
}
