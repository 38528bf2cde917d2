/*
 * Receives Firebase Cloud Messaging callbacks and hands the work to WorkManager. A new
 * registration token goes into a StoreMobileTokenWorker request, which sends it to the backend
 * with the signed-in user id, device language, model and brand. Each incoming message's data
 * payload is copied into a NotificationWorker request, which posts either a notification that
 * opens an entity screen or a plain one; a message's notification part is also shown at once, off
 * the worker path. All three posting paths share the companion counter for ids and the generic
 * channel, which they create before posting on Android O and later.
 */
package sk.callevia.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Locale
import java.util.Random
import sk.callevia.app.GoApplication
import sk.callevia.app.R
import sk.callevia.app.core.AppPreferences
import sk.callevia.app.ui.util.AppIntentUtils
import sk.callevia.common.api.callevia.v1.inout.CreateMobileTokenRequest

class MessagingService : FirebaseMessagingService() {

    companion object {

        private const val TAG = "MessagingService"

        /**
         * Shared across the service and both workers; every post pre-increments it, so the first
         * id is 1 and later posts get new ids instead of replacing earlier notifications. It lives
         * in process memory, so it starts again from 0 when the process is recreated.
         */
        private var NOTIFICATION_ID = 0

        /**
         * Keys that NotificationWorker reads from the message's data payload; title and body are
         * required, while entity type and id are optional.
         */
        private const val EXTRA_DATA_ENTITY_TYPE = "entity_type"
        private const val EXTRA_DATA_ENTITY_ID = "entity_id"
        private const val EXTRA_DATA_TITLE = "title"
        private const val EXTRA_DATA_BODY = "body"
        /**
         * Key under which onNewToken hands the token to StoreMobileTokenWorker.
         */
        private const val EXTRA_TOKEN = "token"

    }

    /**
     * The upload is not done here; the token travels in the worker's input Data, and
     * StoreMobileTokenWorker performs the network call.
     */
    override fun onNewToken(token: String) {
        val data = Data.Builder()
            .putString(EXTRA_TOKEN, token)
            .build()
        val request = OneTimeWorkRequest.Builder(StoreMobileTokenWorker::class.java)
            .setInputData(data)
            .build()
        WorkManager.getInstance(this).enqueue(request)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Every key and value of the data map is copied unchanged, so the keys above must match
        // what the sender puts in the payload. A payload larger than WorkManager's Data size limit
        // makes build throw.
        val data = Data.Builder()
            .putAll(message.data.toMap())
            .build()
        val request = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
            .setInputData(data)
            .build()
        WorkManager.getInstance(this).enqueue(request)

        // Runs in addition to the worker, so a message carrying both a notification part and title
        // and body data can produce two notifications.
        message.notification?.buildSimpleNotification()
    }

