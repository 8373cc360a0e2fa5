/*
 * Shows push notifications from Firebase Cloud Messaging data messages, but only while
 * AuthRepository reports a logged-in user. onMessageReceived reads the title, body, type and
 * entity id from the data payload and builds a notification whose tap opens MainActivity with the
 * type and id as extras. The notification id and the PendingIntent request code are both the
 * entity id's hash, so a later message for the same entity replaces the earlier notification. A
 * new token is only logged.
 */
package com.midanix.transport.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.midanix.transport.MainActivity
import com.midanix.transport.R
import com.midanix.transport.data.repository.AuthRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Recebe notificações push via Firebase Cloud Messaging e as exibe
 * quando o usuário está logado.
 *
 * Deep links: navegam para a tela correspondente ao tipo de entidade.
 */
class NexaFirebaseService : FirebaseMessagingService() {

    /**
     * The two EXTRA_ keys are public and name the Intent extras that buildDeepLinkIntent writes.
     */
    companion object {
        private const val TAG = "NexaFirebaseService"
        /**
         * On Android 8 and later, a notification is shown only if a channel with this id exists.
         */
        private const val NOTIFICATION_CHANNEL_PUSH = "transport_push"
        const val EXTRA_DEEP_LINK_TYPE = "deep_link_type"
        const val EXTRA_DEEP_LINK_ENTITY_ID = "deep_link_entity_id"
    }

    /**
     * Looks up AuthRepository from the Hilt singleton component on every call, through
     * FirebaseEntryPoint.
     */
    private fun getAuthRepository(): AuthRepository =
        EntryPointAccessors.fromApplication(
            applicationContext,
            FirebaseEntryPoint::class.java
        ).authRepository()

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d(TAG, "FCM recebido: ${message.data}")

        // The login check runs before any payload is read, so nothing is posted while logged out.
        if (!getAuthRepository().isLoggedIn) {
            Log.d(TAG, "Usuário não logado, ignorando notificação")
            return
        }

        val data = message.data
        val type = data["type"] ?: "unknown"
        // A missing entity_id becomes "0", so all such messages share id "0".hashCode() = 48 and
        // replace one another.
        val entityId = data["entity_id"] ?: "0"
        // A missing title falls back to the app's label, and a missing body to empty text.
        val notifTitle = data["title"]
            ?: applicationInfo.loadLabel(packageManager).toString()
        val notifBody = data["body"]
            ?: ""

        // Exibição manual: mensagens data-only não são exibidas pelo sistema
        val intent = buildDeepLinkIntent(type, entityId)
        // The request code comes from entityId like the notification id, so each entity's
        // notification keeps its own PendingIntent and extras.
        val pendingIntent = PendingIntent.getActivity(
            this,
            entityId.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setAutoCancel dismisses the notification when it is tapped.
        val notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_PUSH)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(notifTitle)
            .setContentText(notifBody)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(entityId.hashCode(), notification)
    }

    /**
     * Only the fact of a new token is logged; the token itself is neither logged nor stored.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Novo FCM token (aguardando implementação do backend)")
    }

    private fun buildDeepLinkIntent(type: String, entityId: String): Intent {
        return Intent(this, MainActivity::class.java).apply {
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity at the top of the task gets
            // the intent through onNewIntent instead of being recreated.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(EXTRA_DEEP_LINK_TYPE, type)
            putExtra(EXTRA_DEEP_LINK_ENTITY_ID, entityId)
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface FirebaseEntryPoint {
        fun authRepository(): AuthRepository
    }
}
