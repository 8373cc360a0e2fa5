package com.midanix.transport.ui.occurrence

import android.content.ComponentName
import androidx.activity.ComponentActivity
import com.midanix.transport.TestBackend
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The manifest declares only the app's own activities (no manifest merger), so the compose rule's
 * host activity is registered with Robolectric's package manager before the rule launches it.
 */
internal object ComponentActivityRule : ExternalResource() {
    override fun before() {
        val context = TestBackend.context
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}
