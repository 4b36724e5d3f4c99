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
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.billing.BillingFragment
import app.dto.AskDto
import app.dto.ReportDto
import app.dto.TimeDto
import app.dto.UserDTO
import app.util.DateFormatter
import app.util.FragmentTransactions

import com.google.firebase.auth.FirebaseAuth
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R

import kotlinx.android.synthetic.main.item_chatlist.view.*

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit

class ChatListFragment : Fragment() {
    lateinit var mContext: Context
    var firestore: com.google.firebase.firestore.FirebaseFirestore?=null
    var auth: FirebaseAuth?= null
    var currentUserEmail: String?=null
    var crId : String?=null

    var crNumber : String?=null
    var crSe : String?=null
    var crHeart : Int?=null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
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
        firestore = com.google.firebase.firestore.FirebaseFirestore.d()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = auth?.f_3?.p()
        crId = currentUserEmail?.substringBefore("@")
        firestore = com.google.firebase.firestore.FirebaseFirestore.d()
        var tsDoc2 = firestore?.b("user")?.j(crId.toString())
        val currentDateTime = DateFormatter.format(SimpleDateFormat("yyyyMMddHHmmss"))
        // store the current user's last access time
        firestore?.f { f ->
            val tsDoc2 = tsDoc2
            val dateString = currentDateTime.toString()
            updateChatRedate(f, tsDoc2, dateString)
        }

        firestore?.b("user")?.j(crId.toString())?.a{ q1,q2 ->
            if (q1 == null) { return@a   }
            var c3 = q1?.e(UserDTO::class.java)
            var dos = c3?.heart
            crHeart = dos
        }
        firestore?.b("user")?.j(crId.toString())?.a{ q1,q2->
            if (q2 != null) { return@a   }
            if (q1 != null && q1.a()) {
                var c4 = q1?.e(UserDTO::class.java)
                crNumber = c4?.number
                crSe = c4?.se

            }
        }


        recyclerview.adapter = ChatListAdapter()
        recyclerview.layoutManager = LinearLayoutManager(activity)

