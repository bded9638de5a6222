/*
 * Sets this activity's Compose content to HomeScreen after turning on edge-to-edge drawing.
 */
package net.selnotor.crcecs_mobile_android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars.
        enableEdgeToEdge()
        setContent {
            // Set HomeScreen as the main content
            HomeScreen()
        }
    }
}
