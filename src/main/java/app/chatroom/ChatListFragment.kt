/*
 * Shows the signed-in user's chats as a list, one row per entry in user/<crId>/chat, and keeps
 * each row live against the partner's user document for photo, age, state, region, block status
 * and online status. onCreateView stamps the user's access time, starts listeners that cache
 * hearts, number and se, then installs ChatListAdapter, whose init listens to the chat
 * subcollection. Row buttons open a profile, start a chat (gated by se, an existing chatlist entry
 * and the heart balance), add a favorite, report or block. Writes run as Firestore transactions
 * whose bodies live in the companion object. Every listener is kept in listeners or rowListeners
 * and removed in onDestroyView.
 */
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
import app.dto.AskDTO
import dto.ReportDTO
import dto.TimeDTO
import app.dto.UserDTO
import app.util.DateFormatter
import app.util.FragmentTransactions

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

// The views of an item_chatlist row, found on the row view
private val View.cl_layout: LinearLayout get() = findViewById(R.id.cl_layout)
/**
 * Each of these properties calls findViewById on the row every time it is read, so nothing is
 * cached on the holder.
 */
private val View.cl_img: ImageView get() = findViewById(R.id.cl_img)
private val View.cl_se: TextView get() = findViewById(R.id.cl_se)
private val View.cl_age: TextView get() = findViewById(R.id.cl_age)
private val View.cl_name: TextView get() = findViewById(R.id.cl_name)
private val View.cl_state: TextView get() = findViewById(R.id.cl_state)
private val View.cl_region: TextView get() = findViewById(R.id.cl_region)
private val View.cl_login: TextView get() = findViewById(R.id.cl_login)
private val View.cl_chatbtn: ImageView get() = findViewById(R.id.cl_chatbtn)
private val View.cl_fav: ImageView get() = findViewById(R.id.cl_fav)
private val View.cl_report: TextView get() = findViewById(R.id.cl_report)
private val View.cl_block: TextView get() = findViewById(R.id.cl_block)
private val View.cl_unread: TextView get() = findViewById(R.id.cl_unread)
private val View.cl_lasttext: TextView get() = findViewById(R.id.cl_lasttext)

/**
 * Fields are filled in onAttach and onCreateView and read later by the adapter, its dialogs and
 * the companion transaction bodies, so the adapter only works once onCreateView has run.
 */
class ChatListFragment : Fragment() {
    // Set in onAttach; dialogs inflate layouts with it and Glide loads through its application
    // context.
    lateinit var mContext: Context
    var firestore: com.google.firebase.firestore.FirebaseFirestore?=null
    var auth: FirebaseAuth?= null
    // Read once per onCreateView from FirebaseAuth; a sign-in change does not update it while the
    // view lives.
    var currentUserEmail: String?=null
    // The part of the email before the first "@" (the whole email if there is no "@"), used as the
    // document id under the user collection and as the key written into other users' chatlist,
    // favlist and blockby maps.
    var crId : String?=null

