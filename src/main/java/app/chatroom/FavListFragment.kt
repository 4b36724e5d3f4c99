/*
 * Shows a live list of users whose favlist map marks the signed-in user's id as true, keeping only
 * those whose "se" value is the opposite one, and gives each row actions to open a profile, start
 * a chat, unmark, report or block. onCreateView refreshes the user's own redate and keeps crHeart
 * and crNumber current through a snapshot listener. Only after a one-time read of the user's own
 * document does it set crSe and create FavAdapter, because the adapter's constructor reads crSe to
 * pick its filter. Every Firestore listener, the adapter's included, is collected in listeners and
 * removed in onDestroyView. Row actions write to the user, report and trans collections through
 * Firestore transactions and switch screens through MainActivity's fragment manager.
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
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Must be hosted by MainActivity, because onResume and every navigation path cast activity to it.
 */
class FavListFragment : Fragment() {
    /**
     * Set in onCreateView. Every later use goes through safe calls, so an action issued before
     * that point does nothing.
     */
    var firestore : FirebaseFirestore? = null

    /**
     * Assigned in onAttach, which runs before onCreateView. Used as the context for Glide loads
     * and for every dialog.
     */
    lateinit var mContext : Context
    var auth: FirebaseAuth? = null
    var currentUserEmail : String? = null
    /**
     * Read once from the user's own document before the adapter exists. "남성" selects the branch
     * that lists "여성" users and makes starting a new chat cost a heart. Any other value, null
     * included, takes the other branch.
     */
    var crSe: String ?= null
    /**
     * The part before the first @ of the signed-in email. It serves as the document id in the user
     * collection and as the key in other users' favlist, chatlist and blockby maps.
     */
    var crId : String ?= null
    /**
     * Kept current by the snapshot listener in onCreateView. The chat button reads it with !!, so
     * it must have arrived before a "남성" user taps chat on a user they have no chat with yet.
     */
    var crHeart : Int ?= null
    /**
     * Copied into dataid of the record written to trans when a heart is spent.
     */
    var crNumber : String ?= null
    private lateinit var favlist_recyclerview: RecyclerView
    // live listeners of this view, removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_main_favlist, container, false)

        firestore = FirebaseFirestore.getInstance()

        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.currentUser?.email
        crId = currentUserEmail?.substringBefore("@")

        favlist_recyclerview = view.findViewById(R.id.favlist_recyclerview)

        //접속 시간 갱신
        firestore = FirebaseFirestore.getInstance()
        // Writes the current time into redate of the user's own document in the yyyyMMddHHmmss
        // form that onBindViewHolder parses to decide the online badge.
        val tsDoc = firestore?.collection("user")?.document(crId.toString())
        val mdf = SimpleDateFormat("yyyyMMddHHmmss")
        val formatted = DateFormatter.format(mdf)
        // Reads and then rewrites the whole document. If the document does not exist, toObject
        // gives null, the !! fails the transaction, and nothing is written.
        firestore?.runTransaction {
        transaction ->
            var tsDTO = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
            tsDTO?.redate = formatted.toString()
            transaction.set(tsDoc, tsDTO!!)
        }

