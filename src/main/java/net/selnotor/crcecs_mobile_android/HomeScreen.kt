/*
 * Draws the app's single Compose screen, picking what to show from ScanViewModel's flows: a
 * configure form while the local configuring flag is set, otherwise one layout per scanning state.
 * Each flow is collected as state, so when the view model emits a new value the screen recomposes
 * and may take a different branch. The buttons call back into the view model (startScanning,
 * processScannedCode, uploadIdData, handleBackPress), and those calls move the state forward. The
 * camera permission is checked, or requested, before scanning starts.
 */
package net.selnotor.crcecs_mobile_android

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import net.selnotor.crcecs_mobile_android.components.DisplayDataField
import net.selnotor.crcecs_mobile_android.components.ExistingSurvivorDisplay
import net.selnotor.crcecs_mobile_android.components.ScanCode
import net.selnotor.crcecs_mobile_android.ui.theme.CrcecsMobileAndroidTheme
import net.selnotor.crcecs_mobile_android.viewmodels.ScanViewModel
import net.selnotor.crcecs_mobile_android.viewmodels.ScanViewModel.ScanningState

/**
 * The app's main screen: one screen for each ScanningState of the activity's ScanViewModel, and
 * the configure screen opened from the menu.
 */
@Composable
fun HomeScreen() {
    // viewModel() keeps one instance per ViewModelStoreOwner across recompositions; the tests read
    // that same instance through ViewModelProvider on the activity.
    val viewModel: ScanViewModel = viewModel()
    val context = LocalContext.current
    val scanningState by viewModel.scanningState.collectAsState()
    val parsedData by viewModel.parsedData.collectAsState()
    val uploadStatus by viewModel.uploadStatus.collectAsState()
    val existingSurvivorData by viewModel.existingSurvivorData.collectAsState()
    // The flag lives in the composition, not in the view model, so remember drops it if the
    // activity is recreated. While it is set it overrides every scanning state in the when below.
    var configuring by remember { mutableStateOf(false) }

    // The launcher has to be registered during composition. Its callback starts scanning only when
    // the camera is granted; a denial leaves the state at MENU.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.startScanning()
    }

    // At the menu back is not consumed, so the activity finishes.
    BackHandler(enabled = scanningState != ScanningState.MENU) { viewModel.handleBackPress() }

    CrcecsMobileAndroidTheme {
        Scaffold { innerPadding ->
            val modifier = Modifier.fillMaxSize().padding(innerPadding)
            // Branches are tried in order, so configuring wins over any scanning state. The else
            // arm takes every state not named above; the tests reach it with EXISTING_SURVIVOR.
            when {
                configuring -> Column(modifier) {
                    // Both callbacks only clear the flag, which returns the screen to whatever
                    // scanning state is current.
                    ConfigureScreen(onSave = { configuring = false }, onCancel = { configuring = false })
                }
                // spacedBy with CenterVertically centres the two buttons as a group, with 16 dp
                // between them.
                scanningState == ScanningState.MENU -> Column(
                    modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                ) {
                    // If the camera is already granted, scanning starts at once. Otherwise the
                    // system dialog runs, and the launcher callback above starts scanning on a
                    // grant.
                    Button(
                        onClick = {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                viewModel.startScanning()
                            } else {
                                cameraPermission.launch(Manifest.permission.CAMERA)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Scan ID") }
                    Button(onClick = { configuring = true }, modifier = Modifier.fillMaxWidth()) { Text("Configure") }
                }
                // Every code ScanCode reports goes to processScannedCode; the tests show that call
                // moving the state to DISPLAYING.
                scanningState == ScanningState.SCANNING -> ScanCode(
                    onQrCodeDetected = { viewModel.processScannedCode(it) },
                    modifier = modifier,
                )
                // The column scrolls because the button, the status and the twenty-two fields
                // below can be taller than the screen.
                scanningState == ScanningState.DISPLAYING -> Column(
                    modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // parsedData is copied into a local val because it is a delegated property,
                    // and Kotlin cannot smart-cast a delegate after the null checks used in
                    // enabled and run.
                    val idCard = parsedData
                    // The button is disabled while no card is parsed or while an upload is in
                    // progress, so a second tap cannot start another upload.
                    Button(
                        onClick = { idCard?.let { viewModel.uploadIdData(it, context) } },
                        enabled = idCard != null && !viewModel.isUploading(),
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Upload") }
                    // Nothing is drawn while the status is null.
                    uploadStatus?.let { Text(it) }
                    // run makes the IdCard the receiver, so the bare names below are its
                    // properties; a null card draws no fields.
                    idCard?.run {
                        DisplayDataField("First Name", firstName)
                        // Middle names are joined with single spaces: MARIE and ANN give "MARIE
                        // ANN", and an empty list gives an empty string.
                        DisplayDataField("Middle Names", middleNames.joinToString(" "))
                        DisplayDataField("Last Name", lastName)
                        DisplayDataField("Birth Date", birthdate)
                        DisplayDataField("Issued Date", issuedDate)
                        DisplayDataField("Expiration Date", expirationDate)
                        DisplayDataField("Gender", gender)
                        DisplayDataField("Ethnicity", ethnicity)
                        DisplayDataField("Eye Color", eyeColor)
                        DisplayDataField("Hair Color", hairColor)
                        DisplayDataField("Height", height)
                        DisplayDataField("Weight", weight)
                        DisplayDataField("Weight Range", weightRange)
                        DisplayDataField("Street Address", streetAddress)
                        DisplayDataField("City", city)
                        DisplayDataField("State", state)
                        DisplayDataField("Postal Code", postalCode)
                        DisplayDataField("Country", country)
                        DisplayDataField("License Number", licenseNumber)
                        DisplayDataField("Document ID", documentId)
                        // The nullable flags become "true" or "false", or stay null when the card
                        // has no value.
                        DisplayDataField("Organ Donor", isOrganDonor?.toString())
                        DisplayDataField("Veteran", isVeteran?.toString())
                    }
                }
                else -> ExistingSurvivorDisplay(
                    existingSurvivorData,
                    onScanClicked = { viewModel.startScanning() },
                    onCreateGroupClicked = { viewModel.showUnimplementedMessage(context) },
                    onAddToGroupClicked = { viewModel.showUnimplementedMessage(context) },
                    modifier = modifier,
                )
            }
        }
    }
}
