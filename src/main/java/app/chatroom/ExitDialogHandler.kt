package app.chatroom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import app.dto.AskDto
import app.dto.UserDTO
import app.dto.UserdataDTO
import app.util.DateFormatter
import app.util.FragmentTransactions
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat

class ExitDialogHandler(private val fragment: ChatRoomFragment) : (n6.f?) -> Unit {
    override fun invoke(received: n6.f?) {
        if (received == null) return
        val data = received.e(UserdataDTO::class.java)
        val inflater = fragment.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.popup_finish, null)
        val builder = AlertDialog.Builder(fragment.mContext)
            .setTitle("방을 나갈까요?")
        if (data?.heartlist?.containsKey(fragment.crId.toString()) == true) {
            builder.setPositiveButton("나가기") { dialog, which -> leaveRoom(fragment, dialog, which) }
            builder.setNeutralButton("취소", this::ignoreClick)
        } else {
            builder.setMessage("소모된 하트는 돌려 받습니다.")
                .setPositiveButton("나가기") { dialog, which ->
                    val tsDoc = fragment.firestore?.b("user")?.j(fragment.desId.toString())
                    fragment.firestore?.f { transaction -> removeFromChatlist(tsDoc, fragment, transaction) }
                    val tscrDoc = fragment.firestore?.b("user")?.j(fragment.crId.toString())
                    fragment.firestore?.f { transaction ->
                        val user = transaction.a(tscrDoc!!).e(UserDTO::class.java)!!
                        user.heart += 1
                        transaction.c(tscrDoc, user)
                        return@f transaction
                    }
                    val df = DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
                    val ask = AskDto()
                    ask.id = fragment.crId
                    ask.dataid = fragment.crNumber
                    ask.explain1 = "방나가기 : ${fragment.desId}"
                    ask.explain2 = "+1"
                    ask.date = df.toString()
                    val timestamp = (9999999999999L - System.currentTimeMillis()).toString()
                    fragment.firestore?.b("trans")?.j(timestamp)?.f(ask)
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

    private fun leaveRoom(fragment: ChatRoomFragment, dialog: DialogInterface?, which: Int) {
        fragment.firestore?.b("user")?.j(fragment.crId.toString())?.c("chat")?.j(fragment.desId.toString())?.d()
        val tschatDoc = fragment.firestore?.b("userdata")?.j(fragment.crId.toString())
        fragment.firestore?.f { transaction -> clearChatView(tschatDoc, transaction) }
        val chatList = ChatListFragment()
        val fragmentManager = (fragment.activity as MainActivity).supportFragmentManager
        val fragmentTransaction = FragmentTransactions.begin(fragmentManager, fragmentManager)
        val fm = (fragment.activity as MainActivity).supportFragmentManager
        fm.N()
        fragmentTransaction.e(chatList, R.id.main_view)
        fragmentTransaction.h()
    }

    private fun ignoreClick(dialog: DialogInterface?, which: Int) {
        return
    }

    private fun clearChatView(
        tschatDoc: DocumentReference?,
        transaction: Transaction
    ): Transaction {
        val userdata = transaction.a(tschatDoc!!).e(UserdataDTO::class.java)!!
        userdata.view = ""
        transaction.c(tschatDoc, userdata)
        return transaction
    }

    private fun removeFromChatlist(
        tsDoc: DocumentReference?,
        fragment: ChatRoomFragment,
        transaction: Transaction
    ): Transaction {
        val user = transaction.a(tsDoc!!).e(UserDTO::class.java)!!
        user.chatlist.remove(fragment.crId!!)
        transaction.c(tsDoc, user)
        return transaction
    }
}