        // A live listener rather than a single read, because the heart count changes after
        // spending or buying. A null snapshot is skipped and the last known values stay.
        listeners += firestore?.collection("user")?.document(crId.toString())
            ?.addSnapshotListener { value, _ ->
                value ?: return@addSnapshotListener
                val userDTO = value.toObject(UserDTO::class.java)
                crHeart = userDTO?.heart
                crNumber = userDTO?.number
            }
        // One-time read. The adapter is attached only here, after crSe is known, because
        // FavAdapter's init picks its query filter from crSe. If the document does not exist, no
        // adapter is attached and the list stays empty.
        firestore?.collection("user")?.document(crId.toString())?.get( )
            ?.addOnSuccessListener { value ->
                if (value.exists()) {
                    val userDTO = value.toObject(UserDTO::class.java)
                    crSe = userDTO?.se
                    favlist_recyclerview.adapter =
                        FavAdapter()
                    favlist_recyclerview.layoutManager = LinearLayoutManager(activity)
                }
            }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes both the own-user listener and the adapter's query listener, so no callback
        // touches a destroyed view. Clearing lets a recreated view start with no stale
        // registrations.
        listeners.forEach { it?.remove() }
        listeners.clear()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).mainTopRecomLayout.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopFavList.setBackgroundResource(R.drawable.util_btn_yellow)
        (activity as MainActivity).mainTopChatList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopProfile.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopSearch.setBackgroundResource(R.drawable.util_btn_gray)
    }

    override fun onStart() {
        super.onStart()

        // Paired with pauseRequests in onStop, so image loads for the rows run only while the
        // fragment is started.
        Glide.with(this).resumeRequests()
    }

    override fun onStop() {
        super.onStop()

        Glide.with(this).pauseRequests()
    }

    /**
     * Keeps two parallel lists that are always filled together from the same snapshot. contentDTOs
     * holds each row's data and contentdataList holds the matching document id at the same index.
     * getItemCount uses only contentDTOs.
     */
    inner class FavAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var contentDTOs: ArrayList<UserDTO> = arrayListOf()
        var contentdataList: ArrayList<String> = arrayListOf()

        /**
         * Runs once at construction and registers a live query on users whose favlist has crId set
         * to true. Each snapshot rebuilds both lists from scratch and refreshes every row. The
         * branches differ only in the se text kept: a "남성" viewer keeps documents whose se
         * contains "여성", and anyone else keeps those containing "남성".
         */
        init {
            if (crSe == "남성") {
                if(firestore != null){
                    val query: Query = firestore!!.collection("user")
                        .whereEqualTo("favlist.$crId", true)
                    listeners += query.addSnapshotListener { value, error ->
                        if (error != null) return@addSnapshotListener

                        // A snapshot that carries an error returns before this point and leaves
                        // the current rows shown. A null value with no error empties the list.
                        contentDTOs.clear()
                        contentdataList.clear()
                        if (value == null) {
                            notifyDataSetChanged()
                            return@addSnapshotListener
                        }

                        for (snapshot in value.documents) {
                            // Uses contains rather than equality, so any se text that includes the
                            // word matches. Documents with no se field are dropped.
                            if(snapshot.getString("se")?.contains("여성") == true){
                                val userDTO = snapshot.toObject(UserDTO::class.java)
                                contentDTOs.add(userDTO!!)
                                contentdataList.add(snapshot.id)
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            } else {
                if(firestore != null){
                    val query: Query = firestore!!.collection("user")
                        .whereEqualTo("favlist.$crId", true)
                    listeners += query.addSnapshotListener { value, error ->
                        if (error != null) return@addSnapshotListener

                        contentDTOs.clear()
                        contentdataList.clear()
                        if (value == null) {
                            notifyDataSetChanged()
                            return@addSnapshotListener
                        }

                        for (snapshot in value.documents) {
                            if(snapshot.getString("se")?.contains("남성") == true){
                                val userDTO = snapshot.toObject(UserDTO::class.java)
                                contentDTOs.add(userDTO!!)
                                contentdataList.add(snapshot.id)
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_favlist, parent, false)

            return FavViewHolder(view)
        }

        override fun getItemCount(): Int {
            return contentDTOs.size
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView reuses a
         * holder only for the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Counts calendar years only, ignoring month and day. Before this year's birthday the
            // result is one higher than the full age.
            fun calculateAge(birthYear: Int): Int {
                val today = LocalDate.now()
                return today.year - birthYear
            }

            val itemView = holder.itemView
            var layout = itemView.findViewById<LinearLayout>(R.id.favlist_layout)

            var profileImg = itemView.findViewById<ImageView>(R.id.favlist_img)
            var favlistSe = itemView.findViewById<TextView>(R.id.favlist_se)
            var favlistAge = itemView.findViewById<TextView>(R.id.favlist_age)
            var favlistName = itemView.findViewById<TextView>(R.id.favlist_name)
            var favlistState = itemView.findViewById<TextView>(R.id.favlist_state)
            var favlistRegion = itemView.findViewById<TextView>(R.id.favlist_region)
            var favlistLogin = itemView.findViewById<TextView>(R.id.favlist_login)
            var favlistChatbtn = itemView.findViewById<ImageView>(R.id.favlist_chatbtn)

            var favlistFav = itemView.findViewById<TextView>(R.id.favlist_fav)
            var favlistReport = itemView.findViewById<TextView>(R.id.favlist_report)
            var favlistBlock = itemView.findViewById<TextView>(R.id.favlist_block)

            // Used by the block handler to find the current user's chat entry for this row's user.
            val id = contentDTOs!![position].id
            var crUnread = 0

            // Users with block other than 0, or whose blockby holds crId, stay in the adapter but
            // collapse to GONE. They still count in getItemCount.
            if (contentDTOs!![position].block == 0
                && !contentDTOs!![position].blockby.containsKey(crId.toString())
            ){
                // With imgUrl1check 1 the stored image is loaded, and if the URL is null nothing
                // is loaded. Any other value shows the unauthprofile drawable. CenterCrop fills
                // the square before CircleCrop cuts it round.
                if(contentDTOs!![position].imgUrl1check == 1){
                    if(contentDTOs!![position].imgUrl1 != null){
                        Glide.with(mContext).load(contentDTOs!![position].imgUrl1)
                            .transforms(CenterCrop(), CircleCrop())
                            .into(profileImg)
                    }
                } else {
                    Glide.with(mContext).load(R.drawable.unauthprofile)
                        .transforms(CenterCrop(), CircleCrop())
                        .into(profileImg)
                }
                favlistSe.text = contentDTOs!![position].se
                // year is stored as text and must parse as an integer; the age is shown followed
                // by "세".
                favlistAge.text = calculateAge(contentDTOs!![position].year!!.toInt()).toString() + "세"
                favlistName.text = contentDTOs!![position].nickname
                // state "1" shows "돌싱", and any other value, null included, shows "미혼".
                favlistState.text = if(contentDTOs!![position].state == "1") "돌싱" else "미혼"
                favlistRegion.text = contentDTOs!![position].region1
                //접속 상태
                val format = SimpleDateFormat("yyyyMMddHHmmss")
                // redate must be present and in yyyyMMddHHmmss form, the same form onCreateView
                // writes.
                val loginDate = format.parse(contentDTOs!![position].redate!!)
                val current = Date()
                // abs makes the gap direction-free, so a redate slightly ahead of the device clock
                // also counts as recent. toMinutes truncates: a gap of 299,000 ms gives 4 and
                // shows the badge, while 300,000 ms gives 5 and hides it.
                val min = TimeUnit.MILLISECONDS.toMinutes(abs(current.time - loginDate!!.time))

                if (min < 5) {
                    favlistLogin.text = "접속중"
                    favlistLogin.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift.
                    favlistLogin.visibility = View.INVISIBLE
                }
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }

            // Opens the tapped user's profile with desId in the arguments. Unlike the chat paths,
            // this replacement is added to the back stack, so Back returns to this list.
            // executePendingTransactions runs queued transactions before the replace.
            profileImg.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("desId", contentDTOs!![position].id)
                val userFragment = UserProfileFragment()
                userFragment.arguments = bundle
                val mainActivity = activity as MainActivity
                val ft = FragmentTransactions.begin(mainActivity.supportFragmentManager,  mainActivity.supportFragmentManager)
                (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                ft.replace(R.id.main_view, userFragment)
                ft.addToBackStack(null)
                ft.commit()
            }

            // A "남성" viewer first reads the target's chatlist. If crId is already a key, the chat
            // opens at no cost; otherwise a heart is required. Any other viewer adds crId to the
            // target's chatlist and opens the chat without spending.
            favlistChatbtn.setOnClickListener {
                val desId = contentDTOs!![position].id
                if (crSe == "남성") {
                    firestore?.collection("user")?.document(desId.toString())
                        ?.get()?.addOnSuccessListener { snap ->
                            snap ?: return@addOnSuccessListener
                            val userDTO = snap.toObject(UserDTO::class.java)
                            val chatlist = userDTO?.chatlist

                            // The presence of the key decides, not its value, so a key mapped to
                            // false also opens the chat at no cost.
                            if (chatlist!!.containsKey(crId)) {
                                val bundle = Bundle()
                                bundle.putString("desId", desId.toString())
                                val chatFragment = ChatRoomFragment()
                                chatFragment.arguments = bundle
                                val mainActivity = activity as MainActivity
                                val ft = FragmentTransactions.begin(mainActivity.supportFragmentManager,  mainActivity.supportFragmentManager)
                                (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                                ft.replace(R.id.main_view, chatFragment)
                                ft.commit()
                            } else {
                                // The count shown comes from crHeart. For example, a user with 3
                                // sees 3 and, after confirming, has 2 once the deduction commits.
                                if (crHeart!! > 0) {
                                    val inflater = requireActivity().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE
                                    ) as LayoutInflater
                                    val popupView = inflater.inflate(R.layout.popup_finish, null)
                                    val builder = AlertDialog.Builder(mContext).setTitle(desId.toString())
                                        .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?\n현재하트 : " + crHeart + " 개")
                                        .setPositiveButton(
                                            "확인"
                                        ) { _, _ ->
                                            //chatList에 추가
                                            var tsDoc = firestore?.collection("user")?.document(desId.toString())
                                            // Grants chat access by setting crId to true in the
                                            // target's chatlist. This write and the following ones
                                            // each run on their own, and the screen switches
                                            // without waiting for any of them.
                                            firestore?.runTransaction {
                                                    transaction ->
                                                var tsDTO = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
                                                tsDTO!!.chatlist[crId!!] = true
                                                transaction.set(tsDoc!!, tsDTO)
                                            }
                                            //내 하트개수 1개 삭감
                                            var tscrDoc = firestore?.collection("user")?.document(crId.toString())
                                            // Reads heart inside the transaction instead of using
                                            // crHeart, so the deduction applies to the stored
                                            // value even if it changed after the dialog opened.
                                            firestore?.runTransaction {
                                                    transaction ->
                                                var tsDTO = transaction.get(tscrDoc!!).toObject(UserDTO::class.java)
                                                tsDTO!!.heart = tsDTO.heart - 1
                                                transaction.set(tscrDoc!!, tsDTO)
                                            }
                                            //기록저장
                                            val mdf = SimpleDateFormat("yyyyMMddHHmmss")
                                            val formatted = DateFormatter.format(mdf)
                                            // Logs the spend in trans: explain1 names the target,
                                            // explain2 holds the -1 change, dataid carries
                                            // crNumber, and date holds the formatted time.
                                            val askDTO =
                                                AskDTO()
                                            askDTO.id = crId
                                            askDTO.dataid = crNumber
                                            askDTO.explain1 = "채팅사용 : $desId"
                                            askDTO.explain2 = "-1"
                                            askDTO.date = formatted.toString()
                                            // The document id gets smaller as the clock advances,
                                            // so later records get smaller ids. Two writes in the
                                            // same millisecond share an id, and the second
                                            // replaces the first.
                                            val date = (9999999999999L - System.currentTimeMillis()).toString()
                                            firestore?.collection("trans")?.document(date)?.set(askDTO)

                                            //콜리션 없으면 만들기//
                                            val chatRef = firestore?.collection("user")?.document(crId.toString())
                                                    ?.collection("chat")?.document(desId.toString())
                                            // Makes sure the current user has a chat entry for the
                                            // target. A new entry starts with the target's id,
                                            // unread 0 and last set to the shrinking time value.
                                            // An existing entry only gets last refreshed.
                                            firestore?.runTransaction { transaction ->
                                                var tsDTO = transaction.get(chatRef!!).toObject(TimeDTO::class.java)
                                                if (tsDTO == null) {
                                                    tsDTO = TimeDTO()
                                                    tsDTO.id = desId.toString()
                                                    tsDTO.last = (9999999999999L - System.currentTimeMillis()).toString()
                                                    tsDTO.unread = 0
                                                    firestore?.collection("user")?.document(crId.toString())
                                                        ?.collection("chat")?.document(desId.toString())?.set(tsDTO)
                                                } else {
                                                    tsDTO.last = (9999999999999L - System.currentTimeMillis()).toString()
                                                }
                                                transaction.set(chatRef, tsDTO)
                                            }

                                            // Opens the chat without adding it to the back stack,
                                            // as the other chat paths also do.
                                            val bundle = Bundle()
                                            bundle.putString("desId", desId.toString())
                                            val chatFragment = ChatRoomFragment()
                                            chatFragment.arguments = bundle
                                            val mainActivity = activity as MainActivity
                                            val ft = FragmentTransactions.begin(mainActivity.supportFragmentManager,  mainActivity.supportFragmentManager)
                                            (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                                            ft.replace(R.id.main_view, chatFragment)
                                            ft.commit()
                                    }
                                        .setNeutralButton("취소") { _, _ -> }
                                    val dialog: AlertDialog = builder.create()
                                    dialog.setView(popupView)
                                    dialog.show()
                                } else {
                                    // Out of hearts: offers BillingFragment as a full-screen
                                    // dialog with no title. Cancelling does nothing.
                                    val inflater = mContext.getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE
                                    ) as LayoutInflater
                                    val popupView = inflater.inflate(R.layout.popup_finish, null)
                                    val builder = AlertDialog.Builder(mContext)
                                        .setTitle("하트가 부족합니다.")
                                        .setMessage("하트를 구입 하시겠습니까?")
                                        .setPositiveButton(
                                            "하트구입"
                                        ) { dialog, _ ->
                                            val billing = BillingFragment()
                                            billing.setStyle(
                                                DialogFragment.STYLE_NO_TITLE,
                                                android.R.style.Theme_NoTitleBar_Fullscreen
                                            )
                                            billing.show(requireActivity().supportFragmentManager, "tag")
                                        }
                                        .setNeutralButton("취소") { _, _ -> }
                                    val dialog: AlertDialog = builder.create()
                                    dialog.setView(popupView)
                                    dialog.show()
                                }
                            }
                        }
                } else {
                    //chatList에 추가
                    val tsDoc = firestore?.collection("user")?.document(desId.toString())
                    // The non-"남성" path makes the same chatlist write as the heart path, but
                    // spends no heart and writes no trans record or chat entry.
                    firestore?.runTransaction {
                            transaction ->
                        var tsDTO = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
                        tsDTO!!.chatlist[crId!!] = true
                        transaction.set(tsDoc, tsDTO)
                    }

                    val bundle = Bundle()
                    bundle.putString("desId", desId.toString())
                    val chatFragment = ChatRoomFragment()
                    chatFragment.arguments = bundle
                    val mainActivity = activity as MainActivity
                    val ft = FragmentTransactions.begin(mainActivity.supportFragmentManager,  mainActivity.supportFragmentManager)
                    (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                    ft.replace(R.id.main_view, chatFragment)
                    ft.commit()
                }
            }

            // 즐겨찾기 해제
            favlistFav.setOnClickListener {
                // Sets crId to false in that user's favlist. The live query matches only true, so
                // its next snapshot drops the row without any local list edit.
                val id = contentDTOs!![position].id
                var tsDoc = firestore?.collection("user")?.document(id.toString())
                firestore?.runTransaction {
                        transaction ->
                    var tsDTO = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
                    tsDTO!!.favlist[crId!!] = false
                    transaction.set(tsDoc!!, tsDTO)
                }
                // Shown as soon as the transaction starts, not after it commits.
                Toast.makeText(activity, "찜해제하였습니다.", Toast.LENGTH_SHORT).show()
            }

            // Builds the custom report popup; the chosen radio button decides which counter in the
            // report document for this row's user grows.
            favlistReport.setOnClickListener {
                val id = contentDTOs!![position].id
                var inflater = mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                val popupView = inflater.inflate(R.layout.popup_report, null)
                val dialog = AlertDialog.Builder(mContext)
                    .create()

                var radiogroup = popupView.findViewById<RadioGroup>(R.id.report_radiog)

                var report_back = popupView.findViewById<TextView>(R.id.report_back)
                var report_rport = popupView.findViewById<TextView>(R.id.report_rport)
                // 0 means no reason chosen yet. The radio listener sets 1 or 2, and any other
                // checked id leaves the value unchanged.
                var reportCheck = 0
                radiogroup.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.report_case1)
                        reportCheck = 1
                    else if (checkedId == R.id.report_case2)
                        reportCheck = 2
                }

                report_back.setOnClickListener {
                    dialog.dismiss()
                }

                // Nothing is written until a reason is picked. After that, one transaction on the
                // reported user's report document runs, and the dialog closes without waiting for
                // it.
                report_rport.setOnClickListener {
                    if (reportCheck == 0) {
                        Toast.makeText(activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
                    }
                    else {
                        var tsDoc = firestore?.collection("report")?.document(id.toString())
                        if (reportCheck == 1) {
                            firestore?.runTransaction { transaction ->
                                var tsDTO = transaction.get(tsDoc!!).toObject(ReportDTO::class.java)
                                // A missing report document is created with the chosen counter at
                                // 1 and its id set. An existing one has that counter raised by
                                // one, e.g. case1 of 2 becomes 3. Both cases refresh date with the
                                // shrinking time value.
                                if (tsDTO == null) {
                                    tsDTO = ReportDTO()
                                    tsDTO.case1 = 1
                                    tsDTO.id = id.toString()
                                    tsDTO.date = (9999999999999L - System.currentTimeMillis()).toString()

                                } else {
                                    tsDTO.case1 = tsDTO.case1!! + 1
                                    tsDTO.date = (9999999999999L - System.currentTimeMillis()).toString()
                                }
                                transaction.set(tsDoc!!, tsDTO)
                            }

                        } else if (reportCheck == 2) {
                            firestore?.runTransaction { transaction ->
                                var tsDTO = transaction.get(tsDoc!!).toObject(ReportDTO::class.java)
                                if (tsDTO == null) {
                                    tsDTO = ReportDTO()
                                    tsDTO.case2 = 1
                                    tsDTO.id = id.toString()
                                    tsDTO.date = (9999999999999L - System.currentTimeMillis()).toString()

                                } else {
                                    tsDTO.case2 = tsDTO.case2!! + 1
                                    tsDTO.date = (9999999999999L - System.currentTimeMillis()).toString()
                                }
                                transaction.set(tsDoc!!, tsDTO)
                            }
                        }
                        Toast.makeText(activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                    }
                }
                // requestWindowFeature has to come before show, and the window background can be
                // set only after show creates the window, so the popup layout draws its own frame
                // on a transparent dialog.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setView(popupView)
                dialog.show()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            // Confirmation popup for blocking this row's user; Back only dismisses it.
            favlistBlock.setOnClickListener {
                val blockId = contentDTOs!![position].id
                var inflater = mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                val popupView = inflater.inflate(R.layout.popup_block, null)
                val dialog = AlertDialog.Builder(mContext)
                    .create()

                var block_back = popupView.findViewById<TextView>(R.id.block_back)
                var block_block = popupView.findViewById<TextView>(R.id.block_block)
                block_back.setOnClickListener {
                    dialog.dismiss()
                }

                block_block.setOnClickListener {
                    // 차단리스트 추가, 안읽은 메세지 있으면 차감
                    var tsDoc = firestore?.collection("user")?.document(blockId.toString())
                    firestore?.runTransaction {
                            transaction ->
                        var tsDTO = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
                        tsDTO!!.blockby[crId!!] = true
                        transaction.set(tsDoc!!, tsDTO)
                    }
                    // id and blockId both come from this row, so this reads the current user's
                    // chat entry for the blocked user. With no entry or no unread value, nothing
                    // more is written.
                    firestore?.collection("user")?.document(crId.toString())
                        ?.collection("chat")?.document(id.toString())
                        ?.get()?.addOnSuccessListener { value ->
                            value ?: return@addOnSuccessListener
                            val timeDTO = value.toObject(TimeDTO::class.java)
                            val unread = timeDTO?.unread
                            if(unread != null) {
                                // For example, an entry with unread 4 lowers the user's total
                                // unread by 4 and then resets the entry to 0, so the total no
                                // longer counts that chat.
                                crUnread = unread
                                // 안읽은 메세지 토탈 차감
                                var tsDoc = firestore?.collection("user")?.document(crId.toString())
                                firestore?.runTransaction {
                                    transaction ->
                                    var tsDTO = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
                                    tsDTO!!.unread -= crUnread
                                    transaction.set(tsDoc!!, tsDTO)
                                }

                                // 상대의 안읽음 메세지 업데이트
                                var tsRef = firestore?.collection("user")?.document(crId.toString())
                                    ?.collection("chat")?.document(blockId.toString())
                                firestore?.runTransaction {
                                        transaction ->
                                    var tsDTO = transaction.get(tsRef!!).toObject(TimeDTO::class.java)
                                    tsDTO!!.unread = 0
                                    transaction.set(tsRef!!, tsDTO)
                                }
                            }
                        }
                    // Shown and dismissed right away, before the block and unread writes complete.
                    Toast.makeText(activity, "해당 사용자가 차단되었습니다.", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setView(popupView)
                dialog.show()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        /**
         * Holds only the root view; onBindViewHolder looks up each child by id on every bind.
         */
        inner class FavViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    // Static entries for the helper classes of app/chatroom; each does what the inline listener of the same step does.
    companion object {
        /**
         * Calls the callback with obj and discards the result; it behaves exactly like
         * dispatchCallback.
         */
        @JvmStatic
        fun invokeCallback(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        @JvmStatic
        fun dispatchCallback(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        @JvmStatic
        fun updateRedate(tsDoc: Ref.ObjectRef<DocumentReference>, formatted: Ref.ObjectRef<String>, transaction: Transaction): Transaction {
            // Does the same read-then-write as the redate transaction in onCreateView, with the
            // document and formatted text read from element of the passed holders. It returns the
            // Transaction from set, so the call can end a transaction body.
            val tsDTO = transaction.get(tsDoc.element).toObject(UserDTO::class.java)
            tsDTO?.redate = formatted.element.toString()
            return transaction.set(tsDoc.element, tsDTO!!)
        }

        /**
         * Matches the filter a "남성" viewer's listener uses; onMenSnapshot is the counterpart for
         * every other viewer.
         */
        @JvmStatic
        fun onWomenSnapshot(adapter: FavAdapter, value: QuerySnapshot?, error: FirebaseFirestoreException?) =
            filterSnapshot(adapter, value, error, "여성")

        @JvmStatic
        fun onMenSnapshot(adapter: FavAdapter, value: QuerySnapshot?, error: FirebaseFirestoreException?) =
            filterSnapshot(adapter, value, error, "남성")

        /**
         * Unlike the inline listeners, a null snapshot without an error falls through orEmpty,
         * which ends with the same empty, refreshed list.
         */
        private fun filterSnapshot(adapter: FavAdapter, value: QuerySnapshot?, error: FirebaseFirestoreException?, se: String) {
            if (error != null) return
            adapter.contentDTOs.clear()
            adapter.contentdataList.clear()
            for (snapshot in value?.documents.orEmpty()) {
                if (snapshot.getString("se")?.contains(se) == true) {
                    adapter.contentDTOs.add(snapshot.toObject(UserDTO::class.java)!!)
                    adapter.contentdataList.add(snapshot.id)
                }
            }
            adapter.notifyDataSetChanged()
        }

        @JvmStatic
        fun deductHeartTransaction(tscrDoc: Ref.ObjectRef<DocumentReference>, transaction: Transaction): Transaction {
            // Reads heart inside the transaction and writes it back one lower, e.g. 5 becomes 4.
            val tsDTO = transaction.get(tscrDoc.element).toObject(UserDTO::class.java)
            tsDTO!!.heart = tsDTO.heart - 1
            return transaction.set(tscrDoc.element, tsDTO)
        }

        @JvmStatic
        fun onReportCaseChanged(reportCheck: Ref.IntRef, group: RadioGroup, checkedId: Int) {
            // Only the two report ids change the holder; any other id leaves the earlier choice.
            if (checkedId == R.id.report_case1)
                reportCheck.element = 1
            else if (checkedId == R.id.report_case2)
                reportCheck.element = 2
        }

        @JvmStatic
        fun dismissReportDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun onReportConfirmed(reportCheck: Ref.IntRef, fragment: FavListFragment, id: String?, dialog: AlertDialog, view: View) {
            // Single-transaction form of the report confirm. A missing document starts as
            // ReportDTO(0, 0, id) and is then raised. A choice of 1 increments case1 and any other
            // non-zero choice increments case2, and date gets the shrinking time value. The toast
            // and dismissal do not wait for the commit.
            if (reportCheck.element == 0) {
                Toast.makeText(fragment.activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
                return
            }
            val tsDoc = fragment.firestore?.collection("report")?.document(id.toString())
            fragment.firestore?.runTransaction { transaction ->
                val tsDTO = transaction.get(tsDoc!!).toObject(ReportDTO::class.java) ?: ReportDTO(0, 0, id.toString())
                if (reportCheck.element == 1) tsDTO.case1 = tsDTO.case1!! + 1 else tsDTO.case2 = tsDTO.case2!! + 1
                tsDTO.date = (9999999999999L - System.currentTimeMillis()).toString()
                transaction.set(tsDoc, tsDTO)
            }
            Toast.makeText(fragment.activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }

        @JvmStatic
        fun dismissBlockDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun blockUserTransaction(tsDoc: Ref.ObjectRef<DocumentReference>, fragment: FavListFragment, transaction: Transaction): Transaction {
            // Makes the same blockby write as the block confirm, taking crId from the passed
            // fragment.
            val tsDTO = transaction.get(tsDoc.element).toObject(UserDTO::class.java)
            tsDTO!!.blockby[fragment.crId!!] = true
            return transaction.set(tsDoc.element, tsDTO)
        }
    }
}
