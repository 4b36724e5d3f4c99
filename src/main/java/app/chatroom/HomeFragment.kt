/*
 * Shows a list of other users read from the Firestore "user" collection and lets the signed-in
 * user view a profile, open or pay for a chat, mark a favourite, report or block from each row.
 * onCreateView first stamps the user's own redate, keeps heart and number current through a
 * snapshot listener, and reads the user's se once; only after that read does it attach the
 * adapter, whose init block picks the filter from crSe. The adapter's row handlers then write to
 * other users' documents, the user's own document, its "chat" subcollection and the "trans" and
 * "report" collections through separate transactions. Fragment navigation replaces the activity's
 * main_view container.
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
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.billing.BillingFragment
import dto.ReportDTO
import dto.TimeDTO
import app.dto.UserDTO
import app.dto.AskDTO

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Fragment holding the signed-in user's cached profile values, which the inner adapter reads when
 * it filters rows and handles clicks.
 */
class HomeFragment : Fragment() {
    /**
     * Assigned in onCreateView; it only gets a layout manager and adapter once the user's own
     * document has been read.
     */
    private lateinit var userlist_recyclerview: RecyclerView

    /**
     * Set in onAttach and used for Glide, dialogs and inflaters inside the adapter, so it must not
     * be read before the fragment is attached.
     */
    lateinit var mContext: Context
    var firestore: FirebaseFirestore? = null
    var currentUserEmail: String? = null
    var auth: FirebaseAuth? = null
    var crId: String? = null
    /**
     * Heart count of the signed-in user, refreshed by the snapshot listener; the chat button reads
     * it to decide between the spend-a-heart dialog and the purchase dialog.
     */
    var crHeart: Int? = null
    /**
     * Copied into AskDTO.dataid when a heart is spent on a chat.
     */
    var crNumber: String? = null
    /**
     * Own se value; the adapter's init block compares it against "남성" and "여성" to choose which
     * users to list, and the chat button uses it to decide whether a heart is charged.
     */
    var crSe: String? = null
    // live listeners of this view, removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()

    /**
     * Reads the signed-in user, updates its redate, starts the profile listener and, once se is
     * known, attaches the adapter; the adapter must be created after crSe is set because its init
     * block reads crSe only once.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstance: Bundle?
    ): View {
        val cachedInflater = LayoutInflater.from(activity)
        val view = cachedInflater.inflate(R.layout.fragment_main_userlist, container, false)
        userlist_recyclerview = view.findViewById(R.id.userlist_recyclerview)
        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.currentUser?.email
        crId = currentUserEmail?.let { it.substringBefore("@") }
        firestore = FirebaseFirestore.getInstance()
        val owndocRef =
            firestore?.collection("user")?.document(
                crId.toString()
            )
        // The yyyyMMddHHmmss text written here is parsed back with the same pattern in
        // onBindViewHolder to decide whether a user counts as online, so the two patterns must
        // stay identical.
        val timestamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        // Rewrites the user's own document with redate set to now; the transaction re-reads the
        // stored object so other fields are written back unchanged.
        firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
            val hostDTO = transaction[owndocRef!!].toObject(
                UserDTO::class.java
            )
            hostDTO?.redate = timestamp.toString()
            transaction.set(owndocRef, hostDTO!!)
            transaction
        })

        // The registration goes into listeners so onDestroyView can detach it; until then every
        // change to the user's document refreshes crHeart and crNumber.
        listeners += firestore?.collection("user")?.document(crId.toString())
            ?.addSnapshotListener { documentSnapshot, firebaseFirestoreException ->
                if (documentSnapshot == null) return@addSnapshotListener
                val userInfo = documentSnapshot.toObject(
                    UserDTO::class.java
                )
                crHeart = userInfo?.heart
                crNumber = userInfo?.number
            }
        // One-time read, separate from the listener above, because only the first se value is
        // needed to build the adapter.
        val currentDocument =
            firestore?.collection("user")?.document(crId.toString())
                ?.get()
        currentDocument?.addOnSuccessListener { documentSnapshot ->
            if (documentSnapshot.exists()) {
                val userInfo = documentSnapshot.toObject(
                    UserDTO::class.java
                )
                crSe = userInfo?.se
                userlist_recyclerview.setLayoutManager(LinearLayoutManager(activity))
                userlist_recyclerview.setAdapter(UserListAdapter())
            }
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Removes every snapshot listener registered for this view and empties the list, so a later
     * onCreateView starts with a fresh set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listeners.forEach { it?.remove() }
        listeners.clear()
    }

    /**
     * Adapter over contentDTOs, loaded once in init; contentdataList keeps the Firestore document
     * id at the same index as each UserDTO.
     */
    inner class UserListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var contentDTOs = ArrayList<UserDTO>()
        var contentdataList = ArrayList<String>()
        /**
         * Subtracts the stored year from the current calendar year, ignoring month and day, e.g. a
         * stored year of 1990 and a current year of 2030 give 40.
         */
        private fun calculateAge(birthdate: Int): Int {
            return LocalDate.now().year - birthdate
        }

