package app.chatroom

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingFragment
import app.billing.ImageViewerFragment
import app.dto.ChatDTO
import dto.ReportDTO
import app.dto.AskDTO
import app.dto.UserDTO
import app.dto.UserdataDTO
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import dto.TimeDTO
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Fragment for one chat room; it expects a "desId" argument and an attached MainActivity, which
 * the navigation and onResume casts need.
 */
class ChatRoomFragment : Fragment() {
    /**
     * Current user's cached profile, refreshed by the own-user snapshot listener; crId keys every
     * document of this user, in user/, userdata/ and the chat paths.
     */
    var crId: String? = null
    var crName: String? = null
    var crNumber : String? = null
    /**
     * Cached heart balance, used only for the gift dialog's label and its pre-check; the gift
     * transaction re-reads the stored value.
     */
    var crHeart: Int? = null
    /**
     * Raw se value of the current user; "남성" keeps shop and gift visible, any other value hides
     * them, and "여성" is also required for the send reward.
     */
    var crSe: String? = null

    /**
     * Partner's userdata.view, kept live by a listener; it equals crId exactly while the partner
     * has this room open, so a new message is stored with readstate true.
     */
    var desview : String? = null
    /**
     * Partner id from the "desId" argument; every partner path uses desId.toString(), so a missing
     * argument addresses a document literally named "null".
     */
    var desId: String? = null
    var desNumber : String? = null
    /**
     * Set only from a partner snapshot whose imgUrl1check is 1 and whose imgUrl1 is non-null;
     * imgcheck then lets the header, bubbles and image viewer use it.
     */
    var desImg: String? = null
    var desName: String? = null

    var arFrag: String? = null


    /**
     * Assigned in onCreateView; lifecycle methods and companion helpers all reach Firestore
     * through this field with ?. calls.
     */
    var firestore: FirebaseFirestore? = null
    var auth: FirebaseAuth? = null
    var currentUserEmail: String? = null
    /**
     * Set in onAttach, which runs before onCreateView, so dialogs, toasts and Glide calls in the
     * listeners can use it.
     */
    lateinit var mContext: Context

    /**
     * Becomes true when a non-"남성" user's own chatlist already holds desId; it is one of the three
     * conditions for heartcheck.
     */
    var pointoncheck1 = false
    /**
     * Set by the userdata listener when one reward point is due for this partner; the send handler
     * spends it once and resets it to false.
     */
    var heartcheck = false
    /**
     * True once a usable partner image URL has arrived; it gates the full-screen viewer and picks
     * the bubble avatar.
     */
    var imgcheck = false
    /**
     * Mirrors blockby[desId] in the current user's own document, i.e. whether this partner has
     * blocked the user; while true, sending only shows a toast and grants no reward.
     */
    var block = false

    private lateinit var chat_back: TextView
    private lateinit var chat_block: TextView
    private lateinit var chat_report: TextView
    private lateinit var chat_topimg: ImageView
    private lateinit var chat_topname: TextView
    private lateinit var chat_fav: ImageView
    private lateinit var chat_gift: ImageView
    private lateinit var chat_info: TextView
    private lateinit var chat_out: TextView
    private lateinit var chat_shop: TextView
    private lateinit var chat_heart: TextView
    private lateinit var chat_hearttxt: TextView
    private lateinit var chatroom_recyclerview: RecyclerView
    private lateinit var main_chatroom_send: ImageView

    lateinit var main_chatroom_sendtxt  : EditText
    // live listeners of this view, removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()

