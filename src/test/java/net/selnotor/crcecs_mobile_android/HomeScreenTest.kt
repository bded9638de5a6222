/*
 * Runs MainActivity's home screen under Robolectric against an in-process SurvivorServer. Before
 * each test the camera permission is granted, ML Kit is initialized, and the saved endpoint is
 * pointed at the server's port. The tests act through the same ScanViewModel the screen uses,
 * feeding barcodes with processScannedCode instead of the camera. Before asserting, they wait on
 * the scanningState and uploadStatus flows. They cover the menu, the permission request, showing a
 * parsed licence, first and repeat uploads, upload errors and back navigation.
 */
package net.selnotor.crcecs_mobile_android

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.mlkit.common.sdkinternal.MlKitContext
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import net.selnotor.aamvaparser.JANE
import net.selnotor.aamvaparser.aamva
import net.selnotor.crcecs_mobile_android.viewmodels.ScanViewModel
import net.selnotor.crcecs_mobile_android.viewmodels.ScanViewModel.ScanningState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.SurvivorServer

@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Each test instance gets a new server; port 0 lets the system pick a free port, and
     * stopServer shuts it down after the test.
     */
    private val server = SurvivorServer().start()

    /**
     * A getter, so each read asks the provider and gets the activity's existing view model once
     * the rule has launched the activity.
     */
    private val viewModel get() = ViewModelProvider(rule.activity)[ScanViewModel::class.java]

    @Before
    fun hostPart() {
        // What Android does before the camera screen: the granted permission and ML Kit's provider.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        MlKitContext.initializeIfNeeded(rule.activity)
        // This must run before any upload so that uploads go to this test's server.
        runBlocking { DataStoreManager.saveUrl("http://127.0.0.1:${server.port}/api/survivors") }
    }

    @After
    fun stopServer() = server.stop()

    private fun waitForState(state: ScanningState) {
        // Waiting for the flow and then for idle lets the UI catch up with the state before the
        // next lookup.
        rule.waitUntil(10_000) { viewModel.scanningState.value == state }
        rule.waitForIdle()
    }

    private fun scanJane() {
        rule.onNodeWithText("Scan ID").performClick()
        waitForState(ScanningState.SCANNING)
        // The barcode goes straight to the view model, so ScanCode's camera is never used.
        rule.runOnIdle { viewModel.processScannedCode(aamva(*JANE)) }
        waitForState(ScanningState.DISPLAYING)
    }

    private fun upload() {
        rule.onNodeWithText("Upload").performClick()
        // Waits until no upload is running and a status has been set.
        rule.waitUntil(10_000) { !viewModel.isUploading() && viewModel.uploadStatus.value != null }
    }

    @Test
    fun startShowsTheMenu() {
        rule.onNodeWithText("Scan ID").assertExists()
        rule.onNodeWithText("Configure").assertExists()
    }

    @Test
    fun scanAsksForTheCameraFirst() {
        val app = shadowOf(rule.activity.application)
        // With the permission denied, Scan ID must request it and leave the state at MENU.
        app.denyPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithText("Scan ID").performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(ScanningState.MENU, viewModel.scanningState.value)
        app.grantPermissions(Manifest.permission.CAMERA)
        rule.runOnUiThread {
            // Robolectric does not answer the permission dialog, so the result is delivered by
            // hand; 0 is PackageManager.PERMISSION_GRANTED.
            rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        }
        waitForState(ScanningState.SCANNING)
    }

    @Test
    fun scanShowsTheParsedLicence() {
        scanJane()
        rule.onNodeWithText("JANE").assertExists()
        rule.onNodeWithText("1990-07-04").assertExists()
        // The licence number sits low in the scrolling column, so it is scrolled into view before
        // the check.
        rule.onNodeWithText("123456789").performScrollTo().assertExists()
    }

    @Test
    fun uploadCreatesThenFindsTheSurvivor() {
        scanJane()
        upload()
        // The first upload of a licence is new to the server, which answers 201; that yields the
        // created status and toast.
        assertEquals("✅ New survivor created successfully!", viewModel.uploadStatus.value)
        assertEquals(true, viewModel.uploadSuccess.value)
        assertEquals("✅ New survivor created!", ShadowToast.getTextOfLatestToast())
        // Main-looper time is advanced by hand: 2 s after the upload the card is still shown, and
        // after 3 s in total the state is back at SCANNING.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertEquals(ScanningState.DISPLAYING, viewModel.scanningState.value)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(ScanningState.SCANNING, viewModel.scanningState.value)

        // A second upload of the same licence is known to the server, which answers 200 with the
        // stored record; the state then moves to EXISTING_SURVIVOR.
        rule.runOnIdle { viewModel.processScannedCode(aamva(*JANE)) }
        waitForState(ScanningState.DISPLAYING)
        upload()
        waitForState(ScanningState.EXISTING_SURVIVOR)
        // The keys are the ones SurvivorServer puts in its record, read back as a map.
        assertEquals("JANE", viewModel.existingSurvivorData.value!!["survivor_first_name"])
        rule.onNodeWithText("Survivor Overview").assertExists()
        rule.onNodeWithText("DOE").assertExists()
        val list = rule.onNode(hasScrollToNodeAction())
        list.performScrollToNode(hasText("140"))
        list.performScrollToNode(hasText("Medical Information"))
        list.performScrollToNode(hasText("Create New Group"))
        // The group actions only show the UNIMPLEMENTED toast.
        rule.onNodeWithText("Create New Group").performClick()
        assertEquals("UNIMPLEMENTED", ShadowToast.getTextOfLatestToast())
        list.performScrollToIndex(0)
        rule.onAllNodesWithText("Scan New Beneficiary").onFirst().performClick()
        waitForState(ScanningState.SCANNING)
    }

    @Test
    fun uploadErrorsShowTheirStatus() {
        scanJane()
        // The new saved URL takes effect on the next upload: the unknown path gets a 404, and its
        // status line becomes the upload status.
        runBlocking { DataStoreManager.saveUrl("http://127.0.0.1:${server.port}/api/other") }
        upload()
        assertEquals("HTTP 404 Not Found", viewModel.uploadStatus.value)
        assertEquals(false, viewModel.uploadSuccess.value)

        // With the server stopped the connection itself fails, and the thrown error becomes an
        // "Upload error: " status.
        server.stop()
        upload()
        assertTrue(viewModel.uploadStatus.value!!.startsWith("Upload error: "))
        assertEquals(false, viewModel.uploadSuccess.value)
    }

    @Test
    fun backReturnsToTheMenuThenFinishes() {
        rule.onNodeWithText("Scan ID").performClick()
        waitForState(ScanningState.SCANNING)
        // Back from SCANNING returns to MENU without finishing the activity. At MENU the
        // BackHandler is disabled, so the second back finishes the activity.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitForState(ScanningState.MENU)
        rule.onNodeWithText("Scan ID").assertExists()
        assertFalse(rule.activity.isFinishing)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)
    }
}
