/*
 * Shows a list of opposite-sex users, newest `redate` first, and lets the signed-in user open a
 * profile, start a chat, favorite, report or block someone from each row. onCreateView stamps the
 * user's own `redate` and keeps `heart` and `number` current through a snapshot listener. It then
 * reads the user's `se` once, and only after that builds UserListAdapter, whose init reads crSe to
 * pick which sex to list. Row actions read and write documents under `user`, `trans`, `report` and
 * each user's `chat` subcollection, mostly through read-modify-write transactions keyed by crId.
 * Navigation replaces `main_view` in MainActivity, and onAttach must have set mContext before any
 * row is bound.
 */
package app.chatroom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The fields are filled by asynchronous Firestore callbacks. crSe is set before the adapter
 * exists. crHeart and crNumber come from a listener and may still be null when a row is tapped.
 */
class RecomFragment : Fragment() {
    private lateinit var recom_recyclerview: RecyclerView
    var firestore : FirebaseFirestore? = null
    var auth : FirebaseAuth? = null
    var currentUserEmail : String? = null
    /**
     * Document id of the signed-in user in the `user` collection. It is also written as a key into
     * other users' `chatlist`, `favlist` and `blockby` maps.
     */
    var crId : String? = null
    /**
     * Heart balance mirrored from the user's document. The chat dialog shows it and requires it to
     * be above zero before charging.
     */
    var crHeart :Int? = null
    /**
     * The signed-in user's `se` value, read once. It decides which sex the list shows and whether
     * a new chat costs a heart.
     */
    var crSe : String? = null
    /**
     * Copied into `dataid` of the heart-usage record written to `trans`.
     */
    var crNumber : String? = null
    /**
     * Set in onAttach and used for Glide loads, inflaters and dialogs. Because it is lateinit,
     * reading it before attachment throws.
     */
    lateinit var mContext : Context
    // live listeners of this view, removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = LayoutInflater.from(activity).inflate(R.layout.fragment_main_recom, container, false)
        recom_recyclerview = view.findViewById(R.id.recom_recyclerview)

        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.currentUser?.email
        // substringBefore returns the whole string when there is no "@". With no signed-in email,
        // crId is null, and crId.toString() below yields the text "null" as the document id.
        crId = currentUserEmail?.substringBefore("@")

        firestore = FirebaseFirestore.getInstance()
        var tsDoc = firestore?.collection("user")?.document(crId.toString())
        // The yyyyMMddHHmmss pattern gives fixed-width digit strings, so comparing them as strings
        // matches time order. The `redate` ordering in UserListAdapter depends on this.
        var timestamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        // Read-modify-write of the user's own document. Firestore may rerun this block on
        // contention. If the document does not exist, the !! on userDTO throws inside the
        // transaction and the transaction fails.
        firestore?.runTransaction {
            var userDTO = it.get(tsDoc!!).toObject(UserDTO::class.java)
            // 접속 시간 갱신
            userDTO?.redate = timestamp.toString()
            it.set(tsDoc!!, userDTO!!)
        }

        // Keeps crHeart and crNumber in step with the stored document, so a heart spent or bought
        // elsewhere shows up in the next chat dialog. The registration is kept so onDestroyView
        // can remove it.
        listeners += firestore?.collection("user")?.document(crId.toString())?.addSnapshotListener { documentSnapshot, firebaseFirestoreException ->
            if(documentSnapshot == null) return@addSnapshotListener
            var userDTO = documentSnapshot.toObject(UserDTO::class.java)
            crHeart = userDTO?.heart
            crNumber = userDTO?.number
        }

        // A one-time read, separate from the listener. The adapter is built only once `se` is
        // known, because UserListAdapter's init reads crSe immediately. If the document is
        // missing, no adapter is ever set and the list stays empty.
        var query = firestore?.collection("user")?.document(crId.toString())?.get()
        query?.addOnSuccessListener { documentSnapshot ->
            if(documentSnapshot.exists()) {
                var userDTO = documentSnapshot.toObject(UserDTO::class.java)
                crSe = userDTO?.se
                recom_recyclerview.adapter = UserListAdapter()
                recom_recyclerview.layoutManager = LinearLayoutManager(activity)
            }
        }

