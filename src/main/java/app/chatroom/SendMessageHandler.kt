package app.chatroom

import android.widget.Toast
import app.dto.BanDto
import app.dto.ChatDto
import app.dto.TimeDto
import app.dto.UserDTO
import app.util.DateFormatter
import fcm.sender.FcmPush
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

class SendMessageHandler(
    private val fragment: ChatRoomFragment,
    private val txt: Ref.ObjectRef<String>
) : (n6.f?) -> Unit {
    override fun invoke(snapshot: n6.f?) {
        if (snapshot == null) return
        val banlist = snapshot.e(BanDto::class.java)?.wordlist?.keys?.toList()?.filter { txt.element.contains(it) }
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
            fragment.firestore?.b("user")?.j(fragment.crId.toString())?.c("chat")
                ?.j(fragment.desId.toString())?.c("chating")?.j(time.toString())?.f(chatDto)
            if (!fragment.block) {
                val chatDto2 = ChatDto()
                chatDto2.senderid = fragment.crId
                chatDto2.receiverid = fragment.desId
                chatDto2.date = df.toString()
                chatDto2.message = txt.element
                chatDto2.readstate = fragment.desview == fragment.crId
                chatDto2.heartgift = 0
                fragment.firestore?.b("user")?.j(fragment.desId.toString())?.c("chat")
                    ?.j(fragment.crId.toString())?.c("chating")?.j(time.toString())
                    ?.f(chatDto2)
                val timedumi = fragment.firestore?.b("user")?.j(fragment.desId.toString())?.c("chat")
                    ?.j(fragment.crId.toString())
                fragment.firestore?.f { transaction ->
                    var time5 = transaction.a(timedumi!!).e(TimeDto::class.java)
                    if (time5 == null) {
                        val timeDto = TimeDto()
                        timeDto.id = fragment.crId
                        timeDto.last = (9999999999999L - System.currentTimeMillis()).toString()
                        timeDto.lasttext = txt.element
                        timeDto.unread = if (fragment.desview == fragment.crId) {
                            0
                        } else 1
                        fragment.firestore?.b("user")?.j(fragment.desId.toString())?.c("chat")
                            ?.j(fragment.crId.toString())?.f(timeDto)
                        time5 = timeDto
                    } else {
                        time5.last = (9999999999999L - System.currentTimeMillis()).toString()
                        time5.lasttext = txt.element
                        if (fragment.desview != fragment.crId) {
                            time5.unread = time5.unread!! + 1
                        }
                    }
                    transaction.c(timedumi, time5)
                }
                val sdf = fragment.firestore?.b("user")?.j(fragment.desId.toString())
                fragment.firestore?.f { transaction ->
                    val user = transaction.a(sdf!!).e(UserDTO::class.java)
                    if (fragment.desview != fragment.crId) {
                        user!!.unread += 1
                    }
                    if (user != null) {
                        transaction.c(sdf, user)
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
            val chatdumi = fragment.firestore?.b("user")?.j(fragment.crId.toString())?.c("chat")
                ?.j(fragment.desId.toString())
            fragment.firestore?.f { transaction ->
                var chatTime = transaction.a(chatdumi!!).e(TimeDto::class.java)
                if (chatTime == null) {
                    val timeDto = TimeDto()
                    timeDto.id = fragment.desId
                    timeDto.last = (9999999999999L - System.currentTimeMillis()).toString()
                    timeDto.lasttext = txt.element
                    fragment.firestore?.b("user")?.j(fragment.crId.toString())?.c("chat")
                        ?.j(fragment.desId.toString())?.f(timeDto)
                    chatTime = timeDto
                } else {
                    chatTime.last = (9999999999999L - System.currentTimeMillis()).toString()
                    chatTime.lasttext = txt.element
                }
                transaction.c(chatdumi, chatTime)
            }
            fragment.main_chatroom_sendtxt.text = ""
            fragment.main_chatroom_sendtxt.hint = "메세지 입력.."
        }
    }
}
