package app.chatroom

import android.widget.Toast
import app.dto.BanDTO as BanDto
import app.dto.ChatDTO as ChatDto
import dto.TimeDTO as TimeDto
import app.dto.UserDTO
import app.util.DateFormatter
import com.google.firebase.firestore.DocumentSnapshot
import fcm.sender.FcmPush
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

class SendMessageHandler(
    private val fragment: ChatRoomFragment,
    private val txt: Ref.ObjectRef<String>
) : (DocumentSnapshot?) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot?) {
        if (snapshot == null) return
        val banlist = snapshot.toObject(BanDto::class.java)?.wordlist?.keys?.toList()?.filter { txt.element.contains(it) }
        if (!banlist.isNullOrEmpty()) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("문자에 다음 금지 단어가 포함되어 있습니다: ")
            stringBuilder.append(banlist.joinToString(", "))
            Toast.makeText(fragment.mContext, stringBuilder.toString(), Toast.LENGTH_SHORT)
                .show()
        } else {
            // Inverted timestamp: newer messages get smaller document ids
            val time = 9999999999999L - System.currentTimeMillis()
            val df = DateFormatter.format(SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()))
            val chatDto = ChatDto()
            chatDto.senderid = fragment.crId
            chatDto.receiverid = fragment.desId
            chatDto.date = df.toString()
            chatDto.message = txt.element
            chatDto.readstate = fragment.desview == fragment.crId
            chatDto.heartgift = 0
            fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.collection("chat")
                ?.document(fragment.desId.toString())?.collection("chating")?.document(time.toString())?.set(chatDto)
            if (!fragment.block) {
                val chatDto2 = ChatDto()
                chatDto2.senderid = fragment.crId
                chatDto2.receiverid = fragment.desId
                chatDto2.date = df.toString()
                chatDto2.message = txt.element
                chatDto2.readstate = fragment.desview == fragment.crId
                chatDto2.heartgift = 0
                fragment.firestore?.collection("user")?.document(fragment.desId.toString())?.collection("chat")
                    ?.document(fragment.crId.toString())?.collection("chating")?.document(time.toString())
                    ?.set(chatDto2)
                val timedumi = fragment.firestore?.collection("user")?.document(fragment.desId.toString())?.collection("chat")
                    ?.document(fragment.crId.toString())
                fragment.firestore?.runTransaction { transaction ->
                    var time5 = transaction.get(timedumi!!).toObject(TimeDto::class.java)
                    if (time5 == null) {
                        val timeDto = TimeDto()
                        timeDto.id = fragment.crId
                        timeDto.last = (9999999999999L - System.currentTimeMillis()).toString()
                        timeDto.lasttext = txt.element
                        timeDto.unread = if (fragment.desview == fragment.crId) {
                            0
                        } else 1
                        time5 = timeDto
                    } else {
                        time5.last = (9999999999999L - System.currentTimeMillis()).toString()
                        time5.lasttext = txt.element
                        if (fragment.desview != fragment.crId) {
                            time5.unread = time5.unread!! + 1
                        }
                    }
                    transaction.set(timedumi, time5)
                }
                val sdf = fragment.firestore?.collection("user")?.document(fragment.desId.toString())
                fragment.firestore?.runTransaction { transaction ->
                    val user = transaction.get(sdf!!).toObject(UserDTO::class.java)
                    if (fragment.desview != fragment.crId) {
                        user!!.unread += 1
                    }
                    if (user != null) {
                        transaction.set(sdf, user)
                    }
                }
                if (fragment.desview != fragment.crId) {
                    FcmPush.getInstance()
                        .sendMessage(
                            fragment.requireContext(),
                            fragment.desId.toString(),
                            fragment.crName.toString(),
                            txt.element.toString()
                        )
                }
            }
            val chatdumi = fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.collection("chat")
                ?.document(fragment.desId.toString())
            fragment.firestore?.runTransaction { transaction ->
                var chatTime = transaction.get(chatdumi!!).toObject(TimeDto::class.java)
                if (chatTime == null) {
                    val timeDto = TimeDto()
                    timeDto.id = fragment.desId
                    timeDto.last = (9999999999999L - System.currentTimeMillis()).toString()
                    timeDto.lasttext = txt.element
                    fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.collection("chat")
                        ?.document(fragment.desId.toString())?.set(timeDto)
                    chatTime = timeDto
                } else {
                    chatTime.last = (9999999999999L - System.currentTimeMillis()).toString()
                    chatTime.lasttext = txt.element
                }
                transaction.set(chatdumi, chatTime)
            }
            fragment.main_chatroom_sendtxt.setText("")
            fragment.main_chatroom_sendtxt.hint = "메세지 입력.."
        }
    }
}
