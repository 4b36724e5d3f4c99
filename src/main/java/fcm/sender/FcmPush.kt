/*
 * Looks up the destination user's push token in the Firestore "pushtokens" collection and, once
 * that read completes, posts a notification with the given title and message through FcmApi on an
 * IO coroutine. sendMessage only starts the asynchronous read, and onPushTokenComplete in the
 * companion handles its result, so failures never reach the caller and show up only as log lines.
 * getInstance hands out one lazily created shared instance.
 */
package fcm.sender

import android.content.Context
import android.util.Log
import app.dto.PushDTO
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FcmPush {
    fun sendMessage(context: Context, destinationUid: String, title: String, message: String) {
        FirebaseFirestore
            .getInstance()
            .collection("pushtokens")
            .document(destinationUid)
            .get()
            .addOnCompleteListener { task ->
                onPushTokenComplete(title, message, context, destinationUid, task)
            }
    }

    companion object {
        // static singleton
        @Volatile
        private var instance: FcmPush? = null

        fun getInstance(): FcmPush {
            // Double-checked locking: the unlocked read is the fast path, and the re-check inside
            // synchronized keeps two racing threads from both creating an instance, while
            // @Volatile makes the assignment visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: FcmPush().also { instance = it }
            }
        }

        private fun onPushTokenComplete(title: String,
                                        message: String,
                                        context: Context,
                                        destinationUid: String, task: Task<*>) {
            if (task.isSuccessful) {
                // A missing document or a missing "pushToken" field leaves to null, and then
                // nothing is sent and nothing is logged.
                val result = task.result as DocumentSnapshot?
                val to = result?.getString("pushToken")
                 if(to != null){
                     val data = Collections.singletonMap("fcm", "fcm")
                     val push = PushDTO(PushDTO.Message(to,
                         PushDTO.Notification(title, message), data))
                     // Each message gets its own scope on the IO dispatcher, so the post runs off
                     // the listener's thread, and the scope is not kept anywhere else.
                     CoroutineScope(Dispatchers.IO).launch {
                         try {
                             val api: FcmApi = FcmServiceFactory.create(context)
                             val response = api.postNotification(push)
                             // Only 2xx counts as sent; a 401, for example, is logged with its
                             // code.
                             if (response.code() in 200..299) {
                                 Log.d("Fcm", "Push message sent successfully to $destinationUid")
                             } else {
                                 Log.e("Fcm", "Failed to send push message. Response code: ${response.code()}")
                             }
                         } catch (e: Exception) {
                             Log.e("Fcm", "Failed to send push message: ${e.message}")
                         }
                     }
                }
            } else {
                Log.e("Fcm", "Failed to get push token: ${task.exception?.message}")
            }
        }
    }
}
