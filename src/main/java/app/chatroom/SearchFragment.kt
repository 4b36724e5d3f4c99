/*
 * Lets the signed-in user pick a region from a popup menu, then lists users whose se value is the
 * opposite of the current user's and whose region1 contains that region. Each row has actions to
 * open a profile, start a chat, add a favorite, report or block. onCreateView stamps the user's
 * redate, keeps crHeart and crNumber current through a snapshot listener, and reads crSe once. The
 * adapter reads crSe when it is built, so if that read has not finished when a region is picked,
 * no query runs and the list stays empty. Every write goes through a helper that reads a document
 * in a transaction, changes one field and sets the whole object back.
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
import android.widget.PopupMenu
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Hosts the region search screen and expects to be attached to MainActivity, since row clicks and
 * onResume cast activity to it.
 */
class SearchFragment : Fragment() {


    var firestore: FirebaseFirestore? = null
    var currentUserEmail: String? = null
    var auth : FirebaseAuth? = null   // #파이어베이스 인증
    /**
     * Document id of the current user in the user collection, taken as the part of the sign-in
     * email before the at sign; an email a@b gives a.
     */
    var crId: String? = null
    var crNumber: String? = null
    /**
     * The current user's se value, fetched once per view creation; the adapter compares it with
     * two fixed values to decide whom to list.
     */
    var crSe: String? = null
    /**
     * Heart count kept current by the snapshot listener; the chat button checks it before offering
     * a paid chat.
     */
    var crHeart: Int? = null

    private lateinit var serch_btn: LinearLayout
    private lateinit var serch_txt: TextView
    /**
     * Region last chosen in the menu. Query results are kept when their region1 contains it, so
     * the empty default matches every non-null region1.
     */
    var serchregion = ""
    private lateinit var serch_ic: ImageView
    private lateinit var serch_recyclerview: RecyclerView

    /**
     * Assigned in onAttach, before onCreateView runs; Glide loads and every dialog in the adapter
     * use it.
     */
    lateinit var mContext: Context
    // live listeners of this view, removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_main_serch, container, false)
        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.currentUser?.email
        // substringBefore returns the whole string when there is no at sign, so an email without
        // one is used unchanged as the id.
        crId = currentUserEmail?.substringBefore("@")

        serch_btn = view.findViewById(R.id.serch_btn)
        serch_txt = view.findViewById(R.id.serch_txt)
        serch_ic = view.findViewById(R.id.serch_ic)
        serch_recyclerview = view.findViewById(R.id.serch_recyclerview)

        firestore = FirebaseFirestore.getInstance()
        val tsDoc = firestore?.collection("user")?.document(crId.toString())
        // Same yyyyMMddHHmmss pattern that onBindViewHolder parses back. Opening this screen
        // therefore marks the user as recently active for the online label other users see.
        val timestamp = DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
        // The transaction reads the user document and writes it back with only redate changed;
        // Firestore may rerun the lambda if the document changes while it runs.
        firestore?.runTransaction { transaction -> updateRedate(tsDoc, timestamp, transaction) }

        // Stored in listeners so onDestroyView removes it. Every change to the user's document
        // refreshes crHeart and crNumber, so the heart check and the trans record use current
        // values.
        listeners += firestore?.collection("user")?.document(crId.toString())
                ?.addSnapshotListener { snapshot, _ ->
                    if (snapshot != null) {
                        val userDto = snapshot.toObject(UserDTO::class.java)
                        crHeart = userDto?.heart
                        crNumber = userDto?.number
                    }
                }
        // A one-time get rather than a listener, so crSe is not updated later.
        firestore?.collection("user")?.document(crId.toString())?.get()?.addOnSuccessListener { snapshot ->
            if (snapshot.exists()) {
                val userDto = snapshot.toObject(UserDTO::class.java)
                crSe = userDto?.se

            }
        }

        // A click anywhere on the button opens the menu, which showCityMenu anchors to the icon.
        serch_btn.setOnClickListener{ view ->
            showCityMenu(view)
        }