         return view
    }

    private fun updateChatRedate(txn: com.google.firebase.firestore.f, tsDoc2: com.google.firebase.firestore.a_2?, date: String?):
            com.google.firebase.firestore.f
    {
        val snapshot2 = txn.a(tsDoc2!!)
        val c2 = snapshot2.e(UserDTO::class.java)
        c2?.redate = date.toString()
        txn.c(tsDoc2, c2!!)
        return txn
    }



    inner class ChatListAdapter() : androidx.recyclerview.widget.RecyclerView.e_2<androidx.recyclerview.widget.RecyclerView.a0_2>(){

        var contentDTOs : ArrayList<TimeDto> = arrayListOf()
        var contentdataList = ArrayList<String>()


        init{
            // chat entries of the current user, ordered by the "last" field
            firestore?.b("user")?.j(crId.toString())?.c("chat")?.e("last", 1)?.a { q, e ->
                this.contentDTOs.clear()
                this.contentdataList.clear()
                if(q == null){return@a}
                for(snapshot in q.b()){
                    val item = snapshot.e(TimeDto::class.java)
                    this.contentDTOs.add(item!!)
                    this.contentdataList.add(snapshot.c())
                }
                notifyDataSetChanged()
            }
        }

        inner class ChatViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.a0_2(view) {}



        override fun onViewRecycled(holder: androidx.recyclerview.widget.RecyclerView.a0_2) {
            super.onViewRecycled(holder)
            com.bumptech.glide.b_2.d(holder.itemView.context).l(com.bumptech.glide.l_2.b_2(holder.itemView))
        }


        override fun onCreateViewHolder(p0: ViewGroup, p1: Int): androidx.recyclerview.widget.RecyclerView.a0_2 {
            val view = LayoutInflater.from(p0.context).inflate(R.layout.item_chatlist, p0, false)
            return ChatViewHolder(view)
        }
        private fun openUserProfile(position: Int, itemView: View) {
            val bundle = Bundle()
            var desId = contentDTOs[position].id
            bundle.putString("desId", desId)
            var userProfileFragment : UserProfileFragment = UserProfileFragment()
            userProfileFragment.arguments= bundle
            var act = activity as MainActivity
            var fm = act.supportFragmentManager
            val ft = FragmentTransactions.begin(fm, fm)
            (activity as MainActivity).supportFragmentManager.N()
            ft.e(userProfileFragment,R.id.main_view)
            ft.c()
            ft.h()
        }


        private fun onChatButtonClick(position: Int, itemView: View) {
            val userId = contentDTOs[position].id
            if (crSe == "남성") {
                val tsDoc = firestore?.b("user")?.j(userId.toString())
                val chatUserId = userId
                tsDoc?.e()?.addOnSuccessListener(ChatStartHandler(this@ChatListFragment, chatUserId))
            } else {
                val tsDoc = firestore?.b("user")?.j(userId.toString())
                firestore?.f { txn -> addToChatList(txn, tsDoc, this@ChatListFragment) }
                val bundle = Bundle()
                var desId = userId.toString()
                bundle.putString("desId", desId)
                var chatRoomFragment : ChatRoomFragment = ChatRoomFragment()
                chatRoomFragment.arguments= bundle
                val act = activity as MainActivity
                val fm = act.supportFragmentManager
                val ft = FragmentTransactions.begin(fm, fm)
                (activity as MainActivity).supportFragmentManager.N()
                ft.e(chatRoomFragment,R.id.main_view)
                ft.h()
            }
        }
        inner class ChatStartHandler(private val owner : ChatListFragment, private val userName: String?) : (n6.f?) -> Unit {
            override operator fun invoke(p1: n6.f?) {
                if (p1==null) return
                val c1 = p1?.e(UserDTO::class.java)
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
                    (owner.activity as MainActivity).supportFragmentManager.N()
                    ft.e(chatRoomFragment,R.id.main_view)
                    ft.h()
                } else {
                    if (owner.crHeart!! > 0) {
                        val inflater = owner.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val view = inflater.inflate(R.layout.popup_finish, null)
                        var alertDialog: AlertDialog= AlertDialog.Builder(owner.mContext).setTitle(userName.toString())
                                .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?" + "\n" + "현재하트 : " + owner.crHeart.toString() + " 개")
                                .setPositiveButton("확인") { dialogInterface, i ->
                                    val chinUserDocRef =
                                        owner.firestore?.b("user")?.j(userName.toString())
                                    owner.firestore?.f { txn -> addToChatList(txn, chinUserDocRef, owner) }
                                    val chinUserDocRef2 =
                                        owner.firestore?.b("user")?.j(owner.crId.toString())
                                    // spend one heart of the current user
                                    owner.firestore?.f { txn ->
                                        val c3 = txn.a(chinUserDocRef2!!).e(UserDTO::class.java)
                                        c3!!.heart = c3.heart - 1
                                        txn.c(chinUserDocRef2, c3)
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
                                    owner.firestore?.b("trans")?.j(date)?.f(f)

                                    val myTsDoc3 =
                                        owner.firestore?.b("user")?.j(owner.crId.toString())
                                            ?.c("chat")
                                            ?.j(userName.toString())

                                    owner.firestore?.f { txn ->
                                        val myTsDoc3 =
                                            myTsDoc3
                                        val snapshot = txn.a(myTsDoc3!!)
                                        val c2 = snapshot.e(TimeDto::class.java)
                                        if (c2 == null) {
                                            val dto = TimeDto()
                                            dto.id = userName
                                            var currentTimeLong = 9999999999999L
                                            currentTimeLong -= System.currentTimeMillis()
                                            dto.last = currentTimeLong.toString()
                                            dto.unread = 0
                                            owner.firestore?.b("user")?.j(owner.crId.toString())
                                                ?.c("chat")
                                                ?.j(userName.toString())
                                                ?.f(dto)

                                            txn.c(myTsDoc3, dto)
                                        } else {
                                            var currentTimeLong = 9999999999999L
                                            currentTimeLong -= System.currentTimeMillis()
                                            c2.last = currentTimeLong.toString()

                                            txn.c(myTsDoc3, c2)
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
                                    (owner.activity as MainActivity).supportFragmentManager.N()
                                    m.e(chatRoomFragment, R.id.main_view)
                                    m.h()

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

        private fun onFavoriteClick(position: Int, itemView: View) {
            val userId = contentDTOs[position].id
            val tsDoc = firestore?.b("user")?.j(userId.toString())
            firestore?.f { txn -> addToFavoriteList(txn, tsDoc, this@ChatListFragment) }
            Toast.makeText(activity, "찜 하였습니다.", Toast.LENGTH_SHORT).show()
        }



        override fun onBindViewHolder(p0: androidx.recyclerview.widget.RecyclerView.a0_2, p1: Int) {
            var x = p0 as ChatViewHolder
            var p4 = x.itemView
            var chinUserId = contentDTOs[p1].id
            var textView_unread = p4.cl_unread
            if(contentDTOs[p1].unread != 0){
                textView_unread.visibility = View.VISIBLE
                if(contentDTOs[p1].unread!! > 100){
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



            firestore?.b("user")?.j(chinUserId.toString())?.a{ q1, e1 ->
                if(q1 != null){
                    if (q1.a()) {
                        var c = q1?.e(UserDTO::class.java)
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
                                    com.bumptech.glide.b_2
                                        .d(mContext.applicationContext)
                                        .o(c?.imgUrl1)
                                        .t(
                                            x1.i_2(),
                                            x1.y()
                                        )
                                        .z(p4.cl_img)
                                }
                            } else {
                                com.bumptech.glide.b_2
                                    .d(mContext.applicationContext)
                                    .n(R.drawable.unauthprofile).t(
                                        x1.i_2(),
                                        x1.y()
                                    )
                                    .z(p4.cl_img)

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
                        }
                        else{
                            p4.cl_login.visibility = View.INVISIBLE
                        }

                    }
                }
            }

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



        private fun showReportDialog(p1: Int?, appActivity: ChatListFragment) {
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
                        val reportpostDocRef = appActivity.firestore?.b("report")?.j(chinUserId.toString())
                        appActivity.firestore?.f { txn -> incrementReportCase1(txn, reportpostDocRef, chinUserId, appActivity) }
                    } else {
                        val reportpostDocRef = appActivity.firestore?.b("report")?.j(chinUserId.toString())
                        appActivity.firestore?.f { txn -> incrementReportCase2(txn, reportpostDocRef, chinUserId, appActivity) }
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

                val myReportDocRef = appActivity.firestore?.b("user")?.j(chinUserId.toString())

                appActivity.firestore?.f { txn -> addToBlockList(txn, myReportDocRef, appActivity) }


                val myUserDocRef2 = appActivity.firestore?.b("user")?.j(appActivity.crId.toString())
                    ?.c("chat")
                    ?.j(userName.toString())

                // subtract the blocked chat's unread count and clear it
                myUserDocRef2?.a { f, e ->
                    if (f == null) return@a
                    val c2 = f.e(TimeDto::class.java)
                    if (c2?.unread != null) {
                        crUnread = c2?.unread!!
                        val myUserDocRef3 = appActivity.firestore?.b("user")?.j(appActivity.crId.toString())
                        appActivity.firestore?.f { txn -> decreaseUnread(txn, myUserDocRef3, crUnread) }

                        val myUserDocRef4 = appActivity.firestore?.b("user")?.j(appActivity.crId.toString())
                            ?.c("chat")
                            ?.j(chinUserId.toString())

                        appActivity.firestore?.f { txn -> resetUnread(txn, myUserDocRef4) }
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

        private fun addToBlockList(txn: com.google.firebase.firestore.f,
                                   blockPostDsDoc:com.google.firebase.firestore.a_2?, appActivity: ChatListFragment): com.google.firebase.firestore.f {
            val f = txn.a(blockPostDsDoc!!)
            var c = f.e(UserDTO::class.java)
            var dto2 = c?.blockby
            dto2!!.put(appActivity.crId!!, true)
            txn.c(blockPostDsDoc, c!!)
            return txn
        }


        private fun addToChatList(txn: com.google.firebase.firestore.f,
                                  blockPostDsDoc:com.google.firebase.firestore.a_2?, appActivity: ChatListFragment): com.google.firebase.firestore.f {
            val f = txn.a(blockPostDsDoc!!)
            var c = f.e(UserDTO::class.java)
            var  dto2 = c?.chatlist
            dto2!!.put(appActivity.crId!!, true)
            txn.c(blockPostDsDoc, c!!)
            return txn
        }

        private fun addToFavoriteList(txn: com.google.firebase.firestore.f,
                                      blockPostDsDoc:com.google.firebase.firestore.a_2?, appActivity: ChatListFragment): com.google.firebase.firestore.f {
            val f = txn.a(blockPostDsDoc!!)
            var c = f.e(UserDTO::class.java)
            var dto2 = c?.favlist
            dto2!!.put(appActivity.crId!!, true)
            txn.c(blockPostDsDoc, c!!)
            return txn
        }
        private fun resetUnread(txn: com.google.firebase.firestore.f,
                                docRef:com.google.firebase.firestore.a_2?): com.google.firebase.firestore.f {
            val c2 = txn.a(docRef!!).e(TimeDto::class.java)
            c2!!.unread = 0
            txn.c(docRef, c2)
            return txn
        }
        private fun decreaseUnread(txn: com.google.firebase.firestore.f,
                                   docRef:com.google.firebase.firestore.a_2?,crUnread: Int): com.google.firebase.firestore.f {
            var c3 = txn.a(docRef!!).e(UserDTO::class.java)
            var dos = c3!!.unread
            c3.unread = dos - crUnread
            txn.c(docRef, c3)
            return txn
        }
        private fun incrementReportCase1(txn: com.google.firebase.firestore.f,
                                         reportpostDocRef:com.google.firebase.firestore.a_2?, dest: String?,
                                         appActivity: ChatListFragment){
            var c = txn.a(reportpostDocRef!!).e(ReportDto::class.java)
            if(c ==null){
                var c2 = ReportDto()
                c2.case1 = 1
                c2.id = dest
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c2.date = currentTimeLong.toString()
                appActivity.firestore?.b("report")?.j(dest.toString())?.f(c2)
                c = c2
            }
            else{
                var cnt = c.case1
                c.case1 = cnt!! + 1
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c.date = currentTimeLong.toString()
            }
            txn.c(reportpostDocRef, c)
        }
        private fun incrementReportCase2(txn: com.google.firebase.firestore.f,
                                         reportpostDocRef:com.google.firebase.firestore.a_2?, dest: String?,
                                         appActivity: ChatListFragment){
            var c = txn.a(reportpostDocRef!!).e(ReportDto::class.java)
            if(c ==null){
                var c2 = ReportDto()
                c2.case2 = 1
                c2.id = dest
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c2.date = currentTimeLong.toString()
                appActivity.firestore?.b("report")?.j(dest.toString())?.f(c2)
                c = c2
            }
            else{
                var cnt = c.case2
                c.case2 = cnt!! + 1
                var currentTimeLong = 9999999999999L
                currentTimeLong -= System.currentTimeMillis()
                c.date = currentTimeLong.toString()
            }
            txn.c(reportpostDocRef, c)
        }

    }


}
