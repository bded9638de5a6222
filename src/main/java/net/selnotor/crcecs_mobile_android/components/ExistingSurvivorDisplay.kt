/*
 * Renders a scrollable, read-only view of one survivor record held as a string-keyed map, with
 * buttons that pass actions to the caller's callbacks. ExistingSurvivorDisplay shows a fallback
 * message when the map is null; otherwise it builds a LazyColumn of section headers from
 * ESDSectionHeader and label/value cards from DisplayDataField. Each value is looked up by key and
 * converted with toString(), and DisplayDataField drops blank results, so missing keys leave no
 * card behind. The scan callback is wired to two buttons, one at the top and one at the bottom,
 * while the two group callbacks are reached only from the bottom section.
 */
package net.selnotor.crcecs_mobile_android.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds no state of its own: everything shown comes from survivorData, and every action goes to
 * one of the three callbacks, so the caller owns data loading and navigation. The modifier is
 * applied to the outer container in both branches.
 */
@Composable
fun ExistingSurvivorDisplay(
    survivorData: Map<String, Any>?,
    onScanClicked: () -> Unit,
    onCreateGroupClicked: () -> Unit,
    onAddToGroupClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Unused Vars
    val context = LocalContext.current
    // Only a null map takes this branch. An empty map still builds the full list, which then shows
    // just the headers and buttons because every field lookup yields null.
    if (survivorData == null) {
        Column(
            modifier = modifier.padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "No survivor data available",
                color = Color.Red,
                fontWeight = FontWeight.Bold
            )
        }
        // Returning here stops the list from being built for a null map, which lets the lookups
        // below index survivorData as non-null.
        return
    }

    // The 8dp spacing applies between lazy items. Fields grouped in one item block, such as first
    // and last name, are separated only by each card's own 2dp vertical padding.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Scan Button
        item {
            ESDBtnScan(onScanClicked)
        }

        // Survivor Overview Section
        item {
            ESDSectionHeader("Survivor Overview")
        }
        // TODO: Do we need to hide these sections if data is null or empty? Or display TBD?
        item {
        }

        item {
            // A missing key gives null through ?.toString(), and DisplayDataField then hides the
            // field. A stored number such as 72 becomes the text "72".
            DisplayDataField("Survivor First Name", survivorData["survivor_first_name"]?.toString())
            DisplayDataField("Survivor Last Name", survivorData["survivor_last_name"]?.toString())
        }
        item {
            DisplayDataField("Alias", survivorData["alias"]?.toString())
        }
        item {
            DisplayDataField("CPA No", survivorData["cpa_no"]?.toString())
            DisplayDataField("Zeno Code", survivorData["zeno_code"]?.toString())
        }
        item {
            DisplayDataField("Gender", survivorData["gender"]?.toString())
        }
        item {
            DisplayDataField("Weight", survivorData["weight"]?.toString())
            DisplayDataField("Height", survivorData["height"]?.toString())
            DisplayDataField("IQ", survivorData["iq"]?.toString())
        }

        // Medical Information
        item {
            ESDSectionHeader("Medical Information")
        }
        item {
            // These keys must match the map's keys exactly, suffixes included. A mismatch is not
            // reported: the field is simply hidden as if it had no value.
            DisplayDataField("HIV Status", survivorData["hiv_result_82_01"]?.toString())
        }
        item {
            DisplayDataField("Syphilis Status", survivorData["syphilis_82_01"]?.toString())
        }
        item {
            DisplayDataField("General Health", survivorData["general_health_82_01"]?.toString())
        }

        // Blood Pressure
        item {
            // All four vitals share one lazy item, so they scroll and compose together with no 8dp
            // gaps between them.
            DisplayDataField("Systolic", survivorData["systolic_81_03"]?.toString())
            DisplayDataField("Diastolic", survivorData["diastolic_81_03"]?.toString())
            DisplayDataField("Pulse Rate", survivorData["pulse_rate"]?.toString())
            DisplayDataField("Body Temperature", survivorData["body_temperature"]?.toString())
        }

        // Court Information
        item {
            ESDSectionHeader("Court Information")
        }
        item {
            DisplayDataField("Court", survivorData["court_02_04"]?.toString())
        }
        item {
            DisplayDataField("High Court Case No", survivorData["high_court_case_no_02_04"]?.toString())
        }
        item {
            DisplayDataField("Conviction Date", survivorData["conviction_date"]?.toString())
        }
        item {
            DisplayDataField("Total Sentence", survivorData["total_sentence"]?.toString())
        }

        // CMT Information
        item {
            ESDSectionHeader("CMT Information")
        }
        item {
            DisplayDataField("CMT Name", survivorData["cmt_name"]?.toString())
        }
        item {
            DisplayDataField("CMT Expiry Date", survivorData["cmt_expiry_date"]?.toString())
        }
        item {
            DisplayDataField("CMT Meeting Date", survivorData["cmt_meeting_date"]?.toString())
        }

        // Case Management Information
        item {
            ESDSectionHeader("Case Management Team")
        }
        item {
            DisplayDataField("Case Management Team", survivorData["case_management_team"]?.toString())
        }
        item {
            DisplayDataField("Main Case Officer", survivorData["main_case_officer"]?.toString())
        }

        // No header comes between this item and the previous one, so CM Result appears under the
        // Case Management Team section.
        item {
            DisplayDataField("CM Result", survivorData["cm_result"]?.toString())
        }

        // Group Management
        item {
            // The header and the button column form one lazy item, so they always appear together
            // at the end of the list.
            ESDSectionHeader("Group Management")
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(
                    onClick = onCreateGroupClicked,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Create New Group")
                }

                Button(
                    onClick = onAddToGroupClicked,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Add To Existing Group")
                }

                // This is the same scan button as at the top, bound to the same callback, so it is
                // reachable after scrolling to the bottom.
                ESDBtnScan(onScanClicked)
            }
        }
    }
}

/**
 * A full-width, fixed 56dp-tall button with its own container color and a fixed label. Any click
 * goes straight to onScanClicked.
 */
@Composable
fun ESDBtnScan(
    onScanClicked: () -> Unit,
) {
    Button(
        onClick = onScanClicked,
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF4CAF50)
        )
    ) {
        Text("Scan New Beneficiary")
    }
}

/**
 * The card's 8dp top padding adds to the list's 8dp item spacing, which sets headers further apart
 * from the field above them.
 */
@Composable
fun ESDSectionHeader(
    title: String
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xFFF5F5F5)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(12.dp),
            fontWeight = FontWeight.SemiBold,
            color = Color(0xFF424242)
        )
    }
}

// Data field composable for consistent data display
@Composable
fun DisplayDataField(
    label: String,
    value: String?
) {
    // Skips the card when the value is null, empty, or the literal text "null", such as a map
    // entry whose toString() gives that string. Whitespace-only text such as " " still passes and
    // is shown.
    if (!value.isNullOrEmpty() && value != "null") {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 2.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 1.dp
            )
        ) {
            Column(
                modifier = Modifier.padding(12.dp)
            ) {
                Text(
                    text = "$label:",
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFF666666),
                    style = MaterialTheme.typography.bodySmall
                )
                // value is known to be non-null here because of the isNullOrEmpty check above, so
                // it can be passed to Text directly.
                Text(
                    text = value,
                    fontWeight = FontWeight.Normal,
                    color = Color.Black,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
    }
}