        // 성별 필터
        init {
            // Loads the whole "user" collection ordered by sudate, newest first, and keeps only
            // documents whose se contains the other value; if crSe is neither string, no query
            // runs and the list stays empty.
            if(crSe == "남성") {
                firestore?.collection("user")?.orderBy("sudate", Query.Direction.DESCENDING)
                    ?.get()
                    ?.addOnSuccessListener { value ->
                        contentDTOs.clear()
                        contentdataList.clear()
                        if (value == null) return@addOnSuccessListener
                        for (document in value.documents) {
                            // Uses contains rather than equality, so any se text that includes
                            // "여성" matches; a missing se gives null, and null == true is false, so
                            // that document is skipped.
                            val isFemale = document.getString("se")?.let {
                                it.contains("여성")
                            }
                            if (isFemale == true) {
                                val item = document.toObject(UserDTO::class.java)
                                contentDTOs.add(item!!)
                                contentdataList.add(document.id)
                            }
                        }
                        // One full refresh after the loop, since rows are only filtered here and
                        // never inserted one by one.
                        notifyDataSetChanged()
                    }
            }
            else if(crSe == "여성") {
                // Mirror of the branch above with the two se strings swapped.
                firestore?.collection("user")?.orderBy("sudate", Query.Direction.DESCENDING)
                    ?.get()
                    ?.addOnSuccessListener { value ->
                        contentDTOs.clear()
                        contentdataList.clear()
                        if (value == null) return@addOnSuccessListener
                        for (document in value.documents) {
                            val isMale = document.getString("se")?.let {
                                it.contains("남성")
                            }
                            if (isMale == true) {
                                val item = document.toObject(UserDTO::class.java)
                                contentDTOs.add(item!!)
                                contentdataList.add(document.id)
                            }
                        }
                        notifyDataSetChanged()
                    }
            }
        }