        return view
    }

    // Static entries for the helper classes of app/chatroom; each does what the inline listener of the same step does.
    companion object {
    /**
     * Reads the user document inside the transaction, replaces redate and sets the mapped object
     * back. A set without merge writes every field the UserDTO holds over the stored document.
     */
    private fun updateRedate(tsDoc: DocumentReference?, timestamp: String, transaction: Transaction): Transaction {
        val userDto = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
        userDto?.redate = timestamp.toString()
        transaction.set(tsDoc, userDto!!)
        return transaction
    }

        /**
         * Unwraps both Ref holders and calls the private overload with their elements.
         */
        @JvmStatic
        fun updateRedate(tsDoc: Ref.ObjectRef<DocumentReference>, timestamp: Ref.ObjectRef<String>, transaction: Transaction) =
            updateRedate(tsDoc.element, timestamp.element, transaction)

        /**
         * Invokes the callback with obj unchanged; the three forward entries below do the same
         * under other names.
         */
        @JvmStatic
        fun dispatchSuccess(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        @JvmStatic
        fun forwardFirstLoad(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        @JvmStatic
        fun forwardSecondLoad(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        @JvmStatic
        fun forwardFetchResult(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        /**
         * Delegates to the given adapter's showReportDialog for the same row and view.
         */
        @JvmStatic
        fun showReportDialog(adapter: UserListAdapter, position: Int, fragment: SearchFragment, view: View) =
            adapter.showReportDialog(position, view)

        @JvmStatic
        fun onFavoriteClick(adapter: UserListAdapter, position: Int, fragment: SearchFragment, view: View) =
            adapter.onFavoriteClick(position, view)

        /**
         * Closes the dialog; the view argument plays no part in the call.
         */
        @JvmStatic
        fun dismissReportDialog(alertDialog: AlertDialog, view: View) {
            alertDialog.dismiss()
        }

        @JvmStatic
        fun countReportCase1(tsDoc: Ref.ObjectRef<DocumentReference>, id: String?, fragment: SearchFragment, transaction: Transaction): Transaction {
            // A missing report document starts from ReportDTO(0, 0, id), so the first report gives
            // case1 = 0 + 1 = 1.
            val reportDTO = transaction.get(tsDoc.element).toObject(ReportDTO::class.java) ?: ReportDTO(0, 0, id)
            reportDTO.case1 = reportDTO.case1!! + 1
            // Refreshed on every report with a value that gets smaller as the clock advances.
            reportDTO.date = (9999999999999L - System.currentTimeMillis()).toString()
            return transaction.set(tsDoc.element, reportDTO)
        }
    }

    /**
     * The popup is anchored to serch_ic rather than to the clicked view, so it always opens at the
     * icon.
     */
    private fun showCityMenu(view: View) {
        val context: Context = requireContext()
        val menu = PopupMenu(context, serch_ic)
        val inflater = menu.menuInflater
        val menuRes = R.menu.city_menu
        inflater.inflate(menuRes, menu.menu)

        // Each item id maps to one region string. Returning true marks the click as handled,
        // including for ids not listed.
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.city_1 -> updateRecyclerView("강원도")
                R.id.city_2 -> updateRecyclerView("경기도")
                R.id.city_3 -> updateRecyclerView("경상남도")
                R.id.city_4 -> updateRecyclerView("경상북도")
                R.id.city_5 -> updateRecyclerView("광주광역시")
                R.id.city_6 -> updateRecyclerView("대구광역시")
                R.id.city_7 -> updateRecyclerView("대전광역시")
                R.id.city_8 -> updateRecyclerView("부산광역시")
                R.id.city_9 -> updateRecyclerView("서울특별시")
                R.id.city_10 -> updateRecyclerView("세종특별자치시")
                R.id.city_11 -> updateRecyclerView("울산광역시")
                R.id.city_12 -> updateRecyclerView("인천광역시")
                R.id.city_13 -> updateRecyclerView("전라남도")
                R.id.city_14 -> updateRecyclerView("전라북도")
                R.id.city_15 -> updateRecyclerView("제주특별자치도")
                R.id.city_16 -> updateRecyclerView("충청남도")
                R.id.city_17 -> updateRecyclerView("충청북도")
            }
            true
        }

        menu.show()
    }

    /**
     * Each pick builds a new adapter whose constructor starts a new query, so choosing a region
     * again fetches fresh data rather than filtering the earlier list.
     */
    private fun updateRecyclerView(region: String) {
        serch_txt.text = region
        serchregion = region

        // The layout manager is replaced on every pick, along with the adapter.
        serch_recyclerview.layoutManager = LinearLayoutManager(activity)
        serch_recyclerview.adapter = UserListAdapter()
    }



    /**
     * Inner class so it can read the fragment's firestore, crId, crSe, crHeart and serchregion
     * directly. contentDTOs and contentdataList are filled together: index i of each describes the
     * same user document.
     */
    inner class UserListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var contentDTOs = ArrayList<UserDTO>()
        var contentdataList = ArrayList<String>()

        /**
         * The query starts once, at construction. serchregion is read when the results arrive, so
         * a region changed in between is the one applied.
         */
        init {

            // Fetches every user ordered by sudate, newest first, and filters on the client. If
            // crSe matches neither fixed value, no query runs.
            if (crSe == "남성") {
                firestore?.collection("user")?.orderBy("sudate", Query.Direction.DESCENDING)?.get()?.addOnSuccessListener { querySnapshot ->
                    contentDTOs.clear()
                    contentdataList.clear()

                    if (querySnapshot != null) {
                        for (snapshot in querySnapshot.documents) {
                            val se = snapshot.getString("se")
                            val region1 = snapshot.getString("region1")

                            // Uses contains on both fields, not equality: a region1 of a longer
                            // text that includes serchregion also matches, and every non-null
                            // region1 matches while serchregion is empty.
                            if (se != null &&
                                    se.contains("여성") &&
                            region1 != null && region1.contains(serchregion)) {
                                val userDto = snapshot.toObject(UserDTO::class.java)
                                contentDTOs.add(userDto!!)
                                contentdataList.add(snapshot.id)
                            }
                        }
                        // Called once after the whole loop, so the list redraws a single time per
                        // result.
                        notifyDataSetChanged()
                    }
                }
            } else if (crSe == "여성") {
                // Mirror of the branch above, with the two se values swapped.
                firestore?.collection("user")?.orderBy("sudate", Query.Direction.DESCENDING)?.get()?.addOnSuccessListener { querySnapshot ->
                    contentDTOs.clear()
                    contentdataList.clear()

                    if (querySnapshot != null) {
                        for (snapshot in querySnapshot.documents) {
                            val se = snapshot.getString("se")
                            val region1 = snapshot.getString("region1")

                            if (se != null &&
                                    se.contains("남성") &&
                            region1 != null && region1.contains(serchregion)) {
                                val userDto = snapshot.toObject(UserDTO::class.java)
                                contentDTOs.add(userDto!!)
                                contentdataList.add(snapshot.id)
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            }
        }

        /**
         * Inflates item_userlist without attaching it, because RecyclerView attaches the holder
         * view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userlist, parent, false)

            return UserViewHolder(view)
        }

        /**
         * Uses the calendar year only, ignoring month and day. A birth year 30 below the current
         * year gives 30, whatever the birthday.
         */
        private fun calculateAge(year: Int): Int {
            val currentYear = LocalDate.now().year
            return currentYear - year
        }

        /**
         * Plain holder with no cached views; onBindViewHolder looks up every child on each bind.
         */
        inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Fills one row and attaches its click listeners. Rows whose block is not 0, or whose
         * blockby map already holds crId, are hidden with GONE, but their listeners are still set.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView


            val userlist_layout = view.findViewById<LinearLayout>(R.id.userlist_layout)
            //유저 정보
            val imageView = view.findViewById<ImageView>(R.id.userlist_img)
            val genderTextView = view.findViewById<TextView>(R.id.userlist_se)
            val ageTextView = view.findViewById<TextView>(R.id.userlist_age)
            val nameTextView = view.findViewById<TextView>(R.id.userlist_name)
            val stateTextView = view.findViewById<TextView>(R.id.userlist_state)
            val regionTextView = view.findViewById<TextView>(R.id.userlist_region)
            val loginTextView = view.findViewById<TextView>(R.id.userlist_login)
            //유저 옵션
            val chatbtnImageView = view.findViewById<ImageView>(R.id.userlist_chatbtn)
            val favImageView = view.findViewById<ImageView>(R.id.userlist_fav)
            val reportTextView = view.findViewById<TextView>(R.id.userlist_report)
            val blockTextView = view.findViewById<TextView>(R.id.userlist_block)

            /**
             * Captured at bind time; the block listener below uses this id for the chat document
             * it clears.
             */
            val desId = contentDTOs.get(position).id
            var crUnread = 0

            /**
             * blockby holds the ids of users who blocked this row's user, so rows hidden here are
             * the ones the current user blocked through addToBlockList.
             */
            if(contentDTOs.get(position).block == 0 && !contentDTOs.get(position).blockby.containsKey(crId.toString())){

                val imgUrl1check = contentDTOs.get(position).imgUrl1check

                // An imgUrl1check of 1 loads imgUrl1 with a center crop and then a circle crop.
                // Any other value loads the bundled placeholder drawable with the same transforms.
                if (imgUrl1check == 1){
                    //사진 첨부 했으면 실행
                    if (contentDTOs.get(position).imgUrl1 != null) {
                        Glide.with(mContext).load(contentDTOs.get(position).imgUrl1)
                                .transform(CenterCrop(),CircleCrop())
                                .into(imageView)
                    }
                } else {
                    //미인증 프로필 이미지
                    Glide.with(mContext).load(R.drawable.unauthprofile)
                            .transform(CenterCrop(),CircleCrop())
                            .into(imageView)
                }


                genderTextView.text = contentDTOs.get(position).se
                ageTextView.text = calculateAge(contentDTOs.get(position).year!!.toInt()).toString() + "세"
                nameTextView.text = contentDTOs.get(position).nickname
                // A state of "1" picks the first label; any other value, including null, picks the
                // second.
                stateTextView.text = if (contentDTOs.get(position).state == "1") "돌싱" else "미혼"
                regionTextView.text = contentDTOs.get(position).region1


                // Must match the pattern updateRedate writes, or parse fails on the stored text.
                val dateFormat: DateFormat = SimpleDateFormat("yyyyMMddHHmmss")
                val reDate = contentDTOs.get(position).redate!!.let { it1 -> dateFormat.parse(it1) }
                val currentTime = Date()

                // abs treats a redate slightly ahead of this device's clock like one slightly
                // behind.
                val timeDiffMillis = Math.abs(currentTime.time - reDate!!.time)  // 시간 차이를 밀리초 단위로 계산
                // toMinutes truncates: a gap of 299999 ms gives 4 minutes and shows the online
                // label, while 300000 ms gives 5 and hides it.
                val timeDiffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeDiffMillis)  // 밀리초를 분 단위로 변환


                if (timeDiffMinutes < 5) {  // 5분 이내 차이
                    loginTextView.text = "접속중"
                } else {
                    // INVISIBLE keeps the label's space, so row layout does not shift with online
                    // state.
                    loginTextView.visibility = View.INVISIBLE
                }

                // Set explicitly because a recycled holder may have been made GONE for a blocked
                // user.
                userlist_layout.visibility = View.VISIBLE
            } else {
                userlist_layout.visibility = View.GONE
            }

            /**
             * Opens the profile in main_view and adds it to the back stack, so back returns to
             * this list.
             */
            imageView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("desId", contentDTOs.get(position).id)
                val fragment = UserProfileFragment()
                fragment.arguments = bundle
                val manager = (activity as MainActivity).supportFragmentManager
                val transaction = manager.beginTransaction()
                (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                transaction.replace(R.id.main_view, fragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }


            /**
             * Two paths depending on crSe: one value pays a heart unless a chat already exists,
             * the other adds the chat for free.
             */
            chatbtnImageView.setOnClickListener {
                val desId = contentDTOs.get(position).id

                if (crSe == "남성") {

                    firestore?.collection("user")?.document(desId.toString())?.get()?.addOnSuccessListener { snapshot ->
                        if (snapshot != null) {
                            val userDto = snapshot.toObject(UserDTO::class.java)
                            val chatlist = userDto?.chatlist
                            // A chatlist on the other user that holds crId means the chat already
                            // exists, so it opens without spending a heart. This commit has no
                            // addToBackStack, so back does not return to the search list.
                            if (chatlist!!.containsKey(crId)) {
                                val bundle = Bundle()
                                bundle.putString("desId", desId.toString())

                                val fragment = ChatRoomFragment()
                                fragment.arguments = bundle

                                val manager = (activity as MainActivity).supportFragmentManager
                                val transaction = manager.beginTransaction()
                                (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                                transaction.replace(R.id.main_view, fragment)

                                transaction.commit()
                            } else {

                                // Uses the cached count from the snapshot listener, not a fresh
                                // read.
                                if(crHeart!! > 0){

                                    val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                    val popupView = inflater.inflate(R.layout.popup_finish, null)

                                    // The positive button runs four writes and then navigates to
                                    // the chat room.
                                    val builder = AlertDialog.Builder(mContext)
                                            .setTitle("$desId")
                                            .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?\n현재하트 : $crHeart" + " 개")
                                            .setPositiveButton("확인") { dialog, which ->

                                                //@ 1. 상대방 채팅목록에 추가
                                                val desUser = firestore?.collection("user")?.document(desId.toString())
                                                // Each step is a separate transaction started
                                                // without waiting for the others, and navigation
                                                // below runs as soon as they are started.
                                                firestore?.runTransaction { transaction -> addChatHeartTarget(desUser, transaction) }

                                                //@ 2. 본인 하트
                                                val crUser = firestore?.collection("user")?.document(crId.toString())
                                                // Lowers the stored heart by one; crHeart follows
                                                // through the snapshot listener.
                                                firestore?.runTransaction { transaction -> decrementHeart(crUser, transaction) }

                                                //@ 3. 하트 사용내역
                                                val timestamp = DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
                                                val askDto = AskDTO()

                                                askDto.id = crId
                                                askDto.dataid = crNumber
                                                askDto.explain1 = "채팅사용 : $desId"
                                                // explain2 of "-1" records one heart spent.
                                                askDto.explain2 = "-1"
                                                askDto.date = timestamp.toString()
                                                // A value that gets smaller as the clock advances;
                                                // it becomes the id of the trans document.
                                                val transId = (9999999999999L - System.currentTimeMillis()).toString()

                                                val transDoc = firestore?.collection("trans")?.document(transId)
                                                transDoc?.set(askDto)


                                                //@ 4. 채팅 오픈(chat)
                                                val desChatPeer = firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())
                                                // Creates or refreshes the current user's chat entry
                                                // for this peer.
                                                firestore?.runTransaction { transaction -> addChatPeer(desChatPeer, desId, transaction) }


                                                val bundle = Bundle()
                                                bundle.putString("desId", desId.toString())

                                                val fragment = ChatRoomFragment()
                                                fragment.arguments = bundle

                                                val manager = (activity as MainActivity).supportFragmentManager
                                                val transaction = manager.beginTransaction()
                                                (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                                                transaction.replace(R.id.main_view, fragment)
                                                transaction.commit()


                                            }
                                            .setNeutralButton("취소") { dialog, which ->

                                            }
                                            .create()

                                    // The custom layout is set after create, on the dialog itself
                                    // rather than the builder.
                                    builder.setView(popupView)
                                    builder.show()
                                } else {
                                    // Shown when crHeart is not above 0. The positive button opens
                                    // BillingFragment full screen with no title.
                                    val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                                    val popupView = inflater.inflate(R.layout.popup_finish, null)

                                    val builder = AlertDialog.Builder(mContext)
                                            .setTitle("하트가 부족합니다.")
                                            .setMessage("하트를 구입 하시겠습니까?")
                                            .setPositiveButton("하트구입") { dialog, which ->
                                                val billing = BillingFragment()
                                                billing.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
                                                billing.show(requireActivity().supportFragmentManager, "tag")
                                            }
                                            .setNeutralButton("취소") { dialog, which ->
                                            }
                                            .create()
                                    builder.setView(popupView)
                                    builder.show()
                                }

                            }
                        }
                    }

                } else {

                    // The free path adds crId to the target's chatlist and opens the chat room at
                    // once, without waiting for the write.
                    val desUser = firestore?.collection("user")?.document(desId.toString())
                    firestore?.runTransaction { transaction -> addChatToList(desUser, transaction) }

                    val bundle = Bundle()
                    bundle.putString("desId", desId.toString())

                    val fragment = ChatRoomFragment()
                    fragment.arguments = bundle

                    val manager = (activity as MainActivity).supportFragmentManager
                    val transaction = manager.beginTransaction()
                    (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                    transaction.replace(R.id.main_view, fragment)

                    transaction.commit()
                }
            }

            /**
             * Delegates to onFavoriteClick with this row's position.
             */
            favImageView.setOnClickListener { v ->
                onFavoriteClick(position, v)
            }

            /**
             * Delegates to showReportDialog with this row's position.
             */
            reportTextView.setOnClickListener { v ->
                showReportDialog(position, v)
            }

            /**
             * Builds a custom dialog with a back button that only closes it and a block button
             * that writes and clears unread counts.
             */
            blockTextView.setOnClickListener {
                val id = contentDTOs.get(position).id
                val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = inflater.inflate(R.layout.popup_block, null)

                val alertDialog = AlertDialog.Builder(mContext).create()
                val blockBack = popupView.findViewById<TextView>(R.id.block_back)
                val blockBlock = popupView.findViewById<TextView>(R.id.block_block)

                blockBack.setOnClickListener {
                    alertDialog.dismiss()
                }

                blockBlock.setOnClickListener {

                    val desUser = firestore?.collection("user")?.document(id.toString())
                    // Writes crId into the target's blockby map. The bind check above then hides
                    // that user on later binds for this user.
                    firestore?.runTransaction { transaction -> addToBlockList(desUser, transaction) }

                    //개인 채팅을 읽음 처리

                    firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())
                            ?.get()?.addOnSuccessListener { snapshot ->
                                if (snapshot != null) {
                                    // The chat document is read outside any transaction, and its
                                    // unread value feeds both steps below: with 3 unread there and
                                    // a user total of 10, decrUnread leaves 7 and resetUnread sets
                                    // the chat to 0.
                                    val timeDto = snapshot.toObject(TimeDTO::class.java)
                                    val unread = timeDto?.unread
                                    if (unread != null) {

                                        //@ 1. 현재 언리드값 삽입
                                        crUnread = unread

                                        //@ 2. 언리드값으로 전체 감소
                                        val crUser = firestore?.collection("user")?.document(crId.toString())
                                        firestore?.runTransaction { transaction -> decrUnread(crUser, crUnread, transaction) }

                                        //@ 3. 채팅 언리드값을 0으로
                                        val chatDoc = firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())
                                        firestore?.runTransaction { transaction -> resetUnread(chatDoc, transaction) }

                                    }
                                }
                            }

                    // Shown right away, before the block transaction or the unread updates finish.
                    Toast.makeText(activity, "해당 사용자가 차단되었습니다.", Toast.LENGTH_SHORT).show()
                    alertDialog.dismiss()
                }

                // The window feature must be requested before show. The transparent background is
                // set after show so the custom layout's own shape is what appears.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                alertDialog.setView(popupView)
                alertDialog.show()
                alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            }


        }

        /**
         * Sets crId to true in the target user's chatlist; the chat button's existing-chat check
         * looks for this key.
         */
        private fun addChatHeartTarget(tsDoc: DocumentReference?, transaction: Transaction): Transaction {
            val userDto = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
            userDto!!.chatlist[crId!!] = true

            transaction.set(tsDoc, userDto)
            return transaction
        }

        /**
         * Same write as addChatHeartTarget; used by the free path, where no heart is spent.
         */
        private fun addChatToList(tsDoc: DocumentReference?, transaction: Transaction): Transaction {
            val userDto = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
            userDto!!.chatlist[crId!!] = true

            transaction.set(tsDoc, userDto)
            return transaction
        }

        /**
         * Subtracts one from the stored heart, so 5 becomes 4; the caller has already checked that
         * the cached crHeart is above 0.
         */
        private fun decrementHeart(tscrDoc: DocumentReference?, transaction: Transaction): Transaction {
            val userDto = transaction.get(tscrDoc!!).toObject(UserDTO::class.java)
            userDto!!.heart = userDto.heart - 1

            transaction.set(tscrDoc, userDto)
            return transaction
        }

        /**
         * A missing chat entry is created with the peer id, a fresh last value and unread 0. That
         * object is written once with a plain set and again by the transaction. An existing entry
         * only gets last refreshed.
         */
        private fun addChatPeer(tschatDoc: DocumentReference?, id: String?, transaction: Transaction) {
            var timeDto = transaction.get(tschatDoc!!).toObject(TimeDTO::class.java)
            if (timeDto == null) {
                timeDto = TimeDTO()
                timeDto.id = id
                timeDto.last = (9999999999999L - System.currentTimeMillis()).toString()
                timeDto.unread = 0
                firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(id.toString())?.set(timeDto)
            } else {
                timeDto.last = (9999999999999L - System.currentTimeMillis()).toString()
            }

            transaction.set(tschatDoc, timeDto)
        }

        /**
         * Sets crId to true in the target user's blockby map and writes the whole user back.
         */
        private fun addToBlockList(tsDoc: DocumentReference?, transaction: Transaction): Transaction {
            val userDto = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
            userDto!!.blockby[crId!!] = true

            transaction.set(tsDoc, userDto)
            return transaction
        }

        /**
         * Lowers the user's total unread by this chat's count; 10 minus 3 gives 7.
         */
        private fun decrUnread(tscrDoc: DocumentReference?, crUnread: Int, transaction: Transaction): Transaction {
            val userDto = transaction.get(tscrDoc!!).toObject(UserDTO::class.java)
            userDto!!.unread = userDto.unread - crUnread

            transaction.set(tscrDoc, userDto)
            return transaction
        }

        /**
         * Sets crId to true in the target user's favlist, so the favorite is recorded on the user
         * being favorited.
         */
        private fun addToFavList(tsDoc: DocumentReference?, transaction: Transaction): Transaction {
            val userDto = transaction.get(tsDoc!!).toObject(UserDTO::class.java)
            userDto!!.favlist[crId!!] = true

            transaction.set(tsDoc!!, userDto!!)
            return transaction
        }

        /**
         * Sets this chat's unread to 0 after its count has been taken off the user's total.
         */
        private fun resetUnread(tscrDoc: DocumentReference?, transaction: Transaction): Transaction {
            val timeDto = transaction.get(tscrDoc!!).toObject(TimeDTO::class.java)
            timeDto!!.unread = 0

            transaction.set(tscrDoc!!, timeDto)

            return transaction
        }

        /**
         * The toast appears as soon as the transaction is started, not when it succeeds.
         */
        fun onFavoriteClick(position: Int, view: View) {
            val desId = contentDTOs.get(position).id
            val desUser = firestore?.collection("user")?.document(desId.toString())
            firestore?.runTransaction { transaction -> addToFavList(desUser, transaction) }


            Toast.makeText(activity, "찜 하였습니다.", Toast.LENGTH_SHORT).show()

        }


        /**
         * A radio group picks a report case. The report button rejects an empty choice and
         * otherwise increments that case's counter on the reported user's report document.
         */
        fun showReportDialog(position: Int, view: View) {
            val id = contentDTOs.get(position).id

            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_report, null)

            val alertDialog = mContext.let { AlertDialog.Builder(it).create() }
            val report_radiog = popupView.findViewById<RadioGroup>(R.id.report_radiog)
            val report_back = popupView.findViewById<TextView>(R.id.report_back)
            val report_rport = popupView.findViewById<TextView>(R.id.report_rport)



            // Stays 0 until a radio button is checked; ids other than the two case buttons leave
            // it unchanged.
            var reportcase = 0

            report_radiog.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.report_case1 -> reportcase = 1
                    R.id.report_case2 -> reportcase = 2
                }
            }

            report_back.setOnClickListener {
                alertDialog.dismiss()
            }

            report_rport.setOnClickListener {
                if (reportcase == 0) {
                    Toast.makeText(activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
                } else {
                    // The report document is keyed by the reported user's id, so counts from all
                    // reporters add up on one document.
                    val reportDoc = firestore?.collection("report")?.document(id.toString())

                    if (reportcase == 1) {
                        firestore?.runTransaction { transaction -> countReportCase1(reportDoc, id, transaction) }
                    } else {
                        firestore?.runTransaction { transaction -> countReportCase2(reportDoc, id, transaction) }
                    }
                    Toast.makeText(activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                    alertDialog.dismiss()
                }
            }

            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog.setView(popupView)
            alertDialog.show()
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }

        /**
         * A first report creates the document with case1 = 1 and the reported id. Later reports
         * add one to case1. Both refresh date.
         */
        private fun countReportCase1(tsDoc: DocumentReference?, id: String?, transaction: Transaction) {
            var reportDTO = transaction.get(tsDoc!!).toObject(ReportDTO::class.java)

            if (reportDTO == null) {
                reportDTO = ReportDTO()
                reportDTO!!.case1 = 1
                reportDTO!!.id = id
                reportDTO!!.date = (9999999999999L - System.currentTimeMillis()).toString()
            } else {
                reportDTO!!.case1 = reportDTO!!.case1!! + 1
                reportDTO!!.date = (9999999999999L - System.currentTimeMillis()).toString()
            }

            transaction.set(tsDoc!!, reportDTO!!)
        }

        /**
         * Same as countReportCase1 but counts case2.
         */
        private fun countReportCase2(tsDoc: DocumentReference?, id: String?, transaction: Transaction) {
            var reportDTO = transaction.get(tsDoc!!).toObject(ReportDTO::class.java)

            if (reportDTO == null) {
                reportDTO = ReportDTO()
                reportDTO!!.case2 = 1
                reportDTO!!.id = id
                reportDTO!!.date = (9999999999999L - System.currentTimeMillis()).toString()
            } else {
                reportDTO!!.case2 = reportDTO!!.case2!! + 1
                reportDTO!!.date = (9999999999999L - System.currentTimeMillis()).toString()
            }

            transaction.set(tsDoc!!, reportDTO!!)
        }


        /**
         * Each position is reported as its own view type, so a recycled holder is reused only for
         * the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int  = contentDTOs.size

    }

    /**
     * Runs before onCreateView, so mContext is set before any adapter code uses it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Removes the user-document listener so it stops updating fields after the view is gone;
     * clearing the list keeps a recreated view from removing it twice.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listeners.forEach { it?.remove() }
        listeners.clear()
    }

    /**
     * Marks the search tab as active by giving it the yellow background and all other top tabs
     * gray.
     */
    override fun onResume() {
        super.onResume()
        ((activity as MainActivity).getMainTopRecomLayout()).setBackgroundResource(R.drawable.util_btn_gray)
        ((activity as MainActivity).getMainTopFavList()).setBackgroundResource(R.drawable.util_btn_gray)
        ((activity as MainActivity).getMainTopChatList()).setBackgroundResource(R.drawable.util_btn_gray)
        ((activity as MainActivity).getMainTopProfile()).setBackgroundResource(R.drawable.util_btn_gray)
        ((activity as MainActivity).getMainTopSearch()).setBackgroundResource(R.drawable.util_btn_yellow)

    }


    /**
     * Resumes Glide loads tied to this fragment when it becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        Glide.with(this).resumeRequests()
    }

    /**
     * Pauses this fragment's Glide loads while it is not visible; onStart resumes them.
     */
    override fun onStop() {
        super.onStop()
        Glide.with(this).pauseRequests()
    }

}
