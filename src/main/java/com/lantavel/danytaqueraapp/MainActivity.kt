/*
 * Entry activity that turns on edge-to-edge drawing, then hands the whole screen to Compose, with
 * DanyTaqueriaNavigation wrapped in DanyTaqueriaAppTheme.
 */
package com.lantavel.danytaqueraapp

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Called before setContent so the Compose content is laid out edge-to-edge from the first
        // frame.
        enableEdgeToEdge()
        
        setContent {
            DanyTaqueriaAppTheme {
                DanyTaqueriaNavigation()
            }
        }
    }
}