        override fun getItemCount(): Int {
            return contentDTOs.size
        }
        /**
         * Returning the position as the view type gives each row its own type, so RecyclerView
         * never reuses one row's holder for another position; this is why the visibility changes
         * below are not reset for the other branches.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        // View binding process
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val itemView = holder.itemView
            val userlist_layout =
                itemView.findViewById<LinearLayout>(R.id.userlist_layout)
            val imageView = itemView.findViewById<ImageView>(R.id.userlist_img)
            val userlist_se =
                itemView.findViewById<TextView>(R.id.userlist_se)
            val userlist_age =
                itemView.findViewById<TextView>(R.id.userlist_age)
            val userlist_name =
                itemView.findViewById<TextView>(R.id.userlist_name)
            val userlist_state =
                itemView.findViewById<TextView>(R.id.userlist_state)
            val userlist_region =
                itemView.findViewById<TextView>(R.id.userlist_region)
            val userlist_login =
                itemView.findViewById<TextView>(R.id.userlist_login)
            val userlist_chatbtn =
                itemView.findViewById<ImageView>(R.id.userlist_chatbtn)
            val userlist_fav =
                itemView.findViewById<ImageView>(R.id.userlist_fav)
            val userlist_report =
                itemView.findViewById<TextView>(R.id.userlist_report)
            val userlist_block =
                itemView.findViewById<TextView>(R.id.userlist_block)
            // Target user id captured for the block handler's chat-document lookup.
            val desId = contentDTOs[i].id
            // Holds the unread count read in the block handler so the later transaction lambda can
            // subtract it.
            var crUnread = 0

            // A non-zero block field hides the row; so does a blockby map that already holds the
            // signed-in user's id, which is the entry the block button writes.
            if (contentDTOs[i].block != 0) {
                userlist_layout.visibility = View.GONE
            } else {
                if (!contentDTOs[i].blockby.containsKey(crId.toString())) {
                    val imgUrl1check = contentDTOs[i].imgUrl1check
                    // An imgUrl1check of 1 loads imgUrl1 as a circular image; any other value
                    // shows the unauthprofile drawable instead.
                    if (imgUrl1check == 1) {
                        if (contentDTOs[i].imgUrl1 != null) {
                            Glide.with(mContext).load(
                                contentDTOs[i].imgUrl1
                            ).transform(CenterCrop(), CircleCrop())
                                .into(imageView)
                        }
                    } else {
                        Glide.with(mContext)
                            .load(R.drawable.unauthprofile)
                            .transform(CenterCrop(), CircleCrop()).into(
                                imageView
                            )
                    }
                    userlist_se.setText(
                        contentDTOs[i].se
                    )
                    userlist_age.setText(
                        calculateAge(contentDTOs[i].year!!.toInt()
                        ).toString() + "세"
                    )
                    userlist_name.setText(
                        contentDTOs[i].nickname
                    )
                    // Only the state value "1" shows "돌싱"; every other value, null included, shows
                    // "미혼".
                    userlist_state.setText(
                        if (contentDTOs[i].state == "1")
                            "돌싱"
                        else
                            "미혼"
                    )
                    userlist_region.setText(
                        contentDTOs[i].region1
                    )
                    // Parses redate with the same pattern onCreateView writes and takes the
                    // absolute gap to now in whole minutes, e.g. a redate 3 minutes old gives 3
                    // and shows "접속중", while one 7 minutes old hides the label.
                    val sdf =
                        SimpleDateFormat("yyyyMMddHHmmss")
                    val date = sdf.parse(contentDTOs[i].redate!!)
                    val time = TimeUnit.MILLISECONDS.toMinutes(
                        Math.abs(Date().time - date!!.time)
                    )
                    if (time < 5) {
                        userlist_login.setText("접속중")
                    } else {
                        userlist_login.setVisibility(
                            View.INVISIBLE
                        )
                    }
                    userlist_layout.setVisibility(View.VISIBLE)
                } else {
                    userlist_layout.setVisibility(View.GONE)
                }
            }

            // Opens UserProfileFragment for this row's user and adds the change to the back stack,
            // so Back returns to this list.
            imageView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("desId", contentDTOs[i].id)
                val frag = UserProfileFragment()
                frag.setArguments(bundle)
                val fm = (activity as MainActivity).supportFragmentManager
                val transaction: FragmentTransaction =
                    fm.beginTransaction()
                (activity as MainActivity).supportFragmentManager
                    .executePendingTransactions()
                transaction.replace(R.id.main_view, frag)
                transaction.addToBackStack(null)
                transaction.commit()
            }

            // Only when crSe is "남성" does opening a new chat cost a heart; every other se value
            // adds the signed-in user to the target's chatlist for free and opens the room.
            userlist_chatbtn.setOnClickListener {
                val id = contentDTOs[i].id
                if (crSe == "남성") {
                    // Reads the target's current chatlist fresh from Firestore rather than from
                    // the cached contentDTOs row.
                    firestore?.collection("user")?.document(id.toString())?.get()
                        ?.addOnSuccessListener { documentSnapshot ->
                            if (documentSnapshot == null) return@addOnSuccessListener
                            val userDTO = documentSnapshot.toObject(UserDTO::class.java)
                            val chatlist = userDTO?.chatlist
                            // If the target's chatlist already has the signed-in user's id, the
                            // room opens directly with no charge; unlike the profile path, this
                            // transaction is not added to the back stack.
                            if (chatlist!!.containsKey(crId)) {
                                val bundle = Bundle()
                                bundle.putString("desId", id.toString())
                                val frag = ChatRoomFragment()
                                frag.setArguments(bundle)
                                val fm = (activity as MainActivity).supportFragmentManager
                                val transaction: FragmentTransaction = fm.beginTransaction()
                                (activity as MainActivity).supportFragmentManager
                                    .executePendingTransactions()
                                transaction.replace(R.id.main_view, frag)
                                transaction.commit()
                            } else {
                                // The check uses crHeart cached by the snapshot listener, while
                                // the decrement below re-reads the stored heart inside its own
                                // transaction.
                                if (crHeart!! > 0) {
                                    val popupView = (requireActivity().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE
                                    ) as LayoutInflater)
                                        .inflate(R.layout.popup_finish, null)
                                    // Confirm dialog titled with the target's id; the message
                                    // shows the cached heart count, and only the positive button
                                    // does any work.
                                    AlertDialog.Builder(
                                        mContext
                                    )
                                        .setTitle(id.toString())
                                        .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?\n현재하트 : $crHeart 개")
                                        .setPositiveButton(
                                            "확인"
                                        ) { dialogInterface: DialogInterface?, which: Int ->
                                            val userDocRef = firestore?.collection("user")
                                                ?.document(id.toString())
                                            // First of several independent writes, each in its own
                                            // transaction: add the signed-in user to the target's
                                            // chatlist, subtract one heart, log the spend in
                                            // "trans" and create or touch the chat entry; they are
                                            // not atomic as a group.
                                            firestore?.runTransaction(
                                                Transaction.Function { transaction: Transaction ->
                                                    val hostDTO = transaction.get(
                                                        userDocRef!!
                                                    ).toObject(UserDTO::class.java)
                                                    hostDTO!!.chatlist[crId!!] =
                                                        true
                                                    transaction.set(
                                                        userDocRef, hostDTO
                                                    )
                                                    transaction
                                                })
                                            val crDocRef = firestore?.collection("user")
                                                ?.document(crId.toString())
                                            firestore?.runTransaction(
                                                Transaction.Function { transaction: Transaction ->
                                                    val hostDTO = transaction
                                                        .get(crDocRef!!).toObject(
                                                            UserDTO::class.java
                                                        )
                                                    // The decrement runs on the freshly read value
                                                    // inside the transaction, so a concurrent change to
                                                    // heart is retried rather than overwritten.
                                                    hostDTO!!.heart -= 1
                                                    transaction.set(crDocRef, hostDTO)
                                                    transaction
                                                })
                                            val timestamp =
                                                SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                                            // Log entry for the spend: explain1 names the chat
                                            // target and explain2 records the change of -1 heart.
                                            val askDTO = AskDTO()
                                            askDTO.id = crId
                                            askDTO.dataid = crNumber
                                            askDTO.explain1 = "채팅사용 : $id"
                                            askDTO.explain2 = "-1"
                                            askDTO.date = timestamp.toString()
                                            // Subtracting the current millisecond time from the
                                            // constant makes later writes produce smaller ids,
                                            // e.g. a write 1000 ms later gets a value 1000 lower,
                                            // so ascending id order lists the newest entries
                                            // first.
                                            val date =
                                                (9999999999999L - System.currentTimeMillis()).toString()
                                            firestore?.collection("trans")
                                                ?.document(date)?.set(askDTO)
                                            val roomDocRef = firestore?.collection("user")
                                                ?.document(crId.toString())?.collection("chat")
                                                ?.document(id.toString())
                                            // Creates the signed-in user's chat entry for the
                                            // target with unread 0 when it does not exist,
                                            // otherwise only refreshes last with the same inverted
                                            // time; the lambda's value is the transaction returned
                                            // by transaction.set.
                                            firestore?.runTransaction(
                                                Transaction.Function { transaction: Transaction ->
                                                    var timeDTO = transaction.get(roomDocRef!!)
                                                        .toObject(
                                                            TimeDTO::class.java
                                                        )
                                                    if (timeDTO == null) {
                                                        timeDTO = TimeDTO()
                                                        timeDTO.id = id
                                                        timeDTO.last =
                                                            (9999999999999L - System.currentTimeMillis()).toString()
                                                        timeDTO.unread = 0
                                                        firestore?.collection("user")
                                                            ?.document(crId.toString())?.collection("chat")
                                                            ?.document(id.toString())
                                                            ?.set(timeDTO)
                                                    } else {
                                                        timeDTO.last =
                                                            (9999999999999L - System.currentTimeMillis()).toString()
                                                    }
                                                    transaction.set(roomDocRef, timeDTO)
                                                })
                                            // Opens the chat room right after the writes are
                                            // started, without waiting for any of them to finish.
                                            val bundle = Bundle()
                                            bundle.putString("desId", id.toString())
                                            val frag = ChatRoomFragment()
                                            frag.setArguments(bundle)
                                            val fm =
                                                (activity as MainActivity).supportFragmentManager
                                            val transaction: FragmentTransaction = fm.beginTransaction()
                                            (activity as MainActivity).supportFragmentManager
                                                .executePendingTransactions()
                                            transaction.replace(R.id.main_view, frag)
                                            transaction.commit()
                                        }
                                        .setNeutralButton(
                                            "취소"
                                        ) { dialogInterface: DialogInterface?, i: Int -> }
                                        .create()
                                        .apply { setView(popupView) }.show()
                                } else {
                                    // Shown when crHeart is zero or less; the positive button
                                    // opens BillingFragment full screen without a title.
                                    val popupView = (mContext.getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE
                                    ) as LayoutInflater)
                                        .inflate(R.layout.popup_finish, null)
                                    AlertDialog.Builder(mContext)
                                        .setTitle("하트가 부족합니다.")
                                        .setMessage("하트를 구입 하시겠습니까?")
                                        .setPositiveButton(
                                            "하트구입"
                                        ) { _: DialogInterface?, _: Int ->
                                            val billingFragment: DialogFragment = BillingFragment()
                                            billingFragment.setStyle(
                                                DialogFragment.STYLE_NO_TITLE,
                                                android.R.style.Theme_NoTitleBar_Fullscreen
                                            )
                                            billingFragment.show(
                                                requireActivity().supportFragmentManager,
                                                "tag"
                                            )
                                        }
                                        .setNeutralButton(
                                            "취소"
                                        ) { dialogInterface: DialogInterface?, i: Int -> }
                                        .create()
                                        .apply { setView(popupView) }.show()
                                }
                            }
                        }
                } else {
                    // Free path for every se other than "남성": writes the signed-in user into the
                    // target's chatlist, then opens the room.
                    val userDocRef =
                        firestore?.collection("user")?.document(id.toString())
                    firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
                        val hostDTO = transaction[userDocRef!!].toObject(
                            UserDTO::class.java
                        )
                        hostDTO!!.chatlist[crId!!] = true
                        transaction.set(userDocRef, hostDTO)
                        transaction
                    })
                    val bundle = Bundle()
                    bundle.putString("desId", id.toString())
                    val frag = ChatRoomFragment()
                    frag.setArguments(bundle)
                    val fm = (activity as MainActivity).supportFragmentManager
                    val transaction: FragmentTransaction = fm.beginTransaction()
                    (activity as MainActivity).supportFragmentManager
                        .executePendingTransactions()
                    transaction.replace(R.id.main_view, frag)
                    transaction.commit()
                }
            }

            // Sets the signed-in user's id to true in the target's favlist; since it is a map key,
            // pressing again writes the same entry, and the toast appears before the transaction
            // finishes.
            userlist_fav.setOnClickListener {
                val id = contentDTOs[i].id
                val userDocRef = firestore?.collection("user")
                    ?.document(id.toString())
                firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
                    val hostDTO = transaction[userDocRef!!].toObject(
                        UserDTO::class.java
                    )
                    hostDTO!!.favlist[crId!!] = true
                    transaction.set(userDocRef, hostDTO)
                    transaction
                })
                Toast.makeText(activity, "찜 하였습니다.", Toast.LENGTH_SHORT).show()
            }
            // Report dialog: the radio group picks case 1 or 2, and Report increments that counter
            // in the "report" document keyed by the target's id.
            userlist_report.setOnClickListener {
                val id = contentDTOs[i].id
                val view =
                    (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.popup_report, null)
                val alertDialog = AlertDialog.Builder(mContext).create()
                // Zero means no case chosen yet; a radio id other than the two listed leaves the
                // previous value.
                var reportcase = 0
                val report_radiog =
                    view.findViewById<RadioGroup>(R.id.report_radiog)
                val close =
                    view.findViewById<TextView>(R.id.report_back)
                val report = view.findViewById<TextView>(R.id.report_rport)
                report_radiog.setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.report_case1 -> reportcase = 1
                        R.id.report_case2 -> reportcase = 2
                    }
                }
                close.setOnClickListener { alertDialog.dismiss() }
                report.setOnClickListener { view1: View? ->
                    if (reportcase == 0) {
                        Toast.makeText(
                            activity, "신고 내용을 선택 해 주세요.",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val reportDocRef = firestore?.collection("report")?.document(id.toString())
                        // 케이스 나누기
                        if (reportcase == 1) {
                            firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
                                var reportDTO = transaction[reportDocRef!!].toObject(
                                    ReportDTO::class.java
                                )
                                if (reportDTO == null) {
                                    reportDTO = ReportDTO()
                                    reportDTO.case1 = 1
                                    reportDTO.id = id
                                    reportDTO.date =
                                        (9999999999999L - System.currentTimeMillis()).toString()
                                } else {
                                    reportDTO.case1 = reportDTO.case1!! + 1
                                    reportDTO.date =
                                        (9999999999999L - System.currentTimeMillis()).toString()
                                }
                                transaction.set(reportDocRef, reportDTO)
                            })
                        } else {
                            firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
                                var reportDTO = transaction[reportDocRef!!].toObject(
                                    ReportDTO::class.java
                                )
                                if (reportDTO == null) {
                                    reportDTO = ReportDTO()
                                    reportDTO.case2 = 1
                                    reportDTO.id = id
                                    reportDTO.date =
                                        (9999999999999L - System.currentTimeMillis()).toString()
                                } else {
                                    reportDTO.case2 = reportDTO.case2!! + 1
                                    reportDTO.date =
                                        (9999999999999L - System.currentTimeMillis()).toString()
                                }
                                transaction.set(reportDocRef, reportDTO)
                            })
                        }
                        Toast.makeText(
                            activity, "신고가 완료되었습니다.",
                            Toast.LENGTH_SHORT
                        ).show()
                        alertDialog.dismiss()
                    }
                }
                // The title feature is requested before show, and the window background is made
                // transparent after show, when the window is available.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                alertDialog.setView(view)
                alertDialog.show()
                val window = alertDialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // Block dialog: confirming marks the signed-in user in the target's blockby map, which
            // hides that row on the next load, and clears the target chat's unread count from the
            // user's own totals.
            userlist_block.setOnClickListener {
                val id = contentDTOs[i].id
                val view =
                    (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.popup_block, null)
                val alertDialog = AlertDialog.Builder(mContext).create()
                val close = view.findViewById<TextView>(R.id.block_back)
                val block = view.findViewById<TextView>(R.id.block_block)
                close.setOnClickListener { alertDialog.dismiss() }
                block.setOnClickListener {
                    val userDocRef =
                        firestore?.collection("user")?.document(id.toString())
                    firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
                        val hostDTO = transaction[userDocRef!!].toObject(
                            UserDTO::class.java
                        )
                        hostDTO!!.blockby[crId!!] = true
                        transaction.set(userDocRef, hostDTO)
                        transaction
                    })
                    // Reads the signed-in user's chat entry for the blocked user; when it has no
                    // unread value, nothing else is changed.
                    firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                        ?.document(desId.toString())
                        ?.get()?.addOnSuccessListener { documentSnapshot ->
                            if (documentSnapshot == null) return@addOnSuccessListener
                            val timeDTO = documentSnapshot.toObject(
                                TimeDTO::class.java
                            )
                            val unread = timeDTO?.unread
                            if (unread != null) {
                                crUnread = unread
                                val crDocRef = firestore?.collection("user")?.document(crId.toString())
                                // Subtracts that chat's unread count from the user's total unread,
                                // e.g. a total of 5 with 2 in this chat leaves 3; then a second
                                // transaction sets the chat's own unread to 0.
                                firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
                                    val hostDTO = transaction[crDocRef!!].toObject(
                                        UserDTO::class.java
                                    )
                                    hostDTO!!.unread =
                                        hostDTO.unread - crUnread
                                    transaction.set(crDocRef, hostDTO)
                                    transaction
                                })
                                val timeDocRef = firestore?.collection("user")?.document(
                                    crId.toString()
                                )
                                    ?.collection("chat")?.document(id.toString())
                                firestore?.runTransaction(Transaction.Function { transaction: Transaction ->
                                    val timeDTO = transaction[timeDocRef!!].toObject(
                                        TimeDTO::class.java
                                    )
                                    timeDTO!!.unread = 0
                                    transaction.set(timeDocRef, timeDTO)
                                    transaction
                                })
                            }
                        }
                    // The toast and dismiss run right away; the Firestore writes above finish
                    // later.
                    Toast.makeText(
                        activity, "해당 사용자가 차단되었습니다.",
                        Toast.LENGTH_SHORT
                    ).show()
                    alertDialog.dismiss()
                }
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                alertDialog.setView(view)
                alertDialog.show()
                val window = alertDialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        // Inflate the XML
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflates item_userlist for each new holder; with one view type per position, this
            // runs once per row.
            return UserViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_userlist,
                        parent,
                        false
                    )
            )
        }

        // View item
        inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * Highlights the recommendation tab in MainActivity's top bar and greys out the other four
     * each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).mainTopRecomLayout.setBackgroundResource(R.drawable.util_btn_yellow)
        (activity as MainActivity).mainTopFavList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopChatList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopProfile.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopSearch.setBackgroundResource(R.drawable.util_btn_gray)
    }

    /**
     * Glide requests tied to this fragment resume on start and pause on stop, so image loads run
     * only while it is visible.
     */
    override fun onStart() {
        super.onStart()
        Glide.with(this).resumeRequests()
    }