        return view
    }

    /**
     * Takes a single snapshot of all users when it is constructed and does not listen for later
     * changes. The rows only change when a new adapter is created with a new view.
     */
    inner class UserListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * contentDTOs and contentdataList are appended in step, so index i of one matches index i
         * of the other: the user object and its document id.
         */
        var contentDTOs = ArrayList<UserDTO>()
        var contentdataList : ArrayList<String> = arrayListOf()

        init {
            // Captured once, when the adapter is built. Any crSe other than "남성", including null,
            // selects the else branch below.
            val isMale = crSe == "남성"
            // Every user document is fetched in one read and filtered on the device. `se` is
            // matched with contains, so any value containing the target word passes.
            firestore?.collection("user")?.orderBy("redate", Query.Direction.DESCENDING)
                ?.get()?.addOnSuccessListener {
                    // Clearing first means the lists hold only this one result, never rows from an
                    // earlier fill.
                    contentDTOs.clear()
                    contentdataList.clear()
                    if(isMale) {
                    if(it != null) {
                        for (snapshot in it.documents) {
                            var se = snapshot.getString("se")
                            if(se != null && se.contains("여성")) {
                                var item = snapshot.toObject(UserDTO::class.java)
                                contentDTOs.add(item!!)
                                contentdataList.add(snapshot.id)
                            }
                        }
                        notifyDataSetChanged()
                    }
                    } else {
                        if(it != null) {
                            for (snapshot in it.documents) {
                                var se = snapshot.getString("se")
                                if(se != null && se.contains("남성")) {
                                    var item = snapshot.toObject(UserDTO::class.java)
                                    contentDTOs.add(item!!)
                                    contentdataList.add(snapshot.id)
                                }
                            }
                            notifyDataSetChanged()
                        }
                    }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view = LayoutInflater.from(parent.context).inflate(R.layout.item_userlist, parent, false)

            return UserViewHolder(view)
        }

        inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }

        override fun getItemCount(): Int = contentDTOs.size

        /**
         * Returning the position makes every row its own view type. RecyclerView therefore never
         * reuses a holder bound for one position at another, and the visibility and listeners set
         * in onBindViewHolder stay with their row.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Subtracts the birth year from the current year only, ignoring month and day. The
            // shown age can be one more than the years actually completed.
            fun calculateAge(year: Int): Int {
                var current = LocalDate.now()

                return current.getYear() - year
            }

            var userlist_layout = holder.itemView.findViewById<LinearLayout>(R.id.userlist_layout)
            var userlist_img = holder.itemView.findViewById<ImageView>(R.id.userlist_img)
            var userlist_se = holder.itemView.findViewById<TextView>(R.id.userlist_se)
            var userlist_age = holder.itemView.findViewById<TextView>(R.id.userlist_age)
            var userlist_name = holder.itemView.findViewById<TextView>(R.id.userlist_name)
            var userlist_state = holder.itemView.findViewById<TextView>(R.id.userlist_state)
            var userlist_region = holder.itemView.findViewById<TextView>(R.id.userlist_region)
            var userlist_login = holder.itemView.findViewById<TextView>(R.id.userlist_login)
            var userlist_chatbtn = holder.itemView.findViewById<ImageView>(R.id.userlist_chatbtn)
            var userlist_fav = holder.itemView.findViewById<ImageView>(R.id.userlist_fav)
            var userlist_report = holder.itemView.findViewById<TextView>(R.id.userlist_report)
            var userlist_block = holder.itemView.findViewById<TextView>(R.id.userlist_block)
            // Kept for the block handler, which uses it to find this user's chat room document
            // under the signed-in user.
            var desIditem = contentDTOs[position].id
            // Captured by the block handler's closure, which overwrites it with the room's unread
            // count. Each bind starts it at 0.
            var crUnread = 0

            // 차단된 사용자 및 로그인한 사용자를 차단한 사용자는 목록에서 보이지 않음
            if(contentDTOs[position].block != 0) {
                // A nonzero `block` collapses the row. It still counts in getItemCount and keeps
                // its position, and its click listeners are attached below anyway.
                userlist_layout.visibility = View.GONE
            } else if (contentDTOs[position].blockby.containsKey(crId.toString())) {
                userlist_layout.visibility = View.GONE
            } else {

            // When imgUrl1check is 1 and the URL is non-null, the photo is loaded. When the check
            // is 1 but the URL is null, nothing is loaded into the view. Any other check shows the
            // unauthprofile placeholder.
            if(contentDTOs[position].imgUrl1check == 1) {
                if(contentDTOs[position].imgUrl1 != null) {
                    Glide.with(mContext).load(contentDTOs[position].imgUrl1).transform(CenterCrop(), CircleCrop()).into(userlist_img)
                }
            } else {
                Glide.with(mContext).load(R.drawable.unauthprofile).transform(CenterCrop(), CircleCrop()).into(userlist_img)
            }
            userlist_se.text = contentDTOs[position].se
            // `year` is stored as text and converted with toInt, so a missing or non-numeric year
            // throws here.
            userlist_age.text = calculateAge(contentDTOs[position].year!!.toInt()).toString() + "세"
            userlist_name.text = contentDTOs[position].nickname
            // Only the value "1" maps to the first label; every other value, including null, shows
            // the second.
            userlist_state.text = if(contentDTOs[position].state == "1") "돌싱" else "미혼"
            userlist_region.text = contentDTOs[position].region1

            val simple_date = SimpleDateFormat("yyyyMMddHHmmss")
            // Parsed with the same pattern used when `redate` is written in onCreateView.
            val date_login = simple_date.parse(contentDTOs[position].redate!!)
            val date_current = Date()
            // The gap is truncated to whole minutes. For example, 299,999 ms gives 4 and shows the
            // online label, while 300,000 ms gives 5 and hides it. Math.abs also makes a `redate`
            // in the future count as recent.
            var diffDateTime = TimeUnit.MILLISECONDS.toMinutes(Math.abs(date_current.time - date_login!!.time)) // 분차이

            if(diffDateTime < 5) {
                userlist_login.setText("접속중")
            } else {
                userlist_login.visibility = View.INVISIBLE
            }
            // Reached only for rows that passed both block checks.
            userlist_layout.visibility = View.VISIBLE
            }

            // Opens the profile screen with desId in its arguments. popBackStack is requested
            // before the replace is committed. Unlike the chat paths, this one adds its
            // transaction to the back stack.
            userlist_img.setOnClickListener {
                var bundle = Bundle()
                bundle.putString("desId", contentDTOs[position].id)
                var userprofile = UserProfileFragment()
                userprofile.arguments = bundle
                (activity as MainActivity).supportFragmentManager.beginTransaction().let {
                    (activity as MainActivity).supportFragmentManager.popBackStack()
                    it.replace(R.id.main_view, userprofile)
                    it.addToBackStack(null)
                    it.commit()
                }
            }

            // 해당유저와 즉석 채팅 시작
            userlist_chatbtn.setOnClickListener {
                // When crSe is "남성", a new chat costs a heart unless crId is already in the other
                // user's `chatlist`. Everyone else is added to that `chatlist` for free and goes
                // straight to the room.
                var desId = contentDTOs[position].id

                if(crSe == "남성") {
                    // The decision rests on whether crId is already a key of the other user's
                    // `chatlist`. If it is, a chat was opened before, so no heart is charged again
                    // and the room opens directly.
                    firestore?.collection("user")?.document(desId.toString())?.get()?.addOnSuccessListener {
                        if(it != null) {
                            var userDTO = it.toObject(UserDTO::class.java)
                            var chatlist = userDTO?.chatlist
                            // 이미 채팅 목록에 있으면 바로 채팅방으로 이동
                            if(chatlist!!.containsKey(crId)) {
                                var bundle = Bundle()
                                bundle.putString("desId", desId.toString())
                                var chatroom = ChatRoomFragment()
                                chatroom.arguments = bundle
                                (activity as MainActivity).supportFragmentManager.beginTransaction().let {
                                    (activity as MainActivity).supportFragmentManager.popBackStack()
                                    it.replace(R.id.main_view, chatroom)
                                    it.commit()
                                }
                            } else {
                                var popupView : View
                                var builder : AlertDialog.Builder
                                // crHeart comes from the snapshot listener. One or more hearts
                                // offers the paid dialog; zero or less offers the purchase dialog.
                                if(crHeart!! > 0) {
                                    popupView = (requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_finish, null)
                                    builder = AlertDialog.Builder(mContext).setTitle(desId.toString())
                                        .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?\n현재하트 : " + crHeart + " 개")
                                        .setPositiveButton("확인") { dialogInterface, i ->
                                            // 상대 사용자의 chatlist에 로그인한 사용자 추가
                                            var tsDoc = firestore?.collection("user")?.document(desId.toString())
                                            // Puts crId into the other user's `chatlist`. put
                                            // overwrites an existing key, so repeated chats never
                                            // add a duplicate entry.
                                            firestore?.runTransaction {
                                                var desDTO = it.get(tsDoc!!).toObject(UserDTO::class.java)
                                                desDTO!!.chatlist.put(crId!!, true)
                                                it.set(tsDoc!!, desDTO)
                                            }

                                            // 로그인한 사용자의 하트 1개 차감
                                            var tscrDoc = firestore?.collection("user")?.document(crId.toString())
                                            // Decrements the stored `heart` inside a transaction,
                                            // using the freshly read value rather than crHeart.
                                            // For example, a stored 3 becomes 2, and the snapshot
                                            // listener then updates crHeart to 2.
                                            firestore?.runTransaction {
                                                var crDTO = it.get(tscrDoc!!).toObject(UserDTO::class.java)
                                                crDTO!!.heart = crDTO.heart - 1
                                                it.set(tscrDoc!!, crDTO)
                                            }

                                            // 하트 사용 내역 저장
                                            var timestamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                                            // The usage record stores "-1" in `explain2` as the
                                            // heart change and crNumber in `dataid`.
                                            var transDTO = AskDTO()
                                            transDTO.id = crId
                                            transDTO.dataid = crNumber
                                            transDTO.explain1 = "채팅사용 : " + desId
                                            transDTO.explain2 = "-1"
                                            transDTO.date = timestamp.toString()
                                            // The current millisecond time is subtracted from a
                                            // fixed constant, so a later record gets a smaller id
                                            // with the same digit count. Ascending id order
                                            // therefore lists the newest record first.
                                            var transId = (9999999999999 - System.currentTimeMillis()).toString()
                                            firestore?.collection("trans")?.document(transId)?.set(transDTO)

                                            // 로그인한 사용자의 채팅방 생성 또는 갱신
                                            var tschatDoc = firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())
                                            // Creates the signed-in user's chat entry for desId
                                            // with `unread` 0, or only refreshes `last` if the
                                            // entry already exists. `last` uses the same
                                            // reversed-time value, so the most recent conversation
                                            // has the smallest `last`.
                                            firestore?.runTransaction {
                                                var roomDTO = it.get(tschatDoc!!).toObject(TimeDTO::class.java)
                                                if(roomDTO == null) {
                                                    roomDTO = TimeDTO()
                                                    roomDTO.id = desId
                                                    roomDTO.last = (9999999999999 - System.currentTimeMillis()).toString()
                                                    roomDTO.unread = 0
                                                    firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())?.set(roomDTO)
                                                } else {
                                                    roomDTO.last = (9999999999999 - System.currentTimeMillis()).toString()
                                                }
                                                it.set(tschatDoc!!, roomDTO)
                                            }

                                            // Navigation does not wait for the writes above; they
                                            // complete in the background after the room opens.
                                            var bundle = Bundle()
                                            bundle.putString("desId", desId.toString())
                                            var chatroom = ChatRoomFragment()
                                            chatroom.arguments = bundle
                                            (activity as MainActivity).supportFragmentManager.beginTransaction().let {
                                                (activity as MainActivity).supportFragmentManager.popBackStack()
                                                it.replace(R.id.main_view, chatroom)
                                                it.commit()
                                            }
                                        }
                                        .setNeutralButton("취소") { dialogInterface, i -> }
                                } else {
                                    // When hearts run out, the positive button opens
                                    // BillingFragment full screen without a title.
                                    popupView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_finish, null)
                                    builder = AlertDialog.Builder(mContext)
                                        .setTitle("하트가 부족합니다.")
                                        .setMessage("하트를 구입 하시겠습니까?")
                                        .setPositiveButton("하트구입") { dialogInterface, i ->
                                            var billing : DialogFragment = BillingFragment()
                                            billing.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
                                            billing.show(requireActivity().supportFragmentManager, "tag")
                                        }
                                        .setNeutralButton("취소") { dialogInterface, i -> }
                                }
                                // In both branches, the inflated popup_finish layout is set as the
                                // dialog's custom view before it is shown.
                                var popupDialog = builder.create()
                                popupDialog.setView(popupView)
                                popupDialog.show()
                            }
                        }
                    }
                } else {
                    // 상대 사용자의 chatlist에 로그인한 사용자를 추가, 중복으로 추가되는 것을 방지하기 위해 add가 아닌 put을 사용
                    var tsDoc = firestore?.collection("user")?.document(desId.toString())
                    firestore?.runTransaction {
                        var desDTO = it.get(tsDoc!!).toObject(UserDTO::class.java)
                        desDTO!!.chatlist.put(crId!!, true)
                        it.set(tsDoc!!, desDTO)
                    }

                    var bundle = Bundle()
                    bundle.putString("desId", desId.toString())
                    var chatroom = ChatRoomFragment()
                    chatroom.arguments = bundle
                    (activity as MainActivity).supportFragmentManager.beginTransaction().let {
                        (activity as MainActivity).supportFragmentManager.popBackStack()
                        it.replace(R.id.main_view, chatroom)
                        it.commit()
                    }
                }
            }

            // Adds crId to the other user's `favlist` map, so a repeated tap rewrites the same
            // key. The toast shows at once, without waiting for the transaction.
            userlist_fav.setOnClickListener {
                var desId = contentDTOs[position].id
                var tsDoc = firestore?.collection("user")?.document(desId.toString())
                firestore?.runTransaction {
                    var listDTO = it.get(tsDoc!!).toObject(UserDTO::class.java)
                    listDTO!!.favlist.put(crId!!, true)
                    it.set(tsDoc!!, listDTO)
                }

                Toast.makeText(activity, "찜 하였습니다.", Toast.LENGTH_SHORT).show()
            }

            userlist_report.setOnClickListener {
                var desId = contentDTOs[position].id
                // 0 means nothing is chosen. The radio listener sets 1 or 2, and any other checked
                // id leaves the value unchanged. The send button refuses to submit while it is 0.
                var reportcase = 0

                var popupreport = AlertDialog.Builder(mContext).create()
                var reportView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_report, null)
                var report_radiog = reportView.findViewById<RadioGroup>(R.id.report_radiog)
                var report_back = reportView.findViewById<TextView>(R.id.report_back)
                var report_rport = reportView.findViewById<TextView>(R.id.report_rport)

                report_radiog.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                    when(checkedId) {
                        R.id.report_case1 -> reportcase = 1
                        R.id.report_case2 -> reportcase = 2
                    }
                })

                report_back.setOnClickListener {
                    popupreport.dismiss()
                }

                report_rport.setOnClickListener {
                    if(reportcase == 0) {
                        Toast.makeText(activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
                    } else {
                    if(reportcase == 1) {
                        // Report counts are kept per reported user in `report`/desId. A new
                        // document starts `case1` at 1 and an existing one adds 1. `date` is
                        // refreshed with the reversed-time value, so the latest report has the
                        // smallest `date`.
                        var tsDoc = firestore?.collection("report")?.document(desId.toString())
                            firestore?.runTransaction {
                                var reportDTO = it.get(tsDoc!!).toObject(ReportDTO::class.java)
                                if(reportDTO == null) {
                                    reportDTO = ReportDTO()
                                    reportDTO.case1 = 1
                                    reportDTO!!.id = desId
                                    reportDTO.date = (9999999999999 - System.currentTimeMillis()).toString()
                                } else {
                                    reportDTO!!.case1 = reportDTO!!.case1!! +1
                                    reportDTO!!.date = (9999999999999 - System.currentTimeMillis()).toString()
                                }
                                it.set(tsDoc!!, reportDTO!!)
                            }
                    } else {
                        // Same steps as the first branch, but counting `case2`; any reportcase
                        // other than 1 lands here.
                        var tsDoc = firestore?.collection("report")?.document(desId.toString())
                        firestore?.runTransaction {
                            var reportDTO = it.get(tsDoc!!).toObject(ReportDTO::class.java)
                            if(reportDTO == null) {
                                reportDTO = ReportDTO()
                                reportDTO.case2 = 1
                                reportDTO!!.id = desId
                                reportDTO.date = (9999999999999 - System.currentTimeMillis()).toString()
                            } else {
                                reportDTO!!.case2 = reportDTO!!.case2!! +1
                                reportDTO!!.date = (9999999999999 - System.currentTimeMillis()).toString()
                            }
                            it.set(tsDoc!!, reportDTO!!)
                        }
                    }
                        // The toast and dismiss run immediately, without waiting for either
                        // transaction.
                        Toast.makeText(activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                        popupreport.dismiss()
                    }
                }

                // requestWindowFeature must run before the dialog is shown. The transparent
                // background is applied after show, once the window content exists.
                popupreport.requestWindowFeature(Window.FEATURE_NO_TITLE)
                popupreport.setView(reportView)
                popupreport.show()
                popupreport.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            userlist_block.setOnClickListener {
                var desId = contentDTOs[position].id
                var blockView = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_block, null)
                var blockDialog = AlertDialog.Builder(mContext).create()
                var block_back = blockView.findViewById<TextView>(R.id.block_back)
                var block_block = blockView.findViewById<TextView>(R.id.block_block)

                block_back.setOnClickListener {
                    blockDialog.dismiss()
                }

                // Records the block on the blocked user's side by adding crId to their `blockby`
                // map. This row stays visible until a new adapter is built and rebinds it.
                block_block.setOnClickListener {
                    // 차단할 사용자의 blockby에 로그인한 사용자 추가
                    var tsDoc = firestore?.collection("user")?.document(desId.toString())
                    firestore?.runTransaction {
                        var blockDTO = it.get(tsDoc!!).toObject(UserDTO::class.java)
                        blockDTO!!.blockby.put(crId!!, true)
                        it.set(tsDoc!!, blockDTO)
                    }

                    // 차단할 사용자와의 채팅방에 남은 안 읽은 메시지 수를 로그인한 사용자의 unread에서 빼고 0으로 초기화
                    firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desIditem.toString())?.get()?.addOnSuccessListener { documentSnapshot ->
                        if(documentSnapshot == null) return@addOnSuccessListener
                        var timeDTO = documentSnapshot.toObject(TimeDTO::class.java)
                        if(timeDTO?.unread != null) {
                            crUnread = timeDTO.unread!!
                            var tscrDoc = firestore?.collection("user")?.document(crId.toString())
                            // crUnread is set just above from the room document, before this
                            // transaction runs and reads it.
                            firestore?.runTransaction {
                                var crDTO = it.get(tscrDoc!!).toObject(UserDTO::class.java)
                                crDTO!!.unread = crDTO.unread - crUnread
                                it.set(tscrDoc!!, crDTO)
                            }
                            var tschatDoc = firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desIditem.toString())
                            // A separate transaction from the total above, so the two updates
                            // commit independently of each other.
                            firestore?.runTransaction {
                                var roomDTO = it.get(tschatDoc!!).toObject(TimeDTO::class.java)
                                roomDTO!!.unread = 0
                                it.set(tschatDoc!!, roomDTO)
                            }
                        }
                    }

                    Toast.makeText(activity, "해당 사용자가 차단되었습니다.", Toast.LENGTH_SHORT).show()
                    blockDialog.dismiss()
                }

                blockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                blockDialog.setView(blockView)
                blockDialog.show()
                blockDialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

    }

    /**
     * Saves the context for the adapter's Glide calls and dialogs; this runs before onCreateView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing after removal lets a recreated view start with only its own registrations.
        listeners.forEach { it?.remove() }
        listeners.clear()
    }

    /**
     * Marks the recommend tab in MainActivity's top bar as selected and the other four as
     * unselected. The cast means this fragment only works inside MainActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).mainTopRecomLayout.setBackgroundResource(R.drawable.util_btn_yellow)
        (activity as MainActivity).mainTopFavList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopChatList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopProfile.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopSearch.setBackgroundResource(R.drawable.util_btn_gray)
    }

    override fun onStart() {
        super.onStart()
        // Glide requests tied to this fragment run only while it is started; onStop pauses them
        // again.
        Glide.with(this).resumeRequests()
    }

    override fun onStop() {
        super.onStop()
        Glide.with(this).pauseRequests()
    }

    // Static entries for the helper classes of app/chatroom; each does what the inline listener of the same step does.
    companion object {
        /**
         * Passes obj to callback and discards the result; the two functions that follow do exactly
         * the same.
         */
        @JvmStatic
        fun invokeCallback(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        @JvmStatic
        fun invokeFirstCallback(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        @JvmStatic
        fun invokeSecondCallback(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        /**
         * Performs the same `redate` update as onCreateView, with the document reference and
         * timestamp read from Ref holders through element. It returns the Transaction from set, so
         * calls can chain.
         */
        @JvmStatic
        fun runRedateTransaction(tsDoc: Ref.ObjectRef<DocumentReference>, timestamp: Ref.ObjectRef<String>, transaction: Transaction): Transaction {
            val userDTO = transaction.get(tsDoc.element).toObject(UserDTO::class.java)
            userDTO?.redate = timestamp.element.toString()
            return transaction.set(tsDoc.element, userDTO!!)
        }

        /**
         * Applies the same update as the snapshot listener. A null snapshot leaves crHeart and
         * crNumber unchanged, and the error argument is not read.
         */
        @JvmStatic
        fun onUserLoaded(fragment: RecomFragment, documentSnapshot: DocumentSnapshot?, firebaseFirestoreException: FirebaseFirestoreException?) {
            if (documentSnapshot == null) return
            val userDTO = documentSnapshot.toObject(UserDTO::class.java)
            fragment.crHeart = userDTO?.heart
            fragment.crNumber = userDTO?.number
        }

        /**
         * Adds the fragment's crId to the `chatlist` of the document in tsDoc. It throws if that
         * document is missing or crId is null.
         */
        @JvmStatic
        fun addToChatList(tsDoc: Ref.ObjectRef<DocumentReference>, fragment: RecomFragment, transaction: Transaction): Transaction {
            val userDTO = transaction.get(tsDoc.element).toObject(UserDTO::class.java)
            userDTO!!.chatlist.put(fragment.crId!!, true)
            return transaction.set(tsDoc.element, userDTO)
        }

        /**
         * Empty click handler with the signature the cancel buttons use.
         */
        @JvmStatic
        fun ignoreDialog(dialogInterface: DialogInterface, i: Int) {
        }

        /**
         * This and dismissDialogClick both just close the given dialog; the view argument is not
         * read.
         */
        @JvmStatic
        fun dismissDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        @JvmStatic
        fun dismissDialogClick(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * A missing report document starts from ReportDTO(0, 0, desId), so the first call stores
         * `case2` = 1 and later calls add 1. `date` takes the reversed-time value.
         */
        @JvmStatic
        fun reportCase2(tsDoc: Ref.ObjectRef<DocumentReference>, desId: String?, fragment: RecomFragment, transaction: Transaction): Transaction {
            val reportDTO = transaction.get(tsDoc.element).toObject(ReportDTO::class.java) ?: ReportDTO(0, 0, desId)
            reportDTO.case2 = reportDTO.case2!! + 1
            reportDTO.date = (9999999999999 - System.currentTimeMillis()).toString()
            return transaction.set(tsDoc.element, reportDTO)
        }

        /**
         * Adds crId to the target's `blockby` map, matching the block button's first transaction.
         */
        @JvmStatic
        fun addBlockBy(tsDoc: Ref.ObjectRef<DocumentReference>, fragment: RecomFragment, transaction: Transaction): Transaction {
            val blockDTO = transaction.get(tsDoc.element).toObject(UserDTO::class.java)
            blockDTO!!.blockby.put(fragment.crId!!, true)
            return transaction.set(tsDoc.element, blockDTO)
        }

        /**
         * Subtracts the room's unread count held in crUnread from the user's stored total. For
         * example, 7 minus 3 stores 4.
         */
        @JvmStatic
        fun decreaseUnread(tscrDoc: Ref.ObjectRef<DocumentReference>, crUnread: Ref.IntRef, transaction: Transaction): Transaction {
            val crDTO = transaction.get(tscrDoc.element).toObject(UserDTO::class.java)
            crDTO!!.unread = crDTO.unread - crUnread.element
            return transaction.set(tscrDoc.element, crDTO)
        }

        /**
         * Sets `unread` of the chat room document to 0; the !! throws if that document does not
         * exist.
         */
        @JvmStatic
        fun resetUnread(tschatDoc: Ref.ObjectRef<DocumentReference>, transaction: Transaction): Transaction {
            val roomDTO = transaction.get(tschatDoc.element).toObject(TimeDTO::class.java)
            roomDTO!!.unread = 0
            return transaction.set(tschatDoc.element, roomDTO)
        }
    }
}
