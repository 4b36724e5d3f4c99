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

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.billing.BillingFragment
import app.dto.AskDTO as AskDto
import dto.ReportDTO as ReportDto
import dto.TimeDTO as TimeDto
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

class ChatListFragment : Fragment() {
    lateinit var mContext: Context
    var firestore: com.google.firebase.firestore.FirebaseFirestore?=null
    var auth: FirebaseAuth?= null
    var currentUserEmail: String?=null
    var crId : String?=null

    var crNumber : String?=null
    var crSe : String?=null
    var crHeart : Int?=null
    // live listeners of this view (its rows' keyed by holder), removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()
    private val rowListeners = HashMap<RecyclerView.ViewHolder, ListenerRegistration?>()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    override fun onDestroyView() {
        super.onDestroyView()
        (listeners + rowListeners.values).forEach { it?.remove() }
        listeners.clear()
        rowListeners.clear()
    }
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
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_main_chatlist, container, false)
        val recyclerview = view.findViewById<RecyclerView>(R.id.chatlist_recyclerview)
        firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.currentUser?.email
        crId = currentUserEmail?.substringBefore("@")
        firestore = com.google.firebase.firestore.FirebaseFirestore.getInstance()
        var tsDoc2 = firestore?.collection("user")?.document(crId.toString())
        val currentDateTime = DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
        // store the current user's last access time
        firestore?.runTransaction { f ->
            val tsDoc2 = tsDoc2
            val dateString = currentDateTime.toString()
            updateChatRedate(f, tsDoc2, dateString)
        }

        listeners += firestore?.collection("user")?.document(crId.toString())?.addSnapshotListener{ q1,q2 ->
            if (q1 == null) { return@addSnapshotListener   }
            var c3 = q1?.toObject(UserDTO::class.java)
            var dos = c3?.heart
            crHeart = dos
        }
        listeners += firestore?.collection("user")?.document(crId.toString())?.addSnapshotListener{ q1,q2->
            if (q2 != null) { return@addSnapshotListener   }
            if (q1 != null && q1.exists()) {
                var c4 = q1?.toObject(UserDTO::class.java)
                crNumber = c4?.number
                crSe = c4?.se

            }
        }


        recyclerview.adapter = ChatListAdapter()
        recyclerview.layoutManager = LinearLayoutManager(activity)

         return view
    }

    private fun updateChatRedate(txn: Transaction, tsDoc2: DocumentReference?, date: String?):
            Transaction
    {
        val snapshot2 = txn.get(tsDoc2!!)
        val c2 = snapshot2.toObject(UserDTO::class.java)
        c2?.redate = date.toString()
        txn.set(tsDoc2, c2!!)
        return txn
    }



    inner class ChatListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        var contentDTOs : ArrayList<TimeDto> = arrayListOf()
        var contentdataList = ArrayList<String>()


        init{
            // chat entries of the current user, ordered by the "last" field
            listeners += firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.orderBy("last", Query.Direction.ASCENDING)?.addSnapshotListener { q, e ->
                this.contentDTOs.clear()
                this.contentdataList.clear()
                if(q == null){return@addSnapshotListener}
                for(snapshot in q.documents){
                    val item = snapshot.toObject(TimeDto::class.java)
                    this.contentDTOs.add(item!!)
                    this.contentdataList.add(snapshot.id)
                }
                notifyDataSetChanged()
            }
        }

        inner class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {}



        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            Glide.with(holder.itemView.context).clear(holder.itemView)
        }


        override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(p0.context).inflate(R.layout.item_chatlist, p0, false)
            return ChatViewHolder(view)
        }
        fun openUserProfile(position: Int, itemView: View) {
            val bundle = Bundle()
            var desId = contentDTOs[position].id
            bundle.putString("desId", desId)
            var userProfileFragment : UserProfileFragment = UserProfileFragment()
            userProfileFragment.arguments= bundle
            var act = activity as MainActivity
            var fm = act.supportFragmentManager
            val ft = FragmentTransactions.begin(fm, fm)
            (activity as MainActivity).supportFragmentManager.executePendingTransactions()
            ft.replace(R.id.main_view, userProfileFragment)
            ft.addToBackStack(null)
            ft.commit()
        }


        fun onChatButtonClick(position: Int, itemView: View) {
            val userId = contentDTOs[position].id
            if (crSe == "남성") {
                val tsDoc = firestore?.collection("user")?.document(userId.toString())
                val chatUserId = userId
                tsDoc?.get()?.addOnSuccessListener { invokeListener(ChatStartHandler(this@ChatListFragment, chatUserId), it) }
            } else {
                val tsDoc = firestore?.collection("user")?.document(userId.toString())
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
                ft.commit()
            }
        }
        inner class ChatStartHandler(private val owner : ChatListFragment, private val userName: String?) : (DocumentSnapshot?) -> Unit {
            override operator fun invoke(p1: DocumentSnapshot?) {
                if (p1==null) return
                val c1 = p1?.toObject(UserDTO::class.java)
                val chatlist = c1?.chatlist
                val bont = chatlist!!.containsKey(owner.crId)
                if (bont) {
                    val bundle = Bundle()
                    var desId = userName.toString()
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
                    if (owner.crHeart!! > 0) {
                        val inflater = owner.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val view = inflater.inflate(R.layout.popup_finish, null)
                        var alertDialog: AlertDialog= AlertDialog.Builder(owner.mContext).setTitle(userName.toString())
                                .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?" + "\n" + "현재하트 : " + owner.crHeart.toString() + " 개")
                                .setPositiveButton("확인") { dialogInterface, i ->
                                    val chinUserDocRef =
                                        owner.firestore?.collection("user")?.document(userName.toString())
                                    owner.firestore?.runTransaction { txn -> addToChatList(txn, chinUserDocRef, owner) }
                                    val chinUserDocRef2 =
                                        owner.firestore?.collection("user")?.document(owner.crId.toString())
                                    // spend one heart of the current user
                                    owner.firestore?.runTransaction { txn ->
                                        val c3 = txn.get(chinUserDocRef2!!).toObject(UserDTO::class.java)
                                        c3!!.heart = c3.heart - 1
                                        txn.set(chinUserDocRef2, c3)
                                    }
                                    val currentDateTime =
                                        DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
                                    var f = AskDto()
                                    f.id = owner.crId
                                    f.dataid = owner.crNumber
                                    f.explain1 = "채팅사용 : " + userName
                                    f.explain2 = "-1"
                                    f.date = currentDateTime.toString()
                                    var currentTimeLong = 9999999999999L
                                    currentTimeLong -= System.currentTimeMillis()
                                    val date = currentTimeLong.toString()
                                    owner.firestore?.collection("trans")?.document(date)?.set(f)

                                    val myTsDoc3 =
                                        owner.firestore?.collection("user")?.document(owner.crId.toString())
                                            ?.collection("chat")
                                            ?.document(userName.toString())

                                    owner.firestore?.runTransaction { txn ->
                                        val myTsDoc3 =
                                            myTsDoc3
                                        val snapshot = txn.get(myTsDoc3!!)
                                        val c2 = snapshot.toObject(TimeDto::class.java)
                                        if (c2 == null) {
                                            val dto = TimeDto()
                                            dto.id = userName
                                            var currentTimeLong = 9999999999999L
                                            currentTimeLong -= System.currentTimeMillis()
                                            dto.last = currentTimeLong.toString()
                                            dto.unread = 0
                                            owner.firestore?.collection("user")?.document(owner.crId.toString())
                                                ?.collection("chat")
                                                ?.document(userName.toString())
                                                ?.set(dto)

                                            txn.set(myTsDoc3, dto)
                                        } else {
                                            var currentTimeLong = 9999999999999L
                                            currentTimeLong -= System.currentTimeMillis()
                                            c2.last = currentTimeLong.toString()

                                            txn.set(myTsDoc3, c2)
                                        }
                                        Unit
                                    }

                                    val bundle = Bundle()
                                    var desId = userName.toString()
                                    bundle.putString("desId", desId)
                                    var chatRoomFragment: ChatRoomFragment = ChatRoomFragment()
                                    chatRoomFragment.arguments = bundle
                                    var fragmentManager =
                                        (owner.activity as MainActivity).supportFragmentManager
                                    var m = FragmentTransactions.begin(fragmentManager, fragmentManager)
                                    (owner.activity as MainActivity).supportFragmentManager.executePendingTransactions()
                                    m.replace(R.id.main_view, chatRoomFragment)
                                    m.commit()

                                }.setNeutralButton("취소"){
                                        dialogInterface, i ->
                                }.create()
                        alertDialog.setView(view)
                        alertDialog.show()

                    } else {
                        val inflater = owner.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val view = inflater.inflate(R.layout.popup_finish, null)

                        var alertDialog: AlertDialog= AlertDialog.Builder(owner.mContext).setTitle("하트가 부족합니다.")
                                .setMessage("하트를 구입 하시겠습니까?")
                                .setPositiveButton("하트구입") { dialogInterface, i ->
                                    var billingFragment = BillingFragment()
                                    // style 1: no title
                                    billingFragment.setStyle(1, android.R.style.Theme_NoTitleBar_Fullscreen)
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

        fun onFavoriteClick(position: Int, itemView: View) {
            val userId = contentDTOs[position].id
            val tsDoc = firestore?.collection("user")?.document(userId.toString())
            firestore?.runTransaction { txn -> addToFavoriteList(txn, tsDoc, this@ChatListFragment) }
            Toast.makeText(activity, "찜 하였습니다.", Toast.LENGTH_SHORT).show()
        }



        override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
            var x = p0 as ChatViewHolder
            var p4 = x.itemView
            var chinUserId = contentDTOs[p1].id
            var textView_unread = p4.cl_unread
            if(contentDTOs[p1].unread != 0){
                textView_unread.visibility = View.VISIBLE
                if(contentDTOs[p1].unread!! > 99){
                    textView_unread.text =  "99+"
                }
                else{
                    textView_unread.text = contentDTOs[p1].unread.toString()
                }
            }
            else{
                textView_unread.visibility = View.GONE
            }

            if(contentDTOs[p1].lasttext != null){
                var orgstring = contentDTOs[p1].lasttext.toString()
                var conString = orgstring.indexOf("\n",0,false)
                if(orgstring.length > 10) {
                    var s1: String
                    if(conString == -1 || conString >= 10){
                        s1 = orgstring.take(10)
                    }
                    else{
                        s1 = orgstring.substring(0,conString)
                    }

                    s1 = s1 + "..."
                    p4.cl_lasttext.setText(s1)
                }
                else{
                    if(conString != -1 && conString < 10) {
                        var s1 = orgstring.substring(0,conString) + "..."
                        p4.cl_lasttext.setText(s1)
                    }
                    else
                        p4.cl_lasttext.setText(contentDTOs[p1].lasttext)
                }

            }



            rowListeners.put(p0, firestore?.collection("user")?.document(chinUserId.toString())?.addSnapshotListener{ q1, e1 ->
                if(q1 != null){
                    if (q1.exists()) {
                        var c = q1?.toObject(UserDTO::class.java)
                        var bont2 = false
                        if(c?.block == 1){
                            bont2 = true
                        }
                        else{
                            bont2 = false
                        }
                        if(bont2 == false){
                            bont2 = false
                            if(c?.blockby != null){
                                if (c?.blockby!!.containsKey(crId.toString())) {
                                    bont2 = true
                                }
                            }
                        }


                        if (bont2 == false) {
                            if (c?.imgUrl1check == 1) {
                                if (c?.imgUrl1 != null) {
                                    Glide
                                        .with(mContext.applicationContext)
                                        .load(c?.imgUrl1)
                                        .transform(
                                            CenterCrop(),
                                            CircleCrop()
                                        )
                                        .into(p4.cl_img)
                                }
                            } else {
                                Glide
                                    .with(mContext.applicationContext)
                                    .load(R.drawable.unauthprofile).transform(
                                        CenterCrop(),
                                        CircleCrop()
                                    )
                                    .into(p4.cl_img)

                            }
                            p4.cl_layout.visibility = View.VISIBLE
                        } else {
                            p4.cl_layout.visibility = View.GONE
                        }
                        var seString = c?.se
                        p4.cl_se.text = seString
                        var tspString = c?.year!!
                        var tsp2String = Integer.parseInt(tspString)
                        p4.cl_age.text = calculateAge(tsp2String).toString() + "세"
                        p4.cl_name.text = c?.nickname
                        var tsp3String = c?.state
                        var tsp4String = ""
                        if(tsp3String == "1"){
                            tsp4String = "돌싱"
                        }
                        else{
                            tsp4String = "미혼"
                        }
                        p4.cl_state.text = tsp4String
                        p4.cl_region.text = c?.region1
                        var oriString = c?.redate!!
                        var orgString = SimpleDateFormat("yyyyMMddHHmmss").parse(oriString)
                        var currentTime = Date()
                        var diffString = currentTime.time - orgString.time
                        val diffMin = TimeUnit.MINUTES.convert(Math.abs(diffString),TimeUnit.MILLISECONDS)
                        if(diffMin < 5){
                            p4.cl_login.text = "접속중"
                            p4.cl_login.visibility = View.VISIBLE
                        }
                        else{
                            p4.cl_login.visibility = View.INVISIBLE
                        }

                    }
                }
            })?.remove()

            p4.cl_img.setOnClickListener {
                openUserProfile(p1,p4)
            }
            p4.cl_chatbtn.setOnClickListener {
                onChatButtonClick(p1,p4)
            }
            p4.cl_fav.setOnClickListener {
                onFavoriteClick(p1,p4)
            }
            p4.cl_report.setOnClickListener {
                showReportDialog(p1,this@ChatListFragment)
            }

            p4.cl_block.setOnClickListener {
                showBlockDialog(p1, this@ChatListFragment, chinUserId)
            }

        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return contentDTOs.size


        }


        private fun calculateAge(birthYear: Int): Int {
            val today = LocalDate.now()
            return today.year - birthYear

        }



        fun showReportDialog(p1: Int?, appActivity: ChatListFragment) {
            var chinUserId = contentDTOs[p1!!].id


            var reportcase = 0
            val inflater = appActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_report, null)
            var alertDialog: AlertDialog = AlertDialog.Builder(appActivity.mContext).create()
            val report_radiog: RadioGroup = view.findViewById(R.id.report_radiog)
            val report_back: TextView = view.findViewById(R.id.report_back)
            val report_rport23: TextView = view.findViewById(R.id.report_rport)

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
            report_rport23.setOnClickListener {


                if (reportcase == 0) {
                    Toast.makeText(appActivity.activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
                } else {
                    if (reportcase == 1) {
                        val reportpostDocRef = appActivity.firestore?.collection("report")?.document(chinUserId.toString())
                        appActivity.firestore?.runTransaction { txn -> incrementReportCase1(txn, reportpostDocRef, chinUserId, appActivity) }
                    } else {
                        val reportpostDocRef = appActivity.firestore?.collection("report")?.document(chinUserId.toString())
                        appActivity.firestore?.runTransaction { txn -> incrementReportCase2(txn, reportpostDocRef, chinUserId, appActivity) }
                    }

                    Toast.makeText(appActivity.activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                    alertDialog.dismiss()

                }
            }


            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog.setView(view)
            alertDialog.show()
            alertDialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        }
        private fun showBlockDialog(p1: Int?, appActivity: ChatListFragment, userName: String?) {
            var chinUserId = contentDTOs[p1!!].id
            var crUnread = 0
            val inflater = appActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_block, null)
            var alertDialog: AlertDialog = AlertDialog.Builder(appActivity.mContext).create()
            val block_back: TextView = view.findViewById(R.id.block_back)
            val block_block: TextView = view.findViewById(R.id.block_block)

            block_back.setOnClickListener {
                alertDialog.dismiss()
            }
            block_block.setOnClickListener {

                val myReportDocRef = appActivity.firestore?.collection("user")?.document(chinUserId.toString())

                appActivity.firestore?.runTransaction { txn -> addToBlockList(txn, myReportDocRef, appActivity) }


                val myUserDocRef2 = appActivity.firestore?.collection("user")?.document(appActivity.crId.toString())
                    ?.collection("chat")
                    ?.document(userName.toString())

                // subtract the blocked chat's unread count and clear it
                myUserDocRef2?.get()?.addOnSuccessListener { f ->
                    if (f == null) return@addOnSuccessListener
                    val c2 = f.toObject(TimeDto::class.java)
                    if (c2?.unread != null) {
                        crUnread = c2?.unread!!
                        val myUserDocRef3 = appActivity.firestore?.collection("user")?.document(appActivity.crId.toString())
                        appActivity.firestore?.runTransaction { txn -> decreaseUnread(txn, myUserDocRef3, crUnread) }

                        val myUserDocRef4 = appActivity.firestore?.collection("user")?.document(appActivity.crId.toString())
                            ?.collection("chat")
                            ?.document(chinUserId.toString())

                        appActivity.firestore?.runTransaction { txn -> resetUnread(txn, myUserDocRef4) }
                    }

                }

                Toast.makeText(appActivity.activity, "해당 사용자가 차단되었습니다.", Toast.LENGTH_SHORT).show()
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
        private fun addToBlockList(txn: Transaction,
                                   blockPostDsDoc:DocumentReference?, appActivity: ChatListFragment): Transaction {
            val f = txn.get(blockPostDsDoc!!)
            var c = f.toObject(UserDTO::class.java)
            var dto2 = c?.blockby
            dto2!!.put(appActivity.crId!!, true)
            txn.set(blockPostDsDoc, c!!)
            return txn
        }


        private fun addToChatList(txn: Transaction,
                                  blockPostDsDoc:DocumentReference?, appActivity: ChatListFragment): Transaction {
            val f = txn.get(blockPostDsDoc!!)
            var c = f.toObject(UserDTO::class.java)
            var  dto2 = c?.chatlist
            dto2!!.put(appActivity.crId!!, true)
            txn.set(blockPostDsDoc, c!!)
            return txn
        }

        private fun addToFavoriteList(txn: Transaction,
                                      blockPostDsDoc:DocumentReference?, appActivity: ChatListFragment): Transaction {
            val f = txn.get(blockPostDsDoc!!)
            var c = f.toObject(UserDTO::class.java)
            var dto2 = c?.favlist
            dto2!!.put(appActivity.crId!!, true)
            txn.set(blockPostDsDoc, c!!)
            return txn
        }
        private fun resetUnread(txn: Transaction,
                                docRef:DocumentReference?): Transaction {
            val c2 = txn.get(docRef!!).toObject(TimeDto::class.java)
            c2!!.unread = 0
            txn.set(docRef, c2)
            return txn
        }
        private fun decreaseUnread(txn: Transaction,
                                   docRef:DocumentReference?,crUnread: Int): Transaction {
            var c3 = txn.get(docRef!!).toObject(UserDTO::class.java)
            var dos = c3!!.unread
            c3.unread = dos - crUnread
            txn.set(docRef, c3)
            return txn
        }
        private fun incrementReportCase1(txn: Transaction,
                                         reportpostDocRef:DocumentReference?, dest: String?,
                                         appActivity: ChatListFragment){
            var c = txn.get(reportpostDocRef!!).toObject(ReportDto::class.java)
            if(c ==null){
                var c2 = ReportDto()
                c2.case1 = 1
                c2.id = dest
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c2.date = currentTimeLong.toString()
                c = c2
            }
            else{
                var cnt = c.case1
                c.case1 = cnt!! + 1
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c.date = currentTimeLong.toString()
            }
            txn.set(reportpostDocRef, c)
        }
        private fun incrementReportCase2(txn: Transaction,
                                         reportpostDocRef:DocumentReference?, dest: String?,
                                         appActivity: ChatListFragment){
            var c = txn.get(reportpostDocRef!!).toObject(ReportDto::class.java)
            if(c ==null){
                var c2 = ReportDto()
                c2.case2 = 1
                c2.id = dest
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c2.date = currentTimeLong.toString()
                c = c2
            }
            else{
                var cnt = c.case2
                c.case2 = cnt!! + 1
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c.date = currentTimeLong.toString()
            }
            txn.set(reportpostDocRef, c)
        }

        @JvmStatic
        fun updateChatRedate(tsDoc2: Ref.ObjectRef<DocumentReference?>, date: Ref.ObjectRef<String?>, txn: Transaction): Transaction {
            val c2 = txn.get(tsDoc2.element!!).toObject(UserDTO::class.java)
            c2?.redate = date.element.toString()
            return txn.set(tsDoc2.element!!, c2!!)
        }

        @JvmStatic
        fun addToChatList(ref: Ref.ObjectRef<DocumentReference?>, appActivity: ChatListFragment, txn: Transaction): Transaction =
            addToChatList(txn, ref.element, appActivity)

        @JvmStatic
        fun decreaseUnread(ref: Ref.ObjectRef<DocumentReference?>, crUnread: Ref.IntRef, txn: Transaction): Transaction =
            decreaseUnread(txn, ref.element, crUnread.element)

        @JvmStatic
        fun <T> invokeListener(listener: (T) -> Unit, result: T) {
            listener(result)
        }

        @JvmStatic
        fun openChatRoom(adapter: ChatListAdapter, position: Int, appActivity: ChatListFragment, view: View) {
            adapter.openUserProfile(position, view)
        }

        @JvmStatic
        fun onChatButtonClick(adapter: ChatListAdapter, position: Int, appActivity: ChatListFragment, view: View) {
            adapter.onChatButtonClick(position, view)
        }

        @JvmStatic
        fun onFavoriteClick(adapter: ChatListAdapter, position: Int, appActivity: ChatListFragment, view: View) {
            adapter.onFavoriteClick(position, view)
        }

        @JvmStatic
        fun showReportDialog(adapter: ChatListAdapter, position: Int, appActivity: ChatListFragment, view: View) {
            adapter.showReportDialog(position, appActivity)
        }

        @JvmStatic
        fun onReportCaseChecked(reportcase: Ref.IntRef, group: RadioGroup, checkedId: Int) {
            when (checkedId) {
                R.id.report_case1 -> reportcase.element = 1
                R.id.report_case2 -> reportcase.element = 2
            }
        }

        @JvmStatic
        fun submitReport(reportcase: Ref.IntRef, appActivity: ChatListFragment, chinUserId: String?, alertDialog: AlertDialog, view: View) {
            if (reportcase.element == 0) {
                Toast.makeText(appActivity.activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
            } else {
                val reportpostDocRef = appActivity.firestore?.collection("report")?.document(chinUserId.toString())
                if (reportcase.element == 1) {
                    appActivity.firestore?.runTransaction { txn -> incrementReportCase1(txn, reportpostDocRef, chinUserId, appActivity) }
                } else {
                    appActivity.firestore?.runTransaction { txn -> incrementReportCase2(txn, reportpostDocRef, chinUserId, appActivity) }
                }
                Toast.makeText(appActivity.activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                alertDialog.dismiss()
            }
        }

        @JvmStatic
        fun dismissReportDialog(alertDialog: AlertDialog, view: View) {
            alertDialog.dismiss()
        }

        @JvmStatic
        fun dismissBlockDialog(alertDialog: AlertDialog, view: View) {
            alertDialog.dismiss()
        }
    }


}
