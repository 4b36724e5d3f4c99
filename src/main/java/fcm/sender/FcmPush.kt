package fcm.sender

import android.content.Context
import android.util.Log
import app.dto.PushDto
import c6.d1_2
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import java.util.Collections
import n6.f
import u9.d0_2
import u9.o0_2

class FcmPush {
    fun sendMessage(context: Context, destinationUid: String, title: String, message: String) {
        FirebaseFirestore
            .d()
            .b("pushtokens")
            .j(destinationUid)
            .e()
            .addOnCompleteListener { task ->
                onPushTokenComplete(title, message, context, destinationUid, task)
            }
    }

    companion object {
        // static singleton
        @Volatile
        private var instance: FcmPush? = null

        /**
         * Double-checked locking: the volatile field plus a second check inside the lock keeps
         * this to one instance across threads.
         */
        fun getInstance(): FcmPush {
            return instance ?: synchronized(this) {
                instance ?: FcmPush().also { instance = it }
            }
        }

        private fun onPushTokenComplete(title: String,
                                        message: String,
                                        context: Context,
                                        destinationUid: String, task: Task<*>) {
            if (task.isSuccessful) {
                val result = task.result as f?
                val to = result?.d("pushToken")
                 // A missing result or missing "pushToken" field sends nothing and logs nothing.
                 if(to != null){
                     val data = Collections.singletonMap("fcm", "fcm")
                     val f1 = PushDto(PushDto.Message(to,
                         PushDto.Notification(title, message), data))
                     d1_2.j(d0_2.a(o0_2.b)) {
                         try {
                             val api: FcmApi = FcmServiceFactory.create(context)
                             val response = api.postNotification(f1)
                             // Any status from 200 to 299 counts as sent; other codes are only
                             // logged, never retried.
                             if (response.a.d_4 in 200..299) {
                                 Log.d("Fcm", "Push message sent successfully to $destinationUid")
                             } else {
                                 Log.e("Fcm", "Failed to send push message. Response code: ${response.a.d_4}")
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
