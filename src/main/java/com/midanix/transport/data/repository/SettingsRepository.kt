/*
 * Reads the locally stored transport settings and decides whether the installed app must be
 * force-updated. It does this by comparing the app's version name with the stored minimum app
 * version, one numeric component at a time.
 */
package com.midanix.transport.data.repository

import android.content.Context
import com.midanix.transport.data.local.dao.SettingsDao
import com.midanix.transport.data.local.entity.TransportSettingsEntity
import com.midanix.transport.data.remote.api.SettingsApi
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingsRepository @Inject constructor(
    private val settingsDao: SettingsDao,
    private val settingsApi: SettingsApi,
    @ApplicationContext private val context: Context
) {
    suspend fun getSettings(): TransportSettingsEntity {
        // When no settings row is stored, a default-constructed entity is returned and nothing is
        // written back to the DAO.
        return settingsDao.get() ?: TransportSettingsEntity()
    }

    /** True if the installed version is below the server-required minimum; false when no settings are stored. */
    suspend fun needsForceUpdate(): Boolean {
        val min = settingsDao.get()?.minAppVersion ?: return false
        return compareVersions(getInstalledVersion(), min) < 0
    }

    private fun getInstalledVersion(): String {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // A missing versionName, or a failed package lookup, counts as "1.0". A stored minimum
            // above 1.0 then still forces an update.
            info.versionName ?: "1.0"
        } catch (e: Exception) {
            "1.0"
        }
    }

    /** Numeric, component-wise compare: negative if a < b, 0 if equal, positive if a > b. */
    private fun compareVersions(a: String, b: String): Int {
        // Parts that are not numbers become 0, so "2a" counts as 0. Missing trailing parts also
        // count as 0, so "1.2" equals "1.2.0".
        val ap = a.split(".").map { it.toIntOrNull() ?: 0 }
        val bp = b.split(".").map { it.toIntOrNull() ?: 0 }
        val n = maxOf(ap.size, bp.size)
        for (i in 0 until n) {
            val av = ap.getOrElse(i) { 0 }
            val bv = bp.getOrElse(i) { 0 }
            // Example: "1.2" against "1.10" gives [1,2] and [1,10]. Index 0 ties and index 1
            // returns 2-10=-8, so 1.2 is lower.
            if (av != bv) return av - bv
        }
        return 0
    }
}