    /**
     * Reads the arguments and auth identity first, because every document path below depends on
     * crId and desId. Creating ChatAdapter at the end registers the message listener, which needs
     * those ids as well.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    : View {
        val layout = LayoutInflater.from(activity).inflate(R.layout.fragment_main_chatroom, container, false)
        desId = arguments?.getString("desId")
        arFrag = arguments?.getString("arFrag")


        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.currentUser?.email
        crId = currentUserEmail?.substringBefore("@")

        chat_back = layout.findViewById(R.id.chat_back)
        chat_block = layout.findViewById(R.id.chat_block)
        chat_report = layout.findViewById(R.id.chat_report)
        chat_topimg = layout.findViewById(R.id.chat_topimg)
        chat_topname = layout.findViewById(R.id.chat_topname)
        chat_fav = layout.findViewById(R.id.chat_fav)
        chat_gift = layout.findViewById(R.id.chat_gift)
        chat_info = layout.findViewById(R.id.chat_info)
        chat_out = layout.findViewById(R.id.chat_out)
        chat_shop = layout.findViewById(R.id.chat_shop)
        chat_heart = layout.findViewById(R.id.chat_heart)
        chat_hearttxt = layout.findViewById(R.id.chat_hearttxt)
        chatroom_recyclerview = layout.findViewById(R.id.chatroom_recyclerview)
        main_chatroom_sendtxt = layout.findViewById(R.id.main_chatroom_sendtxt)
        main_chatroom_send = layout.findViewById(R.id.main_chatroom_send)

        // mark that the current user is viewing this chat partner
        var documentReference = firestore?.collection("userdata")?.document(crId.toString())
        // Marks the room as open. If userdata/<crId> does not exist, dto is null and dto!! throws
        // inside the transaction, so the transaction fails and writes nothing.
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = desId
            transaction.set(documentReference, dto!!)
        }
        // Tracks the partner's presence marker into desview; a null snapshot (error) leaves the
        // last value in place.
        listeners += firestore?.collection("userdata")?.document(desId.toString())?.addSnapshotListener{
                value,e ->
            if(value == null){
                return@addSnapshotListener
            }else{
                var dto = value.toObject(UserdataDTO::class.java)
                desview = dto?.view
            }
        }

        // Own-user listener: it caches balance, name, number and sex, updates the heart label, and
        // for any se other than "남성" hides shop and gift and relabels the info texts. It also sets
        // pointoncheck1 when the chatlist already contains desId.
        listeners += firestore?.collection("user")?.document(crId.toString())?.addSnapshotListener{
                value,e ->
            if(value == null){
                return@addSnapshotListener
            }else{
                val dto = value.toObject(UserDTO::class.java)
                crHeart = dto?.heart
                crName = dto?.nickname
                crNumber = dto?.number
                chat_heart.setText(dto?.heart.toString())
                crSe = dto?.se
                if(dto?.se != "남성"){
                    chat_shop.visibility = View.GONE
                    chat_gift.visibility = View.GONE
                    chat_info.setText("메시지를 작성하시면\n1포인트(500원) 적립됩니다.")
                    chat_hearttxt.setText("내 포인트")

                    if(dto?.chatlist!!.containsKey(desId.toString())){
                        pointoncheck1 = true
                    }
                }
                // Recomputed on every snapshot, so a block added by the partner takes effect while
                // the room is open.
                block = dto?.blockby?.get(desId) == true
            }
        }

        // Partner listener: it loads the header avatar, or the placeholder when imgUrl1check is
        // not 1. When imgUrl1check is 1 but imgUrl1 is null, neither image is loaded and imgcheck
        // keeps its previous value.
        listeners += firestore?.collection("user")?.document(desId.toString())?.addSnapshotListener{
                value, error ->
            if(value == null){
                return@addSnapshotListener
            }else{
                val dto = value.toObject(UserDTO::class.java)
                if(dto != null && dto.imgUrl1check == 1){
                    if(dto.imgUrl1 != null) {
                        desImg = dto.imgUrl1
                        desName = dto.nickname
                        desNumber = dto.number
                        imgcheck = true
                        Glide.with(mContext.applicationContext).load(dto.imgUrl1)
                            .transform(CenterCrop(), CircleCrop()).into(chat_topimg)
                    }
                }else{
                    Glide.with(mContext.applicationContext).load(R.drawable.unauthprofile)
                        .transform(CenterCrop(), CircleCrop()).into(chat_topimg)
                }
                // Name and number are refreshed on every snapshot whatever the image state; gift
                // records and incoming bubbles read them.
                chat_topname.setText(dto?.nickname)
                desName = dto?.nickname
                desNumber = dto?.number
            }
        }


        // mark the partner's unread messages to this user as read
        firestore?.collection("user")?.document(desId.toString())?.collection("chat")?.document(crId.toString())?.collection("chating")
            ?.whereEqualTo("readstate", false)?.get()?.addOnSuccessListener {
              // Each matched document is rewritten whole with readstate true under its own id, so
              // its other fields are kept as read.
              for(chat in it.documents){
                  var chatDTO = chat.toObject(ChatDTO::class.java)!!

                  if(!chatDTO.readstate!!){
                      chatDTO.readstate = true
                      firestore?.collection("user")?.document(desId.toString())?.collection("chat")
                          ?.document(crId.toString())?.collection("chating")?.document(chat.id)?.set(chatDTO)
                  }
              }
            }?.addOnFailureListener{

            }

        // Tapping the avatar does nothing until a real image URL has arrived.
        chat_topimg.setOnClickListener{
            if(imgcheck){
                val bundle = Bundle()
                bundle.putString("imgurl", desImg)
                val imageViewer = ImageViewerFragment()
                imageViewer.arguments = bundle
                imageViewer.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
                imageViewer.show(requireActivity().supportFragmentManager, "tag")
            }
        }

       // Reward check: it reads pointoncheck1 and crSe as last set by the own-user listener, so
       // heartcheck can only become true once that listener has delivered. Once desId is in
       // heartlist, this listener never sets heartcheck again.
       listeners += firestore?.collection("userdata")?.document(crId.toString())?.addSnapshotListener{
                value,e ->
            if(value == null){
                return@addSnapshotListener
            }else{
                val dto = value.toObject(UserdataDTO::class.java)
                // A missing heartlist counts as empty, so a user with no record yet is still
                // eligible.
                var map = dto?.heartlist ?: HashMap<String, Boolean>()
                if(!map.containsKey(desId.toString()) && pointoncheck1 && crSe == "여성"){
                    heartcheck = true
                }
            }
        }


        // Back: it swaps in the chat list and then clears the presence marker so the partner stops
        // seeing this user as present.
        chat_back.setOnClickListener{
            val chatListFragment = ChatListFragment()
            val fragmentTransaction = (activity as MainActivity).supportFragmentManager.beginTransaction()
            (activity as MainActivity).supportFragmentManager.executePendingTransactions()
            fragmentTransaction.replace(R.id.main_view, chatListFragment)
            fragmentTransaction.commit()
            var tsoutDoc = firestore?.collection("userdata")?.document(crId.toString())
            firestore?.runTransaction{transaction ->
                val dto = transaction[tsoutDoc!!].toObject(UserdataDTO::class.java)!!
                dto.view = ""
                transaction.set(tsoutDoc, dto)
            }
        }
        // Block flow: a custom popup whose back button only dismisses it and whose block button
        // writes the block and leaves the room.
        chat_block.setOnClickListener{
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_block, null)
            val dialog = AlertDialog.Builder(mContext).create()
            val block_back: TextView = popupView.findViewById(R.id.block_back)
            val block_block: TextView = popupView.findViewById(R.id.block_block)
            block_back.setOnClickListener{
                dialog.dismiss()
            }
            block_block.setOnClickListener{
                // Adds crId to the partner's blockby map. In the partner's own instance of this
                // screen that map sets block, so their sends to this user stop.
                var tsDoc = firestore?.collection("user")?.document(desId.toString())
                firestore?.runTransaction{transaction ->
                    val dto = transaction[tsDoc!!].toObject(UserDTO::class.java)!!
                    dto.blockby.put(crId!!, true)
                    transaction.set(tsDoc, dto)
                }
                Toast.makeText(mContext, "\ud574\ub2f9 \uc0ac\uc6a9\uc790\uac00 \ucc28\ub2e8\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
                // Clears this user's presence marker; the transaction and the fragment replace
                // below run without waiting on each other.
                var tsoutDoc = firestore?.collection("userdata")?.document(crId.toString())
                firestore?.runTransaction{transaction ->
                    val dto = transaction[tsoutDoc!!].toObject(UserdataDTO::class.java)!!
                    dto.view = ""
                    transaction.set(tsoutDoc, dto)
                }
                val chatListFragment = ChatListFragment()
                val fragmentTransaction = (activity as MainActivity).supportFragmentManager.beginTransaction()
                (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                fragmentTransaction.replace(R.id.main_view, chatListFragment)
                fragmentTransaction.commit()
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setView(popupView)
            dialog.show()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Report flow: the user must pick one of two radio cases before the report button writes
        // anything.
        chat_report.setOnClickListener{
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_report, null)
            val dialog = AlertDialog.Builder(mContext).create()
            val report_radiog: RadioGroup = popupView.findViewById(R.id.report_radiog)
            val report_back: TextView = popupView.findViewById(R.id.report_back)
            val report_rport: TextView = popupView.findViewById(R.id.report_rport)
            // 0 means no case is chosen yet; the radio listener sets it to 1 or 2.
            var reportcase = 0
            report_radiog.setOnCheckedChangeListener{ group, checkedId ->
                when(checkedId){
                    R.id.report_case1 -> reportcase = 1
                    R.id.report_case2 -> reportcase = 2
                }
            }
            report_back.setOnClickListener{
                dialog.dismiss()
            }
            report_rport.setOnClickListener{
                if(reportcase == 0){
                    Toast.makeText(mContext, "\uc2e0\uace0 \ub0b4\uc6a9\uc744 \uc120\ud0dd \ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show()
                }else{
                    if(reportcase == 1){
                        // Case 1 on report/<desId>. A new document starts with case1 at 1, the id
                        // and a date; an existing one gets case1 plus one. Either way the date is
                        // refreshed, so a user who is reported again moves to the front.
                        var tsDoc = firestore?.collection("report")?.document(desId.toString())
                        firestore?.runTransaction{transaction ->
                            var dto = transaction[tsDoc!!].toObject(ReportDTO::class.java)
                            if(dto == null){
                                dto = ReportDTO()
                                dto.case1 = 1
                                dto.id = desId
                                // Reversed millisecond time, as used across this file: at
                                // 1000000000000 ms it is 8999999999999. Later reports give smaller
                                // strings of the same length, so an ascending sort lists the
                                // newest first.
                                dto.date = (9999999999999L - System.currentTimeMillis()).toString()
                            }else{
                                dto.case1 = dto.case1!! + 1
                                dto.date = (9999999999999L - System.currentTimeMillis()).toString()
                            }
                            transaction.set(tsDoc, dto)
                        }
                    }else{
                        var tsDoc = firestore?.collection("report")?.document(desId.toString())
                        firestore?.runTransaction{transaction ->
                            var dto = transaction[tsDoc!!].toObject(ReportDTO::class.java)
                            if(dto == null){
                                dto = ReportDTO()
                                dto.case2 = 1
                                dto.id = desId
                                dto.date = (9999999999999L - System.currentTimeMillis()).toString()
                            }else{
                                dto.case2 = dto.case2!! + 1
                                dto.date = (9999999999999L - System.currentTimeMillis()).toString()
                            }
                            transaction.set(tsDoc, dto)
                        }
                    }
                    Toast.makeText(mContext, "\uc2e0\uace0\uac00 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setView(popupView)
            dialog.show()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Favourite: adds crId to the partner's favlist; the toast shows only after the
        // transaction commits.
        chat_fav.setOnClickListener{
            var tsDoc = firestore?.collection("user")?.document(desId.toString())
            firestore?.runTransaction{transaction ->
                val dto = transaction[tsDoc!!].toObject(UserDTO::class.java)!!
                dto.favlist.put(crId!!, true)
                transaction.set(tsDoc, dto)
            }?.addOnSuccessListener { Toast.makeText(mContext, "\ucc1c \ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show() }
        }
        // Gift flow: pick 3, 10 or 30 hearts, check the cached balance, then move the hearts in
        // one transaction; records and a gift message follow only on success.
        chat_gift.setOnClickListener{
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_gift, null)
            val dialog = AlertDialog.Builder(mContext).create()
            val giftrg: RadioGroup = popupView.findViewById(R.id.giftrg)
            val gift_back: TextView = popupView.findViewById(R.id.gift_back)
            val gift_btn: TextView = popupView.findViewById(R.id.gift_btn)
            val gift_hearttxt: TextView = popupView.findViewById(R.id.gift_heart)
            // 0 until a radio button is chosen; g1, g2 and g3 map to 3, 10 and 30 hearts.
            var gift_heart = 0
            giftrg.setOnCheckedChangeListener{ group, checkedId ->
                when(checkedId){
                    R.id.g1 -> gift_heart = 3
                    R.id.g2 -> gift_heart = 10
                    R.id.g3 -> gift_heart = 30
                }
            }
            // Shows the balance cached when the dialog opened; it does not update while the dialog
            // is open.
            gift_hearttxt.setText(crHeart.toString())
            gift_back.setOnClickListener{
                dialog.dismiss()
            }
            gift_btn.setOnClickListener{
                if(gift_heart == 0){
                    Toast.makeText(mContext, "\uc120\ubb3c \uc218\ub7c9\uc744 \uc120\ud0dd \ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show()
                }else{
                    // Pre-check on the cached balance. Example: crHeart 25 with the 30-heart
                    // option opens the buy-hearts dialog instead of starting a transaction.
                    if(crHeart!! < gift_heart){
                        val finishInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val finishView = finishInflater.inflate(R.layout.popup_finish, null)
                        val finishDialog = AlertDialog.Builder(mContext)
                            .setTitle("\ud558\ud2b8\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4.")
                            .setMessage("\ud558\ud2b8\ub97c \uad6c\uc785 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
                            .setPositiveButton("\ud558\ud2b8\uad6c\uc785"){ _, _ ->
                                val billing = BillingFragment()
                                billing.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
                                billing.show(requireActivity().supportFragmentManager, "tag")
                            }
                            .setNeutralButton("\ucde8\uc18c"){ _, _ -> }
                            .create()
                        finishDialog.setView(finishView)
                        finishDialog.show()
                    }else{
                        // move the gifted hearts from the sender to the receiver in one transaction, if the stored
                        // hearts still cover them; the records and messages follow only then
                        var tscrDoc = firestore?.collection("user")?.document(crId.toString())
                        var tsdesDoc = firestore?.collection("user")?.document(desId.toString())
                        firestore?.runTransaction{transaction ->
                            val dto = transaction[tscrDoc!!].toObject(UserDTO::class.java)!!
                            val desDTO = transaction[tsdesDoc!!].toObject(UserDTO::class.java)!!
                            // check throws IllegalStateException when the stored balance no longer
                            // covers the gift. That aborts the transaction, so neither balance
                            // changes and the success listener never runs.
                            check(dto.heart >= gift_heart)
                            dto.heart = dto.heart - gift_heart
                            desDTO.heart = desDTO.heart + gift_heart
                            transaction.set(tscrDoc, dto)
                            transaction.set(tsdesDoc, desDTO)
                        }?.addOnSuccessListener {
                        // Transaction-record date as a compact 14-digit local timestamp string.
                        val date = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                        // reversed timestamps so newer records sort first
                        val transId = (9999999999998L - System.currentTimeMillis()).toString()
                        val trans = AskDTO()
                        trans.id = crId
                        trans.dataid = crNumber
                        trans.explain1 = "\ud558\ud2b8\uc120\ubb3c : " + desId
                        trans.explain2 = "-" + gift_heart
                        trans.date = date
                        firestore?.collection("trans")?.document(transId)?.set(trans)
                        val receivedTrans = AskDTO()
                        // The receiver's record id is one above the sender's. Example: at
                        // 1000000000000 ms the ids are 8999999999998 and 8999999999999, so the
                        // sender's record sorts just before it.
                        val receivedTransId = (transId.toLong() + 1).toString()
                        receivedTrans.id = desId
                        receivedTrans.dataid = desNumber
                        receivedTrans.explain1 = "\uc120\ubb3c\ubc1b\uc74c : " + crId
                        receivedTrans.explain2 = "+" + gift_heart
                        receivedTrans.date = date
                        firestore?.collection("trans")?.document(receivedTransId)?.set(receivedTrans)
                        // Message id in reversed time, matching the chat-ordering scheme; the same
                        // id is used in both users' copies.
                        val time = 9999999999999L - System.currentTimeMillis()
                        val chatDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date())
                        val contentDTO = ChatDTO()
                        contentDTO.senderid = crId
                        contentDTO.receiverid = desId
                        contentDTO.date = chatDate
                        contentDTO.message = "\ud558\ud2b8" + gift_heart + "\uac1c \uc120\ubb3c!"
                        // The gift counts as read at once only if the partner currently has this
                        // room open.
                        contentDTO.readstate = desview == crId
                        contentDTO.heartgift = gift_heart
                        // The message has a nonzero heartgift, which makes the adapter render it
                        // in the gift layout.
                        firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                            ?.document(desId.toString())?.collection("chating")?.document(time.toString())?.set(contentDTO)
                        val receiverDTO = ChatDTO()
                        receiverDTO.senderid = crId
                        receiverDTO.receiverid = desId
                        receiverDTO.date = chatDate
                        receiverDTO.message = "\ud558\ud2b8" + gift_heart + "\uac1c \uc120\ubb3c!"
                        receiverDTO.readstate = desview == crId
                        receiverDTO.heartgift = gift_heart
                        firestore?.collection("user")?.document(desId.toString())?.collection("chat")
                            ?.document(crId.toString())?.collection("chating")?.document(time.toString())?.set(contentDTO)
                        }
                    }
                    // Dismisses right after the transaction has started; the toast-free outcome of
                    // the transaction arrives later through the listeners.
                    dialog.dismiss()
                }
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setView(popupView)
            dialog.show()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Leaving: users whose se is "남성" go through a read of the partner's userdata passed to
        // ExitDialogHandler; everyone else gets a plain confirm dialog.
        chat_out.setOnClickListener{
            if(crSe == "남성"){
                // ExitDialogHandler confirms and refunds the heart; the older direct leave below no longer runs
                firestore?.collection("userdata")?.document(desId.toString())?.get()?.addOnSuccessListener { invokeHeartCallback(ExitDialogHandler(this), it); return@addOnSuccessListener
                    firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                        ?.document(desId.toString())?.delete()
                    var tschatDoc = firestore?.collection("userdata")?.document(crId.toString())
                    firestore?.runTransaction{transaction ->
                        val dto = transaction[tschatDoc!!].toObject(UserdataDTO::class.java)!!
                        dto.view = ""
                        transaction.set(tschatDoc, dto)
                    }
                    val chatListFragment = ChatListFragment()
                    val fragmentTransaction = (activity as MainActivity).supportFragmentManager.beginTransaction()
                    (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                    fragmentTransaction.replace(R.id.main_view, chatListFragment)
                    fragmentTransaction.commit()
                }
            }else{
                val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = inflater.inflate(R.layout.popup_finish, null)
                // On confirm: deletes this user's chat/<desId> document, clears the presence
                // marker and returns to the chat list; the neutral button only closes the dialog.
                val dialog = AlertDialog.Builder(mContext).setTitle("\ubc29\uc744 \ub098\uac08\uae4c\uc694?")
                    .setPositiveButton("\ub098\uac00\uae30"){ _, _ ->
                        firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                            ?.document(desId.toString())?.delete()
                        var tschatDoc = firestore?.collection("userdata")?.document(crId.toString())
                        firestore?.runTransaction{transaction ->
                            val dto = transaction[tschatDoc!!].toObject(UserdataDTO::class.java)!!
                            dto.view = ""
                            transaction.set(tschatDoc, dto)
                        }
                        val chatListFragment = ChatListFragment()
                        val fragmentTransaction = (activity as MainActivity).supportFragmentManager.beginTransaction()
                        (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                        fragmentTransaction.replace(R.id.main_view, chatListFragment)
                        fragmentTransaction.commit()
                    }
                    .setNeutralButton("\ucde8\uc18c"){ _, _ -> }
                    .create()
                dialog.setView(popupView)
                dialog.show()
            }
        }
        // Opens the billing screen full screen; it is hidden for users whose se is not "남성".
        chat_shop.setOnClickListener{
            val billing = BillingFragment()
            billing.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
            billing.show(requireActivity().supportFragmentManager, "tag")
        }
        // Send: empty input is ignored. A due reward is granted first, then the ban-word document
        // is fetched and the send goes through its callback.
        main_chatroom_send.setOnClickListener{
            if(main_chatroom_sendtxt.text.isNotEmpty()){
                // The reward needs heartcheck, which implies se "여성", the partner in chatlist and
                // no heartlist entry yet, and also that the partner has not blocked this user.
                if(heartcheck && !block) {
                    // first message to this partner earns one point
                    var tscrDoc = firestore?.collection("user")?.document(crId.toString())
                    // Adds one heart to the stored balance; the transaction reads the current
                    // value so that concurrent changes are not lost.
                    firestore?.runTransaction { transaction ->
                        val dto = transaction[tscrDoc!!].toObject(UserDTO::class.java)!!
                        dto.heart = dto.heart + 1
                        transaction.set(tscrDoc, dto)
                    }
                    val date = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                    val trans = AskDTO()
                    trans.id = crId
                    trans.dataid = crNumber
                    trans.explain1 = "\ud3ec\uc778\ud2b8 : " + desId
                    trans.explain2 = "+1"
                    trans.date = date
                    // Uses the 9999999999999 base, like the chat ids, for this record.
                    val transId = (9999999999999L - System.currentTimeMillis()).toString()
                    firestore?.collection("trans")?.document(transId)?.set(trans)
                    var tschatDoc = firestore?.collection("userdata")?.document(crId.toString())
                    // Records desId in heartlist so the reward is never granted twice for this
                    // partner. When the userdata document does not exist, a fresh UserdataDTO
                    // holding only that entry is created.
                    firestore?.runTransaction { transaction ->
                        var dto = transaction[tschatDoc!!].toObject(UserdataDTO::class.java)
                        if(dto == null){
                            dto = UserdataDTO()
                            dto.heartlist.put(desId!!, true)
                            firestore?.collection("userdata")?.document(crId.toString())?.set(dto)
                        }else{
                            dto.heartlist.put(desId!!, true)
                        }
                        transaction.set(tschatDoc, dto)
                    }
                    // Cleared at once, before either transaction completes, so quick repeated taps
                    // do not grant more points.
                    heartcheck = false
                }
                var message = main_chatroom_sendtxt.text.toString()
                // Holds the text in a mutable box handed to SendMessageHandler together with the
                // ban-word snapshot.
                val txt = Ref.ObjectRef<String>()
                txt.element = message
                // SendMessageHandler (ban words, both copies, chat-list documents, unread counts, push); the older
                // direct write below it no longer runs
                firestore?.collection("manager")?.document("banword")?.get()?.addOnSuccessListener {
                    // The block flag is read when the ban-word fetch returns, not when the button
                    // was pressed.
                    if(block){
                        Toast.makeText(mContext, "차단 상태", Toast.LENGTH_SHORT).show()
                    }else{ invokeSendCallback(SendMessageHandler(this, txt), it); return@addOnSuccessListener
                        val time = 9999999999999L - System.currentTimeMillis()
                        val contentDTO = ChatDTO()
                        contentDTO.senderid = crId
                        contentDTO.receiverid = desId
                        contentDTO.date = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date())
                        contentDTO.message = message
                        contentDTO.readstate = desview == crId
                        contentDTO.heartgift = 0
                        firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                            ?.document(desId.toString())?.collection("chating")?.document(time.toString())?.set(contentDTO)
                        firestore?.collection("user")?.document(desId.toString())?.collection("chat")
                            ?.document(crId.toString())?.collection("chating")?.document(time.toString())?.set(contentDTO)
                        main_chatroom_sendtxt.text = null
                    }
                }
            }
        }
        // Newest first in the data plus reverseLayout puts the newest message at the bottom, next
        // to the input field.
        val manager = LinearLayoutManager(activity)
        manager.reverseLayout = true
        chatroom_recyclerview.setLayoutManager(manager)
        chatroom_recyclerview.setAdapter(ChatAdapter())

        return layout

    }



    /**
     * Captures the host context before onCreateView runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    /**
     * Removes every listener, including the adapter's message stream, so no snapshot touches the
     * torn-down views. It then clears the presence marker; if userdata/<crId> is missing, dto!!
     * fails the transaction.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listeners.forEach { it?.remove() }
        listeners.clear()
        var documentReference = firestore?.collection("userdata")?.document(crId.toString())
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = ""
            transaction.set(documentReference, dto!!)
        }

    }

    /**
     * Clears the presence marker whenever the screen leaves the foreground, so the partner's
     * desview stops matching and new messages stay unread.
     */
    override fun onPause() {
        super.onPause()
        var documentReference = firestore?.collection("userdata")?.document(crId.toString())
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = ""
            transaction.set(documentReference, dto!!)
        }
    }

    /**
     * Highlights the chat-list tab in MainActivity's top bar and greys out the other four.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).getMainTopRecomLayout().setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).getMainTopFavList().setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).getMainTopChatList().setBackgroundResource(R.drawable.util_btn_yellow)
        (activity as MainActivity).getMainTopProfile().setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).getMainTopSearch().setBackgroundResource(R.drawable.util_btn_gray)


        // Sets the presence marker again on each return to the foreground, pairing with the clear
        // in onPause.
        var documentReference = firestore?.collection("userdata")?.document(crId.toString())
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = desId
            transaction.set(documentReference, dto!!)
        }
        // Reads this room's chat document (its unread count) and hands it to UnreadUpdater.
        firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())?.get()?.addOnSuccessListener { invokeResumeCallback(UnreadUpdater(), it) }
    }

    /**
     * Resumes Glide loads tied to this fragment when it becomes visible.
     */
    override fun onStart() {
        super.onStart()
        Glide.with(this).resumeRequests()
    }

    /**
     * Adapter over this user's own copy of the conversation; its listener is registered in init
     * and goes into the fragment's listeners list.
     */
    inner class ChatAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Parallel lists: contentDTOs[i] is the message and contentdataList[i] the id of its
         * document.
         */
        var contentDTOs: ArrayList<ChatDTO> = arrayListOf()
        var contentdataList: ArrayList<String> = arrayListOf()

        init {
            // Ordered by the date string descending, which is the "yyyy/MM/dd HH:mm:ss" text
            // written with each message, so the order follows that text.
            listeners += firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                ?.document(desId.toString())?.collection("chating")?.orderBy("date", Query.Direction.DESCENDING)
                ?.addSnapshotListener{
                        value,e ->
                    contentDTOs.clear()
                    contentdataList.clear()
                    if(value == null){
                        return@addSnapshotListener
                    }else{
                        for(dataSnapshot in value.documents){
                            val dto = dataSnapshot.toObject(ChatDTO::class.java)
                            contentDTOs.add(dto!!)
                            contentdataList.add(dataSnapshot.id)
                        }
                        // A full redraw on every snapshot, since the lists are rebuilt from
                        // scratch each time.
                        notifyDataSetChanged()
                    }
                }
        }

        private val playedAnimations = mutableListOf<Int>()


        inner class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chatroom, parent, false)
            return ChatViewHolder(view)
        }

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Picks one of three layouts: layout2 for this user's text, layout1 for the partner's text
         * with avatar and name, layout3 for any gift message.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            var chat_layout1 : LinearLayout? = view?.findViewById(R.id.chat_layout1)
            var chat_layout2 : LinearLayout? = view?.findViewById(R.id.chat_layout2)
            var chat_layout3 : LinearLayout? = view?.findViewById(R.id.chat_layout3)
            var chat_unread : TextView? = view?.findViewById(R.id.chat_unread)
            var chat_img : ImageView? = view?.findViewById(R.id.chat_img)
            var chat_name : TextView? = view?.findViewById(R.id.chat_name)
            var chat_txt1 : TextView? = view?.findViewById(R.id.chat_txt1)
            var chat_date1 : TextView? = view?.findViewById(R.id.chat_date1)
            var chat_txt2 : TextView? = view?.findViewById(R.id.chat_txt2)
            var chat_date2 : TextView? = view?.findViewById(R.id.chat_date2)
            var chat_txt3 : TextView? = view?.findViewById(R.id.chat_txt3)
            var chat_date3 : TextView? = view?.findViewById(R.id.chat_date3)
            // All layouts and the unread mark start hidden so each bind shows exactly one layout.
            chat_layout1?.setVisibility(View.GONE)
            chat_layout2?.setVisibility(View.GONE)
            chat_layout3?.setVisibility(View.GONE)
            chat_unread?.setVisibility(View.INVISIBLE)

            if (contentDTOs[position].heartgift == 0) {
                if(contentDTOs[position].senderid == crId) {
                    chat_layout1?.setVisibility(View.GONE)
                    chat_layout2?.setVisibility(View.VISIBLE)
                    chat_txt2?.setText(contentDTOs[position].message)
                    chat_date2?.setText(contentDTOs[position].date)
                    // The unread mark shows only on this user's own messages whose readstate is
                    // exactly false; a null readstate keeps it hidden.
                    if(contentDTOs[position].readstate == false){
                        chat_unread?.setVisibility(View.VISIBLE)
                    }else{
                        chat_unread?.setVisibility(View.INVISIBLE)
                    }
                }else{
                    chat_layout2?.setVisibility(View.GONE)
                    chat_layout1?.setVisibility(View.VISIBLE)
                    // Uses the cached partner image when imgcheck is set, otherwise the
                    // placeholder; chat_img!! requires the item layout to define that view.
                    if(imgcheck){
                        Glide.with(mContext).load(desImg)
                            .transform(CenterCrop(), CircleCrop()).into(chat_img!!)
                    }else{
                        Glide.with(mContext).load(R.drawable.unauthprofile)
                            .transform(CenterCrop(), CircleCrop()).into(chat_img!!)
                    }
                    chat_name?.setText(desName)
                    chat_txt1?.setText(contentDTOs[position].message)
                    chat_date1?.setText(contentDTOs[position].date)
                }
            }else{
                // Gift messages from either side use layout3, with no avatar or name.
                chat_layout3?.setVisibility(View.VISIBLE)
                chat_txt3?.setText(contentDTOs[position].message)
                chat_date3?.setText(contentDTOs[position].date)
            }
        }

        override fun getItemCount(): Int {
            return contentDTOs.size
        }
    }

    // opening the room takes its unread count off the user's total and clears it (SuccessListenerAdapter2)
    inner class UnreadUpdater : (DocumentSnapshot?) -> Unit {
        /**
         * Does nothing when the snapshot is null or the chat document has no unread field.
         */
        override fun invoke(snapshot: DocumentSnapshot?) {
            val timeDTO = snapshot?.toObject(TimeDTO::class.java)
            if (timeDTO?.unread != null) {
                val crDoc = Ref.ObjectRef<DocumentReference?>()
                crDoc.element = firestore?.collection("user")?.document(crId.toString())
                // Subtracts this room's count from the user's total. Example: a total of 7 and a
                // room count of 3 gives 4, and the next transaction sets the room count to 0. The
                // two transactions commit independently.
                firestore?.runTransaction { transaction -> decrementUnread(crDoc, timeDTO, transaction) }
                val chatDoc = firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())
                firestore?.runTransaction { transaction ->
                    val dto = transaction[chatDoc!!].toObject(TimeDTO::class.java)!!
                    dto.unread = 0
                    transaction.set(chatDoc, dto)
                }
            }
        }
    }

    // Entries of the screen's listeners for the helper classes that name them
    companion object {
        /**
         * Reads userdata through ref, sets view to the fragment's desId and writes it back; a
         * missing document makes dto!! throw and fails the transaction.
         */
        @JvmStatic
        fun setViewToDesId(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction): Transaction {
            val dto = transaction[ref.element!!].toObject(UserdataDTO::class.java)
            dto?.view = fragment.desId
            return transaction.set(ref.element!!, dto!!)
        }

        /**
         * Same write as setViewToDesId under the name used for the resume path.
         */
        @JvmStatic
        fun setViewOnResume(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction): Transaction =
            setViewToDesId(ref, fragment, transaction)

        /**
         * Sets view to the empty string; it needs an existing userdata document, otherwise !!
         * aborts the transaction.
         */
        @JvmStatic
        fun clearOutView(ref: Ref.ObjectRef<DocumentReference?>, transaction: Transaction): Transaction {
            val dto = transaction[ref.element!!].toObject(UserdataDTO::class.java)!!
            dto.view = ""
            return transaction.set(ref.element!!, dto)
        }

        /**
         * Alias of clearOutView for the pause path.
         */
        @JvmStatic
        fun clearViewOnPause(ref: Ref.ObjectRef<DocumentReference?>, transaction: Transaction): Transaction =
            clearOutView(ref, transaction)

        /**
         * Alias of clearOutView for the leave path.
         */
        @JvmStatic
        fun clearViewOnLeave(ref: Ref.ObjectRef<DocumentReference?>, transaction: Transaction): Transaction =
            clearOutView(ref, transaction)

        /**
         * Same update as the partner-presence listener; a null snapshot keeps the previous
         * desview, and the exception is not read.
         */
        @JvmStatic
        fun updateDesview(fragment: ChatRoomFragment, value: DocumentSnapshot?, e: FirebaseFirestoreException?) {
            if (value != null) {
                fragment.desview = value.toObject(UserdataDTO::class.java)?.view
            }
        }

        /**
         * Does the same work as the own-user listener in onCreateView against the given fragment's
         * fields and views, so the fragment's views must already be bound.
         */
        @JvmStatic
        fun loadUserInfo(fragment: ChatRoomFragment, value: DocumentSnapshot?, e: FirebaseFirestoreException?) {
            if (value == null) return
            val dto = value.toObject(UserDTO::class.java)
            fragment.crHeart = dto?.heart
            fragment.crName = dto?.nickname
            fragment.crNumber = dto?.number
            fragment.chat_heart.setText(dto?.heart.toString())
            fragment.crSe = dto?.se
            if (dto?.se != "남성") {
                fragment.chat_shop.visibility = View.GONE
                fragment.chat_gift.visibility = View.GONE
                fragment.chat_info.setText("메시지를 작성하시면\n1포인트(500원) 적립됩니다.")
                fragment.chat_hearttxt.setText("내 포인트")
                if (dto?.chatlist!!.containsKey(fragment.desId.toString())) {
                    fragment.pointoncheck1 = true
                }
            }
            fragment.block = dto?.blockby?.get(fragment.desId) == true
        }

        /**
         * Same steps as the block button: it writes the block, shows the toast, dismisses, clears
         * the presence marker and then swaps in the chat list. Unlike the button, it does not
         * flush pending fragment transactions first.
         */
        @JvmStatic
        fun blockUser(fragment: ChatRoomFragment, dialog: AlertDialog, view: View) {
            val tsDoc = Ref.ObjectRef<DocumentReference?>()
            tsDoc.element = fragment.firestore?.collection("user")?.document(fragment.desId.toString())
            fragment.firestore?.runTransaction { transaction -> addBlockedUser(tsDoc, fragment, transaction) }
            Toast.makeText(fragment.mContext, "\ud574\ub2f9 \uc0ac\uc6a9\uc790\uac00 \ucc28\ub2e8\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            val tsoutDoc = Ref.ObjectRef<DocumentReference?>()
            tsoutDoc.element = fragment.firestore?.collection("userdata")?.document(fragment.crId.toString())
            fragment.firestore?.runTransaction { transaction -> clearOutView(tsoutDoc, transaction) }
            val fragmentManager = (fragment.activity as MainActivity).supportFragmentManager
            fragmentManager.beginTransaction().replace(R.id.main_view, ChatListFragment()).commit()
        }

        /**
         * Adds the fragment's crId to blockby in the user document behind ref; a missing document
         * or null crId throws and aborts the transaction.
         */
        @JvmStatic
        fun addBlockedUser(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction): Transaction {
            val dto = transaction[ref.element!!].toObject(UserDTO::class.java)!!
            dto.blockby.put(fragment.crId!!, true)
            return transaction.set(ref.element!!, dto)
        }

        /**
         * Closes the report popup; the clicked view is not used.
         */
        @JvmStatic
        fun dismissReportDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Closes the gift popup; the clicked view is not used.
         */
        @JvmStatic
        fun dismissGiftDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Counts one report of case 1 through reportCase.
         */
        @JvmStatic
        fun reportCase1Transaction(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction): Transaction =
            reportCase(ref, fragment, transaction, 1)

        /**
         * Counts one report of case 2 through reportCase.
         */
        @JvmStatic
        fun incrementCase2(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction): Transaction =
            reportCase(ref, fragment, transaction, 2)

        // report/<desId>: created with the chosen case at 1, else that case counts one more
        private fun reportCase(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction, case: Int): Transaction {
            var dto = transaction[ref.element!!].toObject(ReportDTO::class.java)
            if (dto == null) {
                dto = ReportDTO()
                // A new document sets both counters explicitly, the chosen one to 1 and the other
                // to 0.
                dto.case1 = if (case == 1) 1 else 0
                dto.case2 = if (case == 2) 1 else 0
                dto.id = fragment.desId
            } else if (case == 1) {
                dto.case1 = dto.case1!! + 1
            } else {
                dto.case2 = dto.case2!! + 1
            }
            // Refreshed on every report with the reversed-time scheme, so the most recently
            // reported user sorts first.
            dto.date = (9999999999999L - System.currentTimeMillis()).toString()
            return transaction.set(ref.element!!, dto)
        }

        /**
         * Subtracts amount.element from the stored balance as given; any check that the balance
         * covers it is left to the caller.
         */
        @JvmStatic
        fun deductHearts(ref: Ref.ObjectRef<DocumentReference?>, amount: Ref.IntRef, transaction: Transaction): Transaction {
            val dto = transaction[ref.element!!].toObject(UserDTO::class.java)!!
            dto.heart = dto.heart - amount.element
            return transaction.set(ref.element!!, dto)
        }

        /**
         * Adds amount.element to the stored balance; the document must exist, or the transaction
         * fails.
         */
        @JvmStatic
        fun addHearts(ref: Ref.ObjectRef<DocumentReference?>, amount: Ref.IntRef, transaction: Transaction): Transaction {
            val dto = transaction[ref.element!!].toObject(UserDTO::class.java)!!
            dto.heart = dto.heart + amount.element
            return transaction.set(ref.element!!, dto)
        }

        /**
         * Unlike the inline send path, a missing userdata document is replaced with a new
         * UserdataDTO inside the same transaction before desId is recorded.
         */
        @JvmStatic
        fun addHeartEntry(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatRoomFragment, transaction: Transaction): Transaction {
            val dto = transaction[ref.element!!].toObject(UserdataDTO::class.java) ?: UserdataDTO()
            dto.heartlist.put(fragment.desId!!, true)
            return transaction.set(ref.element!!, dto)
        }

        /**
         * Subtracts the room's unread count from the user's total. Example: 7 - 3 = 4;
         * timeDTO.unread must be non-null, which UnreadUpdater checks before calling.
         */
        @JvmStatic
        fun decrementUnread(ref: Ref.ObjectRef<DocumentReference?>, timeDTO: TimeDTO, transaction: Transaction): Transaction {
            val dto = transaction[ref.element!!].toObject(UserDTO::class.java)!!
            dto.unread = dto.unread - timeDTO.unread!!
            return transaction.set(ref.element!!, dto)
        }

        /**
         * Calls the callback with the result and nothing else; the send path uses it with
         * SendMessageHandler.
         */
        @JvmStatic
        fun <T> invokeSendCallback(callback: (T) -> Unit, result: T) {
            callback(result)
        }

        /**
         * Same plain forwarding as invokeSendCallback.
         */
        @JvmStatic
        fun <T> invokeLoadCallback(callback: (T) -> Unit, result: T) {
            callback(result)
        }

        /**
         * Same plain forwarding; the leave path uses it with ExitDialogHandler.
         */
        @JvmStatic
        fun <T> invokeHeartCallback(callback: (T) -> Unit, result: T) {
            callback(result)
        }

        /**
         * Same plain forwarding; onResume uses it with UnreadUpdater.
         */
        @JvmStatic
        fun <T> invokeResumeCallback(callback: (T) -> Unit, result: T) {
            callback(result)
        }
    }
}
