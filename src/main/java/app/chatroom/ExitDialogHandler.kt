/*
 * Builds and shows the leave-room confirmation once the current user's userdata snapshot arrives,
 * and picks one of two button sets from that snapshot. If the heartlist map has the current user's
 * id as a key, leaving only deletes the room. Otherwise leaving also refunds one heart to the
 * current user, removes the current user from the partner's chatlist and logs a trans record. Both
 * paths end in leaveRoom, which deletes the room entry, clears the userdata view field and swaps
 * in the chat list.
 */
package app.chatroom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import app.dto.AskDTO
import app.dto.UserDTO
import app.dto.UserdataDTO
import app.util.DateFormatter
import app.util.FragmentTransactions
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref

/**
 * Used as a snapshot callback; a null snapshot shows no dialog.
 */
class ExitDialogHandler(private val fragment: ChatRoomFragment) : (DocumentSnapshot?) -> Unit {
    override fun invoke(received: DocumentSnapshot?) {
        if (received == null) return
        val data = received.toObject(UserdataDTO::class.java)
        val inflater = fragment.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.popup_finish, null)
        val builder = AlertDialog.Builder(fragment.mContext)
            .setTitle("방을 나갈까요?")
        // The key is the current user's id as a string; a null data or heartlist counts as absent
        // and leads to the refund branch.
        if (data?.heartlist?.containsKey(fragment.crId.toString()) == true) {
            builder.setPositiveButton("나가기") { dialog, which -> leaveRoom(fragment, dialog, which) }
            builder.setNeutralButton("취소", this::ignoreClick)
        } else {
            builder.setMessage("소모된 하트는 돌려 받습니다.")
                .setPositiveButton("나가기") { dialog, which ->
                    val tsDoc = fragment.firestore?.collection("user")?.document(fragment.desId.toString())
                    // This transaction, the heart refund and the trans write are each started
                    // without waiting, so leaveRoom below runs before any of them finishes.
                    fragment.firestore?.runTransaction { transaction -> removeFromChatlist(tsDoc, fragment, transaction) }
                    val tscrDoc = fragment.firestore?.collection("user")?.document(fragment.crId.toString())
                    fragment.firestore?.runTransaction { transaction ->
                        val user = transaction.get(tscrDoc!!).toObject(UserDTO::class.java)!!
                        user.heart += 1
                        transaction.set(tscrDoc, user)
                        return@runTransaction transaction
                    }
                    val date = DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
                    val ask = AskDTO()
                    ask.id = fragment.crId
                    ask.dataid = fragment.crNumber
                    ask.explain1 = "방나가기 : ${fragment.desId}"
                    ask.explain2 = "+1"
                    ask.date = date.toString()
                    // Subtracting the current time from a fixed value gives ids that shrink as
                    // time passes, so newer trans records sort first; at 1,000 ms the id would be
                    // 9999999998999.
                    val timestamp = (9999999999999L - System.currentTimeMillis()).toString()
                    fragment.firestore?.collection("trans")?.document(timestamp)?.set(ask)
                    leaveRoom(fragment, dialog, which)
                }
                .setNeutralButton("취소") { dialog, which ->
                    ignoreClick(dialog, which)
                }
        }
        builder.create().apply {
            setView(view)
            show()
        }
    }

    /**
     * Deletes the current user's chat entry for this partner, then resets the view field on the
     * current user's userdata to an empty string inside a transaction, then replaces main_view
     * with a fresh ChatListFragment.
     */
    private fun leaveRoom(fragment: ChatRoomFragment, dialog: DialogInterface?, which: Int) {
        fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.collection("chat")?.document(fragment.desId.toString())?.delete()
        val tschatDoc = fragment.firestore?.collection("userdata")?.document(fragment.crId.toString())
        fragment.firestore?.runTransaction { transaction -> clearChatView(tschatDoc, transaction) }
        val chatList = ChatListFragment()
        val fragmentManager = (fragment.activity as MainActivity).supportFragmentManager
        val fragmentTransaction = FragmentTransactions.begin(fragmentManager, fragmentManager)
        // Runs queued fragment operations before the replace, so the chat list is applied to the
        // manager's current state.
        fragmentManager.executePendingTransactions()
        fragmentTransaction.replace(R.id.main_view, chatList)
        fragmentTransaction.commit()
    }

    private fun ignoreClick(dialog: DialogInterface?, which: Int) {
        return
    }

    companion object {
    private fun clearChatView(
        tschatDoc: DocumentReference?,
        transaction: Transaction
    ): Transaction {
        // The read and the write share one transaction, so a concurrent change to the document
        // makes Firestore retry the whole function.
        val userdata = transaction.get(tschatDoc!!).toObject(UserdataDTO::class.java)!!
        userdata.view = ""
        transaction.set(tschatDoc, userdata)
        return transaction
    }

    private fun removeFromChatlist(
        tsDoc: DocumentReference?,
        fragment: ChatRoomFragment,
        transaction: Transaction
    ): Transaction {
        val user = transaction.get(tsDoc!!).toObject(UserDTO::class.java)!!
        // Removes the current user's id from the partner's chatlist; an id that is not present
        // leaves the list unchanged.
        user.chatlist.remove(fragment.crId!!)
        transaction.set(tsDoc, user)
        return transaction
    }

        /**
         * These public overloads take a Ref.ObjectRef and pass its element to the private versions
         * above; clearChatView and clearChatViewAlt do the same thing.
         */
        @JvmStatic
        fun clearChatView(tschatDoc: Ref.ObjectRef<DocumentReference?>, transaction: Transaction): Transaction =
            clearChatView(tschatDoc.element, transaction)

        @JvmStatic
        fun clearChatViewAlt(tschatDoc: Ref.ObjectRef<DocumentReference?>, transaction: Transaction): Transaction =
            clearChatView(tschatDoc.element, transaction)

        @JvmStatic
        fun removeFromChatlist(tsDoc: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction): Transaction =
            removeFromChatlist(tsDoc.element, fragment, transaction)
    }
}
