/*
 * Builds the Retrofit client for FcmApi. Each call to create joins baseUrl, "v1/projects/", the
 * project_id string resource and a trailing slash, so the relative "./messages:send" path resolves
 * under that project. A baseUrl set without a trailing slash would join wrongly.
 */
package fcm.sender

import android.content.Context
import com.fenvotro.dooriseo.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object FcmServiceFactory {
    /**
     * FCM's endpoint; the system property "fcm.baseUrl" or this field points a run at another one.
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("fcm.baseUrl") ?: "https://fcm.googleapis.com/"

    @JvmStatic
    fun create(context: Context): FcmApi {
        val projectId = context.getString(R.string.project_id)
        return Retrofit.Builder()
            .baseUrl(baseUrl + "v1/projects/" + projectId + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FcmApi::class.java)
    }
}
