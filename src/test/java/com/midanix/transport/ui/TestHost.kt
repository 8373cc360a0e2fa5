package com.midanix.transport.ui

import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric starts only activities the manifest declares; this declares the screen tests' host,
 * a plain FragmentActivity (what BiometricPrompt needs), before the compose rule launches it.
 */
fun declareHostActivity() = TestRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            shadowOf(context.packageManager)
                .addActivityIfNotPresent(ComponentName(context, FragmentActivity::class.java))
            base.evaluate()
        }
    }
}
