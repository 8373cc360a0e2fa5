package com.midanix.transport

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.midanix.transport.ui.navigation.AppNavGraph
import com.midanix.transport.ui.theme.NexaTransportTheme

/**
 * The app's single activity. A FragmentActivity, because BiometricHelper's prompt needs one.
 */
class MainActivity : FragmentActivity() {

    /**
     * The intent AppNavGraph resolves deep links from. A reused activity (SINGLE_TOP) gets the new
     * one here, and AppNavGraph resolves it again.
     */
    private var navIntent by mutableStateOf<Intent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navIntent = intent
        setContent {
            NexaTransportTheme {
                AppNavGraph(initialIntent = navIntent)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        navIntent = intent
    }
}
