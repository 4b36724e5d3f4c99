/*
 * Sends one chat message once the ban-word snapshot arrives, and refuses it if it contains any
 * listed word. A sent message is written to the sender's copy of the room and, unless block is
 * set, to the receiver's copy, with both copies under the same inverted-time id. Each side then
 * has its chat summary document updated in a transaction with the last time and text. The
 * receiver's side also counts unread messages and gets a push when the receiver is not viewing
 * this room.
 */
package app.chatroom

import android.widget.Toast
import app.dto.BanDTO
import app.dto.ChatDTO
import dto.TimeDTO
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
        // Ban words are the keys of wordlist, and any key found as a substring of the text counts;
        // for example, a key "ab" matches "cab".
        val banlist = snapshot.toObject(BanDTO::class.java)?.wordlist?.keys?.toList()?.filter { txt.element.contains(it) }
        if (!banlist.isNullOrEmpty()) {
            Toast.makeText(fragment.mContext, "문자에 다음 금지 단어가 포함되어 있습니다: " + banlist.joinToString(", "), Toast.LENGTH_SHORT)
                .show()
        } else {
            // Inverted timestamp: newer messages get smaller document ids
            val time = 9999999999999L - System.currentTimeMillis()
            val date = DateFormatter.format(SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()))
            val chatDTO = ChatDTO()
            chatDTO.senderid = fragment.crId
            chatDTO.receiverid = fragment.desId
            chatDTO.date = date.toString()
            chatDTO.message = txt.element
            // desview equal to crId means the receiver is currently viewing this room, so the
            // message is stored as already read.
            chatDTO.readstate = fragment.desview == fragment.crId
            chatDTO.heartgift = 0
            fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.collection("chat")
                ?.document(fragment.desId.toString())?.collection("chating")?.document(time.toString())?.set(chatDTO)
            // With block set, only the sender's copy and summary are written, and the receiver
            // gets no message, unread count or push.
            if (!fragment.block) {
                val receiverChatDTO = ChatDTO()
                receiverChatDTO.senderid = fragment.crId
                receiverChatDTO.receiverid = fragment.desId
                receiverChatDTO.date = date.toString()
                receiverChatDTO.message = txt.element
                receiverChatDTO.readstate = fragment.desview == fragment.crId
                receiverChatDTO.heartgift = 0
                fragment.firestore?.collection("user")?.document(fragment.desId.toString())?.collection("chat")
                    ?.document(fragment.crId.toString())?.collection("chating")?.document(time.toString())
                    ?.set(receiverChatDTO)
                val desChatDoc = fragment.firestore?.collection("user")?.document(fragment.desId.toString())?.collection("chat")
                    ?.document(fragment.crId.toString())
                fragment.firestore?.runTransaction { transaction ->
                    var desTime = transaction.get(desChatDoc!!).toObject(TimeDTO::class.java)
                    // On the first message to this receiver, a new summary starts at unread 0 if
                    // they are viewing the room and 1 otherwise; an existing summary goes, for
                    // example, from 2 to 3 when they are not viewing.
                    if (desTime == null) {
                        val timeDTO = TimeDTO()
                        timeDTO.id = fragment.crId
                        // last is computed from a fresh clock read, so it can be slightly smaller
                        // than the message id used above.
                        timeDTO.last = (9999999999999L - System.currentTimeMillis()).toString()
                        timeDTO.lasttext = txt.element
                        timeDTO.unread = if (fragment.desview == fragment.crId) {
                            0
                        } else 1
                        desTime = timeDTO
                    } else {
                        desTime.last = (9999999999999L - System.currentTimeMillis()).toString()
                        desTime.lasttext = txt.element
                        if (fragment.desview != fragment.crId) {
                            desTime.unread = desTime.unread!! + 1
                        }
                    }
                    transaction.set(desChatDoc, desTime)
                }
                val desDoc = fragment.firestore?.collection("user")?.document(fragment.desId.toString())
                // Raises the receiver's overall unread counter alongside the per-room one, and
                // writes the user back only when the document maps to a UserDTO.
                fragment.firestore?.runTransaction { transaction ->
                    val user = transaction.get(desDoc!!).toObject(UserDTO::class.java)
                    if (fragment.desview != fragment.crId) {
                        user!!.unread += 1
                    }
                    if (user != null) {
                        transaction.set(desDoc, user)
                    }
                }
                // The push carries the receiver id, the sender's name and the text, and is sent
                // only when the receiver is not viewing this room.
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
            val crChatDoc = fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.collection("chat")
                ?.document(fragment.desId.toString())
            fragment.firestore?.runTransaction { transaction ->
                var crTime = transaction.get(crChatDoc!!).toObject(TimeDTO::class.java)
                // The sender's summary stores the partner's id and keeps no unread count; it is
                // created on the first message sent from this side.
                if (crTime == null) {
                    val timeDTO = TimeDTO()
                    timeDTO.id = fragment.desId
                    timeDTO.last = (9999999999999L - System.currentTimeMillis()).toString()
                    timeDTO.lasttext = txt.element
                    fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.collection("chat")
                        ?.document(fragment.desId.toString())?.set(timeDTO)
                    crTime = timeDTO
                } else {
                    crTime.last = (9999999999999L - System.currentTimeMillis()).toString()
                    crTime.lasttext = txt.element
                }
                transaction.set(crChatDoc, crTime)
            }
            // Runs as soon as the writes have been started, not after they complete.
            fragment.main_chatroom_sendtxt.setText("")
            fragment.main_chatroom_sendtxt.hint = "메세지 입력.."
        }
    }
}