    // crNumber and crSe are copied from the user document by the second listener in onCreateView;
    // crSe decides which chat-start path onChatButtonClick takes.
    var crNumber : String?=null
    var crSe : String?=null
    // Heart balance from the first listener; it stays null until that listener delivers a
    // snapshot, and ChatStartHandler reads it with !!.
    var crHeart : Int?=null
    // live listeners of this view (its rows' keyed by holder), removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()
    // Keyed by holder so that rebinding a holder replaces its previous partner listener; see
    // onBindViewHolder.
    private val rowListeners = HashMap<RecyclerView.ViewHolder, ListenerRegistration?>()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    // Removes the fragment-level and per-row listeners together, then empties both collections so
    // a recreated view starts with none.
    override fun onDestroyView() {
        super.onDestroyView()
        (listeners + rowListeners.values).forEach { it?.remove() }
        listeners.clear()
        rowListeners.clear()
    }
    // Highlights the chat-list tab of MainActivity in yellow and sets the other four top buttons
    // to gray; the cast throws if the host is not MainActivity.
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).mainTopRecomLayout.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopFavList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopChatList.setBackgroundResource(R.drawable.util_btn_yellow)
        (activity as MainActivity).mainTopProfile.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopSearch.setBackgroundResource(R.drawable.util_btn_gray)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated with the activity's inflater and attachToRoot false, so the returned view is
        // added by the fragment manager.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_main_chatlist, container, false)
        val recyclerview = view.findViewById<RecyclerView>(R.id.chatlist_recyclerview)
        firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.currentUser?.email
        // Everything below uses crId to build document paths, so it is derived before any
        // Firestore reference is made.
        crId = currentUserEmail?.substringBefore("@")
        firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance()
        val userDocRef = firestore?.collection("user")?.document(crId.toString())
        // Formatted with the same yyyyMMddHHmmss pattern that onBindViewHolder later parses from
        // redate to decide whether a partner is online.
        val currentDateTime = DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
        // store the current user's last access time
        firestore?.runTransaction { txn ->
            updateChatRedate(txn, userDocRef, currentDateTime)
        }

        // Caches the current user's heart count on every change; an error with a null snapshot is
        // skipped and leaves crHeart unchanged.
        listeners += firestore?.collection("user")?.document(crId.toString())?.addSnapshotListener{ snapshot,error ->
            if (snapshot == null) { return@addSnapshotListener   }
            val userDTO = snapshot.toObject(UserDTO::class.java)
            crHeart = userDTO?.heart
        }
        // Second listener on the same document; it returns on error and ignores a missing
        // document, otherwise caching number and se.
        listeners += firestore?.collection("user")?.document(crId.toString())?.addSnapshotListener{ snapshot,error->
            if (error != null) { return@addSnapshotListener   }
            if (snapshot != null && snapshot.exists()) {
                val userDTO = snapshot.toObject(UserDTO::class.java)
                crNumber = userDTO?.number
                crSe = userDTO?.se

            }
        }


        // Creating the adapter registers its chat listener, which is appended to listeners and
        // removed in onDestroyView.
        recyclerview.adapter = ChatListAdapter()
        recyclerview.layoutManager = LinearLayoutManager(activity)

         return view
    }

    // Transaction body: reads the user document, sets redate and writes the whole object back. A
    // missing document makes userDTO null, the !! throws, and the transaction task fails without
    // writing.
    private fun updateChatRedate(txn: Transaction, userDocRef: DocumentReference?, date: String?):
            Transaction
    {
        val snapshot = txn.get(userDocRef!!)
        val userDTO = snapshot.toObject(UserDTO::class.java)
        userDTO?.redate = date.toString()
        txn.set(userDocRef, userDTO!!)
        return txn
    }



    // Holds the chat entries in memory and binds each row to a live snapshot of the partner; click
    // handlers look entries up by the adapter position captured at bind time.
    inner class ChatListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        /**
         * Parallel lists rebuilt together by the init listener: contentDTOs[i] is the chat entry
         * and contentdataList[i] is the id of the same chat document.
         */
        var contentDTOs : ArrayList<TimeDTO> = arrayListOf()
        var contentdataList = ArrayList<String>()


        /**
         * Ordered ascending by the "last" string; since "last" stores 9999999999999 minus the
         * epoch milliseconds, a more recent chat has a smaller value and is listed first.
         */
        init{
            // chat entries of the current user, ordered by the "last" field
            listeners += firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.orderBy("last", Query.Direction.ASCENDING)?.addSnapshotListener { value, error ->
                this.contentDTOs.clear()
                // Both lists are emptied before the null check, so a callback with no value leaves
                // them empty without notifying the adapter.
                this.contentdataList.clear()
                if(value == null){return@addSnapshotListener}
                for(snapshot in value.documents){
                    val item = snapshot.toObject(TimeDTO::class.java)
                    this.contentDTOs.add(item!!)
                    // Stored at the same index as the entry added just above, which keeps the two
                    // lists aligned.
                    this.contentdataList.add(snapshot.id)
                }
                // The whole list is rebound on every snapshot, so each visible row registers a
                // fresh partner listener in onBindViewHolder.
                notifyDataSetChanged()
            }
        }

        /**
         * Carries no fields; rows reach their views through the View extension properties at the
         * top of the file.
         */
        inner class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {}



        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            // Clears any Glide request attached to the row's root view before the holder is
            // reused.
            Glide.with(holder.itemView.context).clear(holder.itemView)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chatlist, parent, false)
            return ChatViewHolder(view)
        }
        /**
         * Opens UserProfileFragment for the partner at this position, passing the partner id under
         * "desId"; the itemView parameter is not read.
         */
        fun openUserProfile(position: Int, itemView: View) {
            val bundle = Bundle()
            var desId = contentDTOs[position].id
            bundle.putString("desId", desId)
            var userProfileFragment : UserProfileFragment = UserProfileFragment()
            userProfileFragment.arguments= bundle
            var act = activity as MainActivity
            var fm = act.supportFragmentManager
            // Pending transactions are flushed before the replace so that the new fragment
            // replaces whatever is currently in main_view.
            val ft = FragmentTransactions.begin(fm, fm)
            (activity as MainActivity).supportFragmentManager.executePendingTransactions()
            ft.replace(R.id.main_view, userProfileFragment)
            // Added to the back stack, so Back returns to the chat list; the chat-room paths below
            // do not do this.
            ft.addToBackStack(null)
            ft.commit()
        }


        /**
         * When crSe equals "남성" the decision is left to ChatStartHandler after the partner's
         * document is fetched; any other value opens the chat room straight away.
         */
        fun onChatButtonClick(position: Int, itemView: View) {
            val userId = contentDTOs[position].id
            if (crSe == "남성") {
                val tsDoc = firestore?.collection("user")?.document(userId.toString())
                val chatUserId = userId
                // The fetch is asynchronous; the handler runs only on success, and a failed read
                // produces no navigation and no message.
                tsDoc?.get()?.addOnSuccessListener { invokeListener(ChatStartHandler(this@ChatListFragment, chatUserId), it) }
            } else {
                // This path adds crId to the partner's chatlist and costs no hearts.
                val tsDoc = firestore?.collection("user")?.document(userId.toString())
                // The transaction is started but not awaited, so the chat room opens even if the
                // write later fails.
                firestore?.runTransaction { txn -> addToChatList(txn, tsDoc, this@ChatListFragment) }
                val bundle = Bundle()
                var desId = userId.toString()
                bundle.putString("desId", desId)
                var chatRoomFragment : ChatRoomFragment = ChatRoomFragment()
                chatRoomFragment.arguments= bundle
                val act = activity as MainActivity
                val fm = act.supportFragmentManager
                val ft = FragmentTransactions.begin(fm, fm)
                (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                ft.replace(R.id.main_view, chatRoomFragment)
                // Committed without addToBackStack, so Back does not return to the chat list.
                ft.commit()
            }
        }
        /**
         * Success callback for the partner document fetched in onChatButtonClick. It reads the
         * partner's chatlist and opens the room directly if crId is already there; otherwise it
         * offers a paid start for one heart or, with no hearts, a purchase dialog.
         */
        inner class ChatStartHandler(private val owner : ChatListFragment, private val userId: String?) : (DocumentSnapshot?) -> Unit {
            override operator fun invoke(snapshot: DocumentSnapshot?) {
                if (snapshot==null) return
                val userDTO = snapshot.toObject(UserDTO::class.java)
                val chatlist = userDTO?.chatlist
                // Throws when the partner document has no chatlist map.
                val hasChat = chatlist!!.containsKey(owner.crId)
                if (hasChat) {
                    val bundle = Bundle()
                    var desId = userId.toString()
                    bundle.putString("desId", desId)
                    var chatRoomFragment : ChatRoomFragment = ChatRoomFragment()
                    chatRoomFragment.arguments= bundle
                    val act = owner.activity as MainActivity
                    val fm = act.supportFragmentManager
                    val ft = FragmentTransactions.begin(fm, fm)
                    (owner.activity as MainActivity).supportFragmentManager.executePendingTransactions()
                    ft.replace(R.id.main_view, chatRoomFragment)
                    ft.commit()
                } else {
                    // A balance of 1 or more opens the confirmation dialog; 0 or less goes to the
                    // purchase dialog in the else branch.
                    if (owner.crHeart!! > 0) {
                        val inflater = owner.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val view = inflater.inflate(R.layout.popup_finish, null)
                        var alertDialog: AlertDialog= AlertDialog.Builder(owner.mContext).setTitle(userId.toString())
                                .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?" + "\n" + "현재하트 : " + owner.crHeart.toString() + " 개")
                                .setPositiveButton("확인") { dialogInterface, i ->
                                    val userDocRef =
                                        owner.firestore?.collection("user")?.document(userId.toString())
                                    // The confirm handler starts four independent writes (chatlist
                                    // entry, heart decrement, trans record, chat entry) and none
                                    // waits for another.
                                    owner.firestore?.runTransaction { txn -> addToChatList(txn, userDocRef, owner) }
                                    val crDocRef =
                                        owner.firestore?.collection("user")?.document(owner.crId.toString())
                                    // spend one heart of the current user
                                    owner.firestore?.runTransaction { txn ->
                                        val crDTO = txn.get(crDocRef!!).toObject(UserDTO::class.java)
                                        // The decrement uses the balance read inside the
                                        // transaction, not the cached crHeart, so concurrent
                                        // changes are retried by Firestore instead of being
                                        // overwritten; a balance of 3 is stored as 2.
                                        crDTO!!.heart = crDTO.heart - 1
                                        txn.set(crDocRef, crDTO)
                                    }
                                    val currentDateTime =
                                        DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
                                    // Ledger record of the spend: the user id and number, the
                                    // partner in explain1, "-1" in explain2 and the formatted
                                    // time.
                                    var askDTO = AskDTO()
                                    askDTO.id = owner.crId
                                    askDTO.dataid = owner.crNumber
                                    askDTO.explain1 = "채팅사용 : " + userId
                                    askDTO.explain2 = "-1"
                                    askDTO.date = currentDateTime.toString()
                                    // Subtracting the current epoch milliseconds from
                                    // 9999999999999 yields a key that shrinks over time: at
                                    // 1700000000000 ms it is 8299999999999, so newer records sort
                                    // first in ascending order while the digit count stays the
                                    // same.
                                    var currentTimeLong = 9999999999999L
                                    currentTimeLong -= System.currentTimeMillis()
                                    val date = currentTimeLong.toString()
                                    // The inverted timestamp becomes the document id in trans; two
                                    // spends in the same millisecond would share one id.
                                    owner.firestore?.collection("trans")?.document(date)?.set(askDTO)

                                    val chatDocRef =
                                        owner.firestore?.collection("user")?.document(owner.crId.toString())
                                            ?.collection("chat")
                                            ?.document(userId.toString())

                                    // Upserts the current user's chat entry for the partner so the
                                    // room shows in this list with a fresh "last" value.
                                    owner.firestore?.runTransaction { txn ->
                                        val snapshot = txn.get(chatDocRef!!)
                                        val timeDTO = snapshot.toObject(TimeDTO::class.java)
                                        // A missing entry is created with unread 0; an existing
                                        // one keeps its unread and lasttext and only gets a new
                                        // "last".
                                        if (timeDTO == null) {
                                            val newTimeDTO = TimeDTO()
                                            newTimeDTO.id = userId
                                            var currentTimeLong = 9999999999999L
                                            currentTimeLong -= System.currentTimeMillis()
                                            newTimeDTO.last = currentTimeLong.toString()
                                            newTimeDTO.unread = 0
                                            owner.firestore?.collection("user")?.document(owner.crId.toString())
                                                ?.collection("chat")
                                                ?.document(userId.toString())
                                                ?.set(newTimeDTO)

                                            txn.set(chatDocRef, newTimeDTO)
                                        } else {
                                            var currentTimeLong = 9999999999999L
                                            currentTimeLong -= System.currentTimeMillis()
                                            timeDTO.last = currentTimeLong.toString()

                                            txn.set(chatDocRef, timeDTO)
                                        }
                                        // Returns Unit so the transaction's result type does not
                                        // depend on which branch ran.
                                        Unit
                                    }

                                    // Navigation happens at once, without waiting for any of the
                                    // writes above, and is not added to the back stack.
                                    val bundle = Bundle()
                                    var desId = userId.toString()
                                    bundle.putString("desId", desId)
                                    var chatRoomFragment: ChatRoomFragment = ChatRoomFragment()
                                    chatRoomFragment.arguments = bundle
                                    var fragmentManager =
                                        (owner.activity as MainActivity).supportFragmentManager
                                    var transaction = FragmentTransactions.begin(fragmentManager, fragmentManager)
                                    (owner.activity as MainActivity).supportFragmentManager.executePendingTransactions()
                                    transaction.replace(R.id.main_view, chatRoomFragment)
                                    transaction.commit()

                                }.setNeutralButton("취소"){
                                        dialogInterface, i ->
                                }.create()
                        // The popup_finish layout is set on the dialog after create, alongside the
                        // title, message and buttons.
                        alertDialog.setView(view)
                        alertDialog.show()

                    } else {
                        // Shown when the balance is not positive; the positive button opens the
                        // purchase screen, and the neutral button only closes the dialog.
                        val inflater = owner.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val view = inflater.inflate(R.layout.popup_finish, null)

                        var alertDialog: AlertDialog= AlertDialog.Builder(owner.mContext).setTitle("하트가 부족합니다.")
                                .setMessage("하트를 구입 하시겠습니까?")
                                .setPositiveButton("하트구입") { dialogInterface, i ->
                                    var billingFragment = BillingFragment()
                                    // Full-screen no-title theme so the billing dialog covers the
                                    // whole activity.
                                    billingFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
                                    billingFragment.show(owner.requireActivity().getSupportFragmentManager(), "tag");

                                }.setNeutralButton("취소"){
                                        dialogInterface, i ->
                                }.create()
                        alertDialog.setView(view)
                        alertDialog.show()
                    }

                }
            }
        }

        /**
         * Adds crId to the partner's favlist in a transaction; calling it again rewrites the same
         * key, so a duplicate favorite does not create a second entry.
         */
        fun onFavoriteClick(position: Int, itemView: View) {
            val userId = contentDTOs[position].id
            val tsDoc = firestore?.collection("user")?.document(userId.toString())
            firestore?.runTransaction { txn -> addToFavoriteList(txn, tsDoc, this@ChatListFragment) }
            // The toast appears as soon as the transaction starts, whether or not the write
            // succeeds.
            Toast.makeText(activity, "찜 하였습니다.", Toast.LENGTH_SHORT).show()
        }



        /**
         * Fills the unread badge and last-message preview from the chat entry, then attaches a
         * live listener on the partner's user document for the rest of the row, and wires the five
         * click targets to this position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView
            var chinUserId = contentDTOs[position].id
            var textView_unread = itemView.cl_unread
            // Any nonzero count shows the badge; counts above 99 are capped, so 150 shows "99+"
            // and 7 shows "7", while 0 hides it.
            if(contentDTOs[position].unread != 0){
                textView_unread.visibility = View.VISIBLE
                if(contentDTOs[position].unread!! > 99){
                    textView_unread.text =  "99+"
                }
                else{
                    textView_unread.text = contentDTOs[position].unread.toString()
                }
            }
            else{
                textView_unread.visibility = View.GONE
            }

            // Preview rule: cut at the first newline when it comes before index 10, otherwise at
            // 10 characters, adding "..." whenever something was cut.
            if(contentDTOs[position].lasttext != null){
                var lastText = contentDTOs[position].lasttext.toString()
                var newlineIndex = lastText.indexOf("\n",0,false)
                // Example: "hello\nworld there" (17 chars, newline at 5) becomes "hello...", and
                // "abcdefghijklmno" becomes "abcdefghij...".
                if(lastText.length > 10) {
                    var preview: String
                    if(newlineIndex == -1 || newlineIndex >= 10){
                        preview = lastText.take(10)
                    }
                    else{
                        preview = lastText.substring(0,newlineIndex)
                    }

                    preview = preview + "..."
                    itemView.cl_lasttext.setText(preview)
                }
                else{
                    // Short text is shown whole unless it has a newline, so "hi\nyo" becomes
                    // "hi..." and a 10-character line without a newline is shown as is.
                    if(newlineIndex != -1 && newlineIndex < 10) {
                        var preview = lastText.substring(0,newlineIndex) + "..."
                        itemView.cl_lasttext.setText(preview)
                    }
                    else
                        itemView.cl_lasttext.setText(contentDTOs[position].lasttext)
                }

            }



            // put returns the listener previously stored for this holder, and the trailing
            // remove() stops that one, so each holder keeps only the listener for the partner it
            // now shows.
            rowListeners.put(holder, firestore?.collection("user")?.document(chinUserId.toString())?.addSnapshotListener{ snapshot, error ->
                if(snapshot != null){
                    if (snapshot.exists()) {
                        val userDTO = snapshot.toObject(UserDTO::class.java)
                        var blocked = false
                        // A row counts as blocked if the partner's block field is 1 or if the
                        // partner's blockby map holds crId, the key that addToBlockList writes.
                        if(userDTO?.block == 1){
                            blocked = true
                        }
                        else{
                            blocked = false
                        }
                        if(blocked == false){
                            blocked = false
                            if(userDTO?.blockby != null){
                                if (userDTO?.blockby!!.containsKey(crId.toString())) {
                                    blocked = true
                                }
                            }
                        }


                        // Blocked rows stay in the list but their layout is hidden; the other
                        // fields below are still filled.
                        if (blocked == false) {
                            // With imgUrl1check equal to 1 the stored URL is loaded,
                            // centre-cropped and then circle-cropped; any other value shows the
                            // unauthprofile drawable.
                            if (userDTO?.imgUrl1check == 1) {
                                if (userDTO?.imgUrl1 != null) {
                                    Glide
                                        .with(mContext.applicationContext)
                                        .load(userDTO?.imgUrl1)
                                        .transform(
                                            CenterCrop(),
                                            CircleCrop()
                                        )
                                        .into(itemView.cl_img)
                                }
                            } else {
                                Glide
                                    .with(mContext.applicationContext)
                                    .load(R.drawable.unauthprofile).transform(
                                        CenterCrop(),
                                        CircleCrop()
                                    )
                                    .into(itemView.cl_img)

                            }
                            itemView.cl_layout.visibility = View.VISIBLE
                        } else {
                            itemView.cl_layout.visibility = View.GONE
                        }
                        var se = userDTO?.se
                        itemView.cl_se.text = se
                        // year is read with !! and parsed as an integer, so a missing or
                        // non-numeric year throws inside the listener.
                        var year = userDTO?.year!!
                        var birthYear = Integer.parseInt(year)
                        // Shows calculateAge followed by "세".
                        itemView.cl_age.text = calculateAge(birthYear).toString() + "세"
                        itemView.cl_name.text = userDTO?.nickname
                        var state = userDTO?.state
                        var stateText = ""
                        // A state of "1" shows "돌싱"; every other value, null included, shows "미혼".
                        if(state == "1"){
                            stateText = "돌싱"
                        }
                        else{
                            stateText = "미혼"
                        }
                        itemView.cl_state.text = stateText
                        itemView.cl_region.text = userDTO?.region1
                        var redate = userDTO?.redate!!
                        // redate is parsed with the same yyyyMMddHHmmss pattern used when
                        // onCreateView wrote it.
                        var loginDate = SimpleDateFormat("yyyyMMddHHmmss").parse(redate)
                        var currentTime = Date()
                        var diffMillis = currentTime.time - loginDate.time
                        // The absolute difference is used, so a redate in the future counts like
                        // one in the past; conversion truncates, so 299999 ms is 4 minutes.
                        val diffMin = TimeUnit.MINUTES.convert(Math.abs(diffMillis),TimeUnit.MILLISECONDS)
                        // Under 5 minutes shows "접속중": a partner last stamped 4 minutes 59 seconds
                        // ago is shown, one stamped 5 minutes ago is not.
                        if(diffMin < 5){
                            itemView.cl_login.text = "접속중"
                            itemView.cl_login.visibility = View.VISIBLE
                        }
                        else{
                            // INVISIBLE rather than GONE, so the row keeps the label's space.
                            itemView.cl_login.visibility = View.INVISIBLE
                        }

                    }
                }
            })?.remove()

            // Each listener captures the position at bind time; the list is refreshed as a whole
            // on every change, so rows are rebound with new positions.
            itemView.cl_img.setOnClickListener {
                openUserProfile(position,itemView)
            }
            itemView.cl_chatbtn.setOnClickListener {
                onChatButtonClick(position,itemView)
            }
            itemView.cl_fav.setOnClickListener {
                onFavoriteClick(position,itemView)
            }
            itemView.cl_report.setOnClickListener {
                // Report and block dialogs are built by the adapter but read Firestore and context
                // through the fragment passed in.
                showReportDialog(position,this@ChatListFragment)
            }

            itemView.cl_block.setOnClickListener {
                // The partner id is passed both as userId and, through the position, again inside
                // showBlockDialog.
                showBlockDialog(position, this@ChatListFragment, chinUserId)
            }

        }

        /**
         * Returning the position makes every position its own view type, so a recycled holder is
         * only reused for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return contentDTOs.size


        }


        /**
         * Difference of calendar years only, so the age shown is the age reached at some point in
         * the current year, regardless of birthday.
         */
        private fun calculateAge(birthYear: Int): Int {
            val today = LocalDate.now()
            return today.year - birthYear

        }



        /**
         * Builds the report popup, keeps the chosen reason in reportcase and submits it as a
         * transaction on report/<partner id>.
         */
        fun showReportDialog(position: Int?, fragment: ChatListFragment) {
            var chinUserId = contentDTOs[position!!].id


            // 0 means no reason chosen yet; the radio buttons set it to 1 or 2.
            var reportcase = 0
            val inflater = fragment.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_report, null)
            var alertDialog: AlertDialog = AlertDialog.Builder(fragment.mContext).create()
            val report_radiog: RadioGroup = view.findViewById(R.id.report_radiog)
            val report_back: TextView = view.findViewById(R.id.report_back)
            val report_rport: TextView = view.findViewById(R.id.report_rport)

            // Any other checked id leaves reportcase unchanged.
            report_radiog.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.report_case1 -> {
                        reportcase = 1
                    }
                    R.id.report_case2 -> {
                        reportcase = 2
                    }
                }
            }
            report_back.setOnClickListener {
                alertDialog.dismiss()
            }
            report_rport.setOnClickListener {


                // With no reason chosen a toast asks for one and the dialog stays open.
                if (reportcase == 0) {
                    Toast.makeText(fragment.activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
                } else {
                    if (reportcase == 1) {
                        // Reason 1 increments case1 and any other nonzero value increments case2,
                        // both on the same report document.
                        val reportDocRef = fragment.firestore?.collection("report")?.document(chinUserId.toString())
                        fragment.firestore?.runTransaction { txn -> incrementReportCase1(txn, reportDocRef, chinUserId, fragment) }
                    } else {
                        val reportDocRef = fragment.firestore?.collection("report")?.document(chinUserId.toString())
                        fragment.firestore?.runTransaction { txn -> incrementReportCase2(txn, reportDocRef, chinUserId, fragment) }
                    }

                    Toast.makeText(fragment.activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                    // The toast and the dismiss happen without waiting for the transaction.
                    alertDialog.dismiss()

                }
            }


            // The title feature is removed before setView and show, since window features must be
            // requested before the content is set.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog.setView(view)
            alertDialog.show()
            // Set after show so the popup layout's own background shows instead of the dialog
            // frame.
            alertDialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        }
        /**
         * Confirming adds crId to the partner's blockby map, then reads this chat's unread count,
         * subtracts it from the user's total and resets the chat's count to 0.
         */
        private fun showBlockDialog(position: Int?, fragment: ChatListFragment, userId: String?) {
            var chinUserId = contentDTOs[position!!].id
            // Filled from the chat entry inside the success listener and passed to decreaseUnread.
            var crUnread = 0
            val inflater = fragment.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_block, null)
            var alertDialog: AlertDialog = AlertDialog.Builder(fragment.mContext).create()
            val block_back: TextView = view.findViewById(R.id.block_back)
            val block_block: TextView = view.findViewById(R.id.block_block)

            block_back.setOnClickListener {
                alertDialog.dismiss()
            }
            block_block.setOnClickListener {

                val userDocRef = fragment.firestore?.collection("user")?.document(chinUserId.toString())

                // Started without waiting; the toast and dismiss below run before this write
                // completes.
                fragment.firestore?.runTransaction { txn -> addToBlockList(txn, userDocRef, fragment) }


                // The entry is read by the userId parameter here and reset by chinUserId below;
                // both come from the same entry's id when called from onBindViewHolder.
                val chatDocRef = fragment.firestore?.collection("user")?.document(fragment.crId.toString())
                    ?.collection("chat")
                    ?.document(userId.toString())

                // subtract the blocked chat's unread count and clear it
                chatDocRef?.get()?.addOnSuccessListener { snapshot ->
                    if (snapshot == null) return@addOnSuccessListener
                    val timeDTO = snapshot.toObject(TimeDTO::class.java)
                    // A missing entry or a null unread skips both adjustments; an unread of 0
                    // still runs them, leaving the total unchanged.
                    if (timeDTO?.unread != null) {
                        crUnread = timeDTO.unread!!
                        val crDocRef = fragment.firestore?.collection("user")?.document(fragment.crId.toString())
                        // The total and the per-chat count are changed in two separate
                        // transactions, so one can succeed while the other fails.
                        fragment.firestore?.runTransaction { txn -> decreaseUnread(txn, crDocRef, crUnread) }

                        val crChatDocRef = fragment.firestore?.collection("user")?.document(fragment.crId.toString())
                            ?.collection("chat")
                            ?.document(chinUserId.toString())

                        fragment.firestore?.runTransaction { txn -> resetUnread(txn, crChatDocRef) }
                    }

                }

                // Shown as soon as the block write is started, not when it completes.
                Toast.makeText(fragment.activity, "해당 사용자가 차단되었습니다.", Toast.LENGTH_SHORT).show()
                alertDialog.dismiss()
            }


            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog.setView(view)
            alertDialog.show()
            alertDialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        }

    }

    // The adapter's transaction bodies, and the entries the helper classes call
    companion object {
        /**
         * Reads the partner document, puts crId to true in its blockby map and writes the whole
         * object back; a missing document or map throws through !! and fails the transaction.
         * Blocking twice rewrites the same key.
         */
        private fun addToBlockList(txn: Transaction,
                                   userDocRef:DocumentReference?, fragment: ChatListFragment): Transaction {
            val snapshot = txn.get(userDocRef!!)
            var userDTO = snapshot.toObject(UserDTO::class.java)
            var blockby = userDTO?.blockby
            blockby!!.put(fragment.crId!!, true)
            txn.set(userDocRef, userDTO!!)
            return txn
        }


        /**
         * Same read-modify-write shape as addToBlockList on the chatlist map; ChatStartHandler
         * checks that map for crId to skip the heart charge.
         */
        private fun addToChatList(txn: Transaction,
                                  userDocRef:DocumentReference?, fragment: ChatListFragment): Transaction {
            val snapshot = txn.get(userDocRef!!)
            var userDTO = snapshot.toObject(UserDTO::class.java)
            var  chatlist = userDTO?.chatlist
            chatlist!!.put(fragment.crId!!, true)
            txn.set(userDocRef, userDTO!!)
            return txn
        }

        /**
         * Same read-modify-write shape on the favlist map; the key is crId and the value is always
         * true.
         */
        private fun addToFavoriteList(txn: Transaction,
                                      userDocRef:DocumentReference?, fragment: ChatListFragment): Transaction {
            val snapshot = txn.get(userDocRef!!)
            var userDTO = snapshot.toObject(UserDTO::class.java)
            var favlist = userDTO?.favlist
            favlist!!.put(fragment.crId!!, true)
            txn.set(userDocRef, userDTO!!)
            return txn
        }
        /**
         * Sets a chat entry's unread to 0 and writes it back; throws if the entry does not exist.
         */
        private fun resetUnread(txn: Transaction,
                                docRef:DocumentReference?): Transaction {
            val timeDTO = txn.get(docRef!!).toObject(TimeDTO::class.java)
            timeDTO!!.unread = 0
            txn.set(docRef, timeDTO)
            return txn
        }
        /**
         * Subtracts one chat's count from the user's total unread: a total of 12 minus a chat's 5
         * stores 7. No lower bound is applied.
         */
        private fun decreaseUnread(txn: Transaction,
                                   docRef:DocumentReference?,crUnread: Int): Transaction {
            var userDTO = txn.get(docRef!!).toObject(UserDTO::class.java)
            var unread = userDTO!!.unread
            userDTO.unread = unread - crUnread
            txn.set(docRef, userDTO)
            return txn
        }
        /**
         * Creates report/<dest> with case1 = 1 if it is absent, otherwise adds 1 to case1; both
         * paths set date to the inverted timestamp so the latest report sorts first.
         */
        private fun incrementReportCase1(txn: Transaction,
                                         reportDocRef:DocumentReference?, dest: String?,
                                         fragment: ChatListFragment){
            var reportDTO = txn.get(reportDocRef!!).toObject(ReportDTO::class.java)
            if(reportDTO ==null){
                var newReportDTO = ReportDTO()
                newReportDTO.case1 = 1
                newReportDTO.id = dest
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                newReportDTO.date = currentTimeLong.toString()
                reportDTO = newReportDTO
            }
            else{
                // Throws when an existing report has a null case1, for example a document first
                // created by incrementReportCase2.
                var count = reportDTO.case1
                reportDTO.case1 = count!! + 1
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                reportDTO.date = currentTimeLong.toString()
            }
            txn.set(reportDocRef, reportDTO)
        }
        /**
         * Mirror of incrementReportCase1 for case2; a new document gets case2 = 1, and an existing
         * one adds 1 and refreshes date.
         */
        private fun incrementReportCase2(txn: Transaction,
                                         reportDocRef:DocumentReference?, dest: String?,
                                         fragment: ChatListFragment){
            var reportDTO = txn.get(reportDocRef!!).toObject(ReportDTO::class.java)
            if(reportDTO ==null){
                var newReportDTO = ReportDTO()
                newReportDTO.case2 = 1
                newReportDTO.id = dest
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                newReportDTO.date = currentTimeLong.toString()
                reportDTO = newReportDTO
            }
            else{
                var count = reportDTO.case2
                reportDTO.case2 = count!! + 1
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                reportDTO.date = currentTimeLong.toString()
            }
            txn.set(reportDocRef, reportDTO)
        }

        /**
         * Takes the document reference and date through Ref holders and reads them from element; a
         * null date is stored as the text produced by toString.
         */
        @JvmStatic
        fun updateChatRedate(userDocRef: Ref.ObjectRef<DocumentReference?>, date: Ref.ObjectRef<String?>, txn: Transaction): Transaction {
            val userDTO = txn.get(userDocRef.element!!).toObject(UserDTO::class.java)
            userDTO?.redate = date.element.toString()
            return txn.set(userDocRef.element!!, userDTO!!)
        }

        /**
         * Forwards to the private addToChatList with the reference taken from the holder.
         */
        @JvmStatic
        fun addToChatList(ref: Ref.ObjectRef<DocumentReference?>, fragment: ChatListFragment, txn: Transaction): Transaction =
            addToChatList(txn, ref.element, fragment)

        /**
         * Forwards to the private decreaseUnread, reading the count from the IntRef holder.
         */
        @JvmStatic
        fun decreaseUnread(ref: Ref.ObjectRef<DocumentReference?>, crUnread: Ref.IntRef, txn: Transaction): Transaction =
            decreaseUnread(txn, ref.element, crUnread.element)

        /**
         * Calls the listener with the result; onChatButtonClick uses it to hand the fetched
         * document to ChatStartHandler.
         */
        @JvmStatic
        fun <T> invokeListener(listener: (T) -> Unit, result: T) {
            listener(result)
        }

        /**
         * Forwards to the adapter method; the fragment and view arguments are not used by the
         * adapter call.
         */
        @JvmStatic
        fun openUserProfile(adapter: ChatListAdapter, position: Int, fragment: ChatListFragment, view: View) {
            adapter.openUserProfile(position, view)
        }

        /**
         * Forwards to the adapter's onChatButtonClick for this position.
         */
        @JvmStatic
        fun onChatButtonClick(adapter: ChatListAdapter, position: Int, fragment: ChatListFragment, view: View) {
            adapter.onChatButtonClick(position, view)
        }

        /**
         * Forwards to the adapter's onFavoriteClick for this position.
         */
        @JvmStatic
        fun onFavoriteClick(adapter: ChatListAdapter, position: Int, fragment: ChatListFragment, view: View) {
            adapter.onFavoriteClick(position, view)
        }

        /**
         * Forwards to the adapter's showReportDialog with the fragment.
         */
        @JvmStatic
        fun showReportDialog(adapter: ChatListAdapter, position: Int, fragment: ChatListFragment, view: View) {
            adapter.showReportDialog(position, fragment)
        }

        /**
         * Same mapping as the radio listener in showReportDialog: report_case1 gives 1,
         * report_case2 gives 2, and other ids leave the holder unchanged.
         */
        @JvmStatic
        fun onReportCaseChecked(reportcase: Ref.IntRef, group: RadioGroup, checkedId: Int) {
            when (checkedId) {
                R.id.report_case1 -> reportcase.element = 1
                R.id.report_case2 -> reportcase.element = 2
            }
        }

        /**
         * Same submit rule as showReportDialog, but driven by an IntRef: 0 shows a toast and keeps
         * the dialog; 1 or any other value starts the matching transaction, shows a toast and
         * dismisses.
         */
        @JvmStatic
        fun submitReport(reportcase: Ref.IntRef, fragment: ChatListFragment, chinUserId: String?, alertDialog: AlertDialog, view: View) {
            if (reportcase.element == 0) {
                Toast.makeText(fragment.activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
            } else {
                // One reference serves both reasons, since both counters live in the same report
                // document.
                val reportDocRef = fragment.firestore?.collection("report")?.document(chinUserId.toString())
                if (reportcase.element == 1) {
                    fragment.firestore?.runTransaction { txn -> incrementReportCase1(txn, reportDocRef, chinUserId, fragment) }
                } else {
                    fragment.firestore?.runTransaction { txn -> incrementReportCase2(txn, reportDocRef, chinUserId, fragment) }
                }
                Toast.makeText(fragment.activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                alertDialog.dismiss()
            }
        }

        /**
         * Closes the report dialog; the view argument is not read.
         */
        @JvmStatic
        fun dismissReportDialog(alertDialog: AlertDialog, view: View) {
            alertDialog.dismiss()
        }

        /**
         * Closes the block dialog; the view argument is not read.
         */
        @JvmStatic
        fun dismissBlockDialog(alertDialog: AlertDialog, view: View) {
            alertDialog.dismiss()
        }
    }


}