    override fun onStop() {
        super.onStop()
        Glide.with(this).pauseRequests()
    }

    // Entries of the adapter's listeners for the helper classes (SuccessHandler, CallbackSuccessListener,
    // FirestoreFragmentRunner, TransactionAdapter4, FirestoreTaskRunner, FirestoreExtraAction)
    companion object {
        /**
         * Calls callback with result.
         */
        @JvmStatic
        fun <T> onFirstSuccess(callback: (T) -> Unit, result: T) {
            callback(result)
        }

        /**
         * Calls callback with result, the same as onFirstSuccess.
         */
        @JvmStatic
        fun <T> onCompleted(callback: (T) -> Unit, result: T) {
            callback(result)
        }

        /**
         * Transaction body for a case-1 report on the document held in reportDocRef.element:
         * starts case1 at 1 with id and the inverted-time date when no document exists, otherwise
         * adds one to case1 and refreshes date.
         */
        @JvmStatic
        fun applyReportCase1Transaction(
            reportDocRef: Ref.ObjectRef<DocumentReference?>, id: String?, fragment: HomeFragment, transaction: Transaction
        ): Transaction {
            var reportDTO = transaction[reportDocRef.element!!].toObject(ReportDTO::class.java)
            if (reportDTO == null) {
                reportDTO = ReportDTO()
                reportDTO.case1 = 1
                reportDTO.id = id
                reportDTO.date = (9999999999999L - System.currentTimeMillis()).toString()
            } else {
                reportDTO.case1 = reportDTO.case1!! + 1
                reportDTO.date = (9999999999999L - System.currentTimeMillis()).toString()
            }
            return transaction.set(reportDocRef.element!!, reportDTO)
        }

        /**
         * Transaction body that re-reads the user document in userDocRef.element and sets
         * fragment.crId to true in its chatlist before writing it back.
         */
        @JvmStatic
        fun addToChatlistTransaction(
            userDocRef: Ref.ObjectRef<DocumentReference?>, fragment: HomeFragment, transaction: Transaction
        ): Transaction {
            val hostDTO = transaction[userDocRef.element!!].toObject(UserDTO::class.java)
            hostDTO!!.chatlist[fragment.crId!!] = true
            return transaction.set(userDocRef.element!!, hostDTO)
        }

        /**
         * Transaction body like addToChatlistTransaction but writing into favlist.
         */
        @JvmStatic
        fun addFavTransaction(
            userDocRef: Ref.ObjectRef<DocumentReference?>, fragment: HomeFragment, transaction: Transaction
        ): Transaction {
            val hostDTO = transaction[userDocRef.element!!].toObject(UserDTO::class.java)
            hostDTO!!.favlist[fragment.crId!!] = true
            return transaction.set(userDocRef.element!!, hostDTO)
        }

        /**
         * Transaction body that subtracts crUnread.element from the stored unread total of the
         * document in crDocRef.element, e.g. 5 minus 2 leaves 3.
         */
        @JvmStatic
        fun decrementUnreadTransaction(
            crDocRef: Ref.ObjectRef<DocumentReference?>, crUnread: Ref.IntRef, transaction: Transaction
        ): Transaction {
            val hostDTO = transaction[crDocRef.element!!].toObject(UserDTO::class.java)
            hostDTO!!.unread = hostDTO.unread - crUnread.element
            return transaction.set(crDocRef.element!!, hostDTO)
        }
    }
}
