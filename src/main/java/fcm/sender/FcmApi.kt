package fcm.sender

import app.dto.PushDTO
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * FCM HTTP v1 send request; the base URL (FcmServiceFactory) ends in the project's path.
 */
interface FcmApi {
    // "./" keeps the colon from being read as a URL scheme
    @POST("./messages:send")
    suspend fun postNotification(@Body notification: PushDTO): Response<ResponseBody>
}