    /**
     * Title and body come from the receiver notification and may be null, which gives an empty
     * line. There is no content intent here.
     */
    private fun RemoteMessage.Notification.buildSimpleNotification() {
        val notification = NotificationCompat.Builder(
            applicationContext,
            applicationContext.getString(R.string.notification_channel_generic_id)
        )
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(R.drawable.go_192)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()

        val managerCompat = NotificationManagerCompat.from(applicationContext)

        // Channels exist only from API 26; creating one with an id that already exists leaves its
        // importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                applicationContext.getString(R.string.notification_channel_generic_id),
                applicationContext.getString(R.string.notification_channel_generic_description),
                NotificationManager.IMPORTANCE_HIGH
            )
            managerCompat.createNotificationChannel(channel)
        }

        managerCompat.notify(++NOTIFICATION_ID, notification)
    }

    class StoreMobileTokenWorker(
        context: Context,
        workerParameters: WorkerParameters
    ) : CoroutineWorker(context, workerParameters) {
        override suspend fun doWork(): Result {
            val context = applicationContext
            // Without a token there is nothing to register, so the work ends as failed and is not
            // retried.
            val token = inputData.getString(EXTRA_TOKEN) ?: return Result.failure()
            // A stored user id of 0 means no user is signed in
            val userId = AppPreferences.getUserId(context).takeIf { it != 0 }
            // Only the language code is sent, for example "en" for an English locale, without a
            // country.
            val locale = Locale.getDefault().language
            val request = CreateMobileTokenRequest(
                userId, "callevia", locale,
                model = Build.MODEL, brand = Build.BRAND, token = token
            )
            // Success is reported once replace returns; its result is not inspected.
            GoApplication.repository.calleVia.mobileToken.replace(request)
            return Result.success()
        }
    }

    class NotificationWorker(
        context: Context,
        workerParameters: WorkerParameters
    ) : CoroutineWorker(context, workerParameters) {
        /**
         * The outcome follows from the payload. Missing title or body fails. A numeric entity_id
         * together with an entity_type goes to sendEntityNotification. Anything else gets a
         * generic notification.
         */
        override suspend fun doWork(): Result {
            val title = inputData.getString(EXTRA_DATA_TITLE)
            val body = inputData.getString(EXTRA_DATA_BODY)

            if (title == null || body == null) {
                Log.w(TAG, "Invalid data in notification. Title and body is required.")
                return Result.failure()
            }

            val entityType = inputData.getString(EXTRA_DATA_ENTITY_TYPE)
            // A non-numeric id such as "12a" becomes null, so the message falls back to a generic
            // notification.
            val entityId = inputData.getString(EXTRA_DATA_ENTITY_ID)?.toIntOrNull()

            // A type with no usable id is shown as generic. A valid id with an unknown type takes
            // the entity path, and that path then fails.
            return if (entityType != null && entityId != null) {
                sendEntityNotification(title, body, entityType, entityId)
            } else {
                sendGenericNotification(title, body)
            }
        }

        private fun sendEntityNotification(
            title: String,
            body: String,
            entityType: String,
            entityId: Int
        ): Result {
            // The builder is left unbuilt so the content intent can be attached once the target
            // intent is known.
            val notification = NotificationCompat.Builder(
                applicationContext,
                applicationContext.getString(R.string.notification_channel_generic_id)
            )
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.go_192)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

            // The try covers both intent creation and posting, so any throwable from either is
            // logged and turned into a failure result, and no notification is shown.
            return try {
                // Only these five type strings map to a screen, and they must match exactly,
                // including case. Every helper gets the id and an empty string.
                val intent = when (entityType) {
                    "article" -> {
                        AppIntentUtils.createGenericArticleIntent(applicationContext, entityId, "")
                    }
                    "event" -> {
                        AppIntentUtils.createGenericEventIntent(applicationContext, entityId, "")
                    }
                    "place" -> {
                        AppIntentUtils.createGenericPlaceIntent(applicationContext, entityId, "")
                    }
                    "track" -> {
                        AppIntentUtils.createGenericTrackIntent(applicationContext, entityId, "")
                    }
                    "caravan" -> {
                        AppIntentUtils.createGenericCaravanIntent(applicationContext, entityId, "")
                    }
                    else -> null
                }

                // For an unrecognised type such as "video", nothing is posted.
                if (intent == null) {
                    Log.w(TAG, "Entity type not recognized")
                    Result.failure()
                } else {
                    intent.apply {
                        // This assigns, not adds, so any flags the helper set on the intent are
                        // replaced.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    notification.setContentIntent(createPendingIntent(intent))
                    val managerCompat = NotificationManagerCompat.from(applicationContext)

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channel = NotificationChannel(
                            applicationContext.getString(R.string.notification_channel_generic_id),
                            applicationContext.getString(R.string.notification_channel_generic_description),
                            NotificationManager.IMPORTANCE_HIGH
                        )
                        managerCompat.createNotificationChannel(channel)
                    }

                    managerCompat.notify(++NOTIFICATION_ID, notification.build())
                    Result.success()
                }
            } catch (e: Throwable) {
                Log.e(TAG, "Could not create notification", e)
                Result.failure()
            }
        }

        /**
         * A random request code keeps PendingIntents for equal intents from being merged into one.
         * FLAG_ONE_SHOT lets each be used once. FLAG_IMMUTABLE exists only from API 23, hence the
         * version split.
         */
        private fun createPendingIntent(intent: Intent): PendingIntent {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(
                    applicationContext, Random().nextInt(), intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    applicationContext, Random().nextInt(), intent,
                    PendingIntent.FLAG_ONE_SHOT
                )
            }
        }

        /**
         * Same builder settings as the entity path but with no content intent, and the channel is
         * created the same way before posting.
         */
        private fun sendGenericNotification(title: String, body: String): Result {
            val notification = NotificationCompat.Builder(
                applicationContext,
                applicationContext.getString(R.string.notification_channel_generic_id)
            )
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.go_192)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()

            val managerCompat = NotificationManagerCompat.from(applicationContext)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    applicationContext.getString(R.string.notification_channel_generic_id),
                    applicationContext.getString(R.string.notification_channel_generic_description),
                    NotificationManager.IMPORTANCE_HIGH
                )
                managerCompat.createNotificationChannel(channel)
            }

            managerCompat.notify(++NOTIFICATION_ID, notification)
            return Result.success()
        }
    }

}
