package com.midanix.transport.ui

import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import com.midanix.transport.TestBackend
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * The manifest declares only the app's own activities (no manifest merger), so the screen tests'
 * host, a plain FragmentActivity as BiometricPrompt needs, is registered with Robolectric's
 * package manager before the compose rule launches it.
 */
internal object FragmentActivityRule : ExternalResource() {
    override fun before() {
        val context = TestBackend.context
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, FragmentActivity::class.java))
    }
}
