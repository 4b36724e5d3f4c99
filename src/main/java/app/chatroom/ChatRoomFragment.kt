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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingFragment
import app.billing.ImageViewerFragment
import app.dto.ChatDto
import app.dto.ReportDto
import app.dto.TransDTO
import app.dto.UserDTO
import app.dto.UserdataDTO
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatRoomFragment : Fragment() {
    var crId: String? = null
    var crName: String? = null
    var crNumber : String? = null
    var crHeart: Int? = null
    var crSe: String? = null

    var desview : String? = null
    var desId: String? = null
    var desNumber : String? = null
    var desImg: String? = null
    var desName: String? = null

    var arFrag: String? = null


    var firestore: FirebaseFirestore? = null
    var auth: FirebaseAuth? = null
    var currentUserEmail: String? = null
    lateinit var mContext: Context

    var pointoncheck1 = false
    var heartcheck = false
    var imgcheck = false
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
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = desId
            transaction.set(documentReference, dto!!)
        }
        firestore?.collection("userdata")?.document(desId.toString())?.addSnapshotListener{
                value,e ->
            if(value == null){
                return@addSnapshotListener
            }else{
                var dto = value.toObject(UserdataDTO::class.java)
                desview = dto?.view
            }
        }

        firestore?.collection("user")?.document(crId.toString())?.addSnapshotListener{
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
                block = dto?.blockby?.get(desId) == true
            }
        }

        firestore?.collection("user")?.document(desId.toString())?.addSnapshotListener{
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
                        Glide.with(mContext.applicationContext).o(dto.imgUrl1)
                            .t(x1.i_2(), x1.y()).into(chat_topimg)
                    }
                }else{
                    Glide.with(mContext.applicationContext).n(R.drawable.unauthprofile)
                        .t(x1.i_2(), x1.y()).into(chat_topimg)
                }
                chat_topname.setText(dto?.nickname)
            }
        }


        // mark the partner's unread messages to this user as read
        firestore?.collection("user")?.document(desId.toString())?.collection("chat")?.document(crId.toString())?.collection("chating")
            ?.i(false,"readstate")?.c()?.addOnSuccessListener {
              for(chat in it.documents){
                  var dto_a = chat.toObject(ChatDto::class.java)!!

                  if(!dto_a.readstate!!){
                      dto_a.readstate = true
                      firestore?.collection("user")?.document(desId.toString())?.collection("chat")
                          ?.document(crId.toString())?.collection("chating")?.document(chat.id)?.set(dto_a)
                  }
              }
            }?.addOnFailureListener{

            }

        chat_topimg.setOnClickListener{
            if(imgcheck){
                val bundle = Bundle()
                bundle.putString("imgurl", desImg)
                val imageViewer = ImageViewerFragment()
                imageViewer.arguments = bundle
                imageViewer.setStyle(1, android.R.style.Theme_NoTitleBar_Fullscreen)
                imageViewer.show(requireActivity().supportFragmentManager, "tag")
            }
        }

       firestore?.collection("userdata")?.document(crId.toString())?.addSnapshotListener{
                value,e ->
            if(value == null){
                return@addSnapshotListener
            }else{
                val dto = value.toObject(UserdataDTO::class.java)
                var map = dto?.heartlist!!
                if(!map.containsKey(desId.toString()) && pointoncheck1 && crSe == "여성"){
                    heartcheck = true
                }
            }
        }


        chat_back.setOnClickListener{
            val chatListFragment = ChatListFragment()
            val fragmentTransaction = (activity as MainActivity).supportFragmentManager.beginTransaction()
            (activity as MainActivity).supportFragmentManager.N()
            fragmentTransaction.e(chatListFragment, R.id.main_view)
            fragmentTransaction.h()
            var tsoutDoc = firestore?.collection("userdata")?.document(crId.toString())
            firestore?.runTransaction{transaction ->
                val dto = transaction[tsoutDoc!!].toObject(UserdataDTO::class.java)!!
                dto.view = ""
                transaction.set(tsoutDoc, dto)
            }
        }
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
                var tsDoc = firestore?.collection("user")?.document(desId.toString())
                firestore?.runTransaction{transaction ->
                    val dto = transaction[tsDoc!!].toObject(UserDTO::class.java)!!
                    dto.blockby.put(crId!!, true)
                    transaction.set(tsDoc, dto)
                }
                Toast.makeText(mContext, "\ud574\ub2f9 \uc0ac\uc6a9\uc790\uac00 \ucc28\ub2e8\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
                var tsoutDoc = firestore?.collection("userdata")?.document(crId.toString())
                firestore?.runTransaction{transaction ->
                    val dto = transaction[tsoutDoc!!].toObject(UserdataDTO::class.java)!!
                    dto.view = ""
                    transaction.set(tsoutDoc, dto)
                }
                val chatListFragment = ChatListFragment()
                val fragmentTransaction = (activity as MainActivity).supportFragmentManager.beginTransaction()
                (activity as MainActivity).supportFragmentManager.N()
                fragmentTransaction.e(chatListFragment, R.id.main_view)
                fragmentTransaction.h()
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setView(popupView)
            dialog.show()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        chat_report.setOnClickListener{
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_report, null)
            val dialog = AlertDialog.Builder(mContext).create()
            val report_radiog: RadioGroup = popupView.findViewById(R.id.report_radiog)
            val report_back: TextView = popupView.findViewById(R.id.report_back)
            val report_rport: TextView = popupView.findViewById(R.id.report_rport)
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
                        var tsDoc = firestore?.collection("report")?.document(desId.toString())
                        firestore?.runTransaction{transaction ->
                            var dto = transaction[tsDoc!!].toObject(ReportDto::class.java)
                            if(dto == null){
                                dto = ReportDto()
                                dto.case1 = 1
                                dto.id = desId
                                dto.date = (9999999999999L - System.currentTimeMillis()).toString()
                                firestore?.collection("report")?.document(desId.toString())?.set(dto)
                            }else{
                                dto.case1 = dto.case1!! + 1
                                dto.date = (9999999999999L - System.currentTimeMillis()).toString()
                            }
                            transaction.set(tsDoc, dto)
                        }
                    }else{
                        var tsDoc = firestore?.collection("report")?.document(desId.toString())
                        firestore?.runTransaction{transaction ->
                            var dto = transaction[tsDoc!!].toObject(ReportDto::class.java)
                            if(dto == null){
                                dto = ReportDto()
                                dto.case2 = 1
                                dto.id = desId
                                dto.date = (9999999999999L - System.currentTimeMillis()).toString()
                                firestore?.collection("report")?.document(desId.toString())?.set(dto)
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
        chat_fav.setOnClickListener{
            var tsDoc = firestore?.collection("user")?.document(desId.toString())
            firestore?.runTransaction{transaction ->
                val dto = transaction[tsDoc!!].toObject(UserDTO::class.java)!!
                dto.favlist.put(crId!!, true)
                transaction.set(tsDoc, dto)
            }
            Toast.makeText(mContext, "\ucc1c \ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show()
        }
        chat_gift.setOnClickListener{
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_gift, null)
            val dialog = AlertDialog.Builder(mContext).create()
            val giftrg: RadioGroup = popupView.findViewById(R.id.giftrg)
            val gift_back: TextView = popupView.findViewById(R.id.gift_back)
            val gift_btn: TextView = popupView.findViewById(R.id.gift_btn)
            val gift_hearttxt: TextView = popupView.findViewById(R.id.gift_heart)
            var gift_heart = 0
            giftrg.setOnCheckedChangeListener{ group, checkedId ->
                when(checkedId){
                    R.id.g1 -> gift_heart = 3
                    R.id.g2 -> gift_heart = 10
                    R.id.g3 -> gift_heart = 30
                }
            }
            gift_hearttxt.setText(crHeart.toString())
            gift_back.setOnClickListener{
                dialog.dismiss()
            }
            gift_btn.setOnClickListener{
                if(gift_heart == 0){
                    Toast.makeText(mContext, "\uc120\ubb3c \uc218\ub7c9\uc744 \uc120\ud0dd \ud574 \uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show()
                }else{
                    if(crHeart!! < gift_heart){
                        val finishInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val finishView = finishInflater.inflate(R.layout.popup_finish, null)
                        val finishDialog = AlertDialog.Builder(mContext)
                            .setTitle("\ud558\ud2b8\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4.")
                            .setMessage("\ud558\ud2b8\ub97c \uad6c\uc785 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?")
                            .setPositiveButton("\ud558\ud2b8\uad6c\uc785"){ _, _ ->
                                val billing = BillingFragment()
                                billing.setStyle(1, android.R.style.Theme_NoTitleBar_Fullscreen)
                                billing.show(requireActivity().supportFragmentManager, "tag")
                            }
                            .setNeutralButton("\ucde8\uc18c"){ _, _ -> }
                            .create()
                        finishDialog.setView(finishView)
                        finishDialog.show()
                    }else{
                        // move the gifted hearts from the sender to the receiver
                        var tsccDoc = firestore?.collection("user")?.document(crId.toString())
                        firestore?.runTransaction{transaction ->
                            val dto = transaction[tsccDoc!!].toObject(UserDTO::class.java)!!
                            dto.heart = dto.heart - gift_heart
                            transaction.set(tsccDoc, dto)
                        }
                        var tscdDoc = firestore?.collection("user")?.document(desId.toString())
                        firestore?.runTransaction{transaction ->
                            val dto = transaction[tscdDoc!!].toObject(UserDTO::class.java)!!
                            dto.heart = dto.heart + gift_heart
                            transaction.set(tscdDoc, dto)
                        }
                        val date = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                        // reversed timestamps so newer records sort first
                        val transId = (9999999999998L - System.currentTimeMillis()).toString()
                        val trans = TransDTO()
                        trans.id = crId
                        trans.dataid = crNumber
                        trans.explain1 = "\ud558\ud2b8\uc120\ubb3c : " + desId
                        trans.explain2 = "-" + gift_heart
                        trans.date = date
                        firestore?.collection("trans")?.document(transId)?.set(trans)
                        val receivedTrans = TransDTO()
                        val receivedTransId = (9999999999999L - System.currentTimeMillis()).toString()
                        receivedTrans.id = desId
                        receivedTrans.dataid = desNumber
                        receivedTrans.explain1 = "\uc120\ubb3c\ubc1b\uc74c : " + crId
                        receivedTrans.explain2 = "+" + gift_heart
                        receivedTrans.date = date
                        firestore?.collection("trans")?.document(receivedTransId)?.set(receivedTrans)
                        val time = 9999999999999L - System.currentTimeMillis()
                        val chatDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date())
                        val contentDTO = ChatDto()
                        contentDTO.senderid = crId
                        contentDTO.receiverid = desId
                        contentDTO.date = chatDate
                        contentDTO.message = "\ud558\ud2b8" + gift_heart + "\uac1c \uc120\ubb3c!"
                        contentDTO.readstate = desview == crId
                        contentDTO.heartgift = gift_heart
                        firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                            ?.document(desId.toString())?.collection("chating")?.document(time.toString())?.set(contentDTO)
                        val receiverDTO = ChatDto()
                        receiverDTO.senderid = crId
                        receiverDTO.receiverid = desId
                        receiverDTO.date = chatDate
                        receiverDTO.message = "\ud558\ud2b8" + gift_heart + "\uac1c \uc120\ubb3c!"
                        receiverDTO.readstate = desview == crId
                        receiverDTO.heartgift = gift_heart
                        firestore?.collection("user")?.document(desId.toString())?.collection("chat")
                            ?.document(crId.toString())?.collection("chating")?.document(time.toString())?.set(contentDTO)
                    }
                    dialog.dismiss()
                }
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setView(popupView)
            dialog.show()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        chat_out.setOnClickListener{
            if(crSe == "남성"){
                firestore?.collection("userdata")?.document(desId.toString())?.get()?.addOnSuccessListener {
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
                    (activity as MainActivity).supportFragmentManager.N()
                    fragmentTransaction.e(chatListFragment, R.id.main_view)
                    fragmentTransaction.h()
                }
            }else{
                val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = inflater.inflate(R.layout.popup_finish, null)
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
                        (activity as MainActivity).supportFragmentManager.N()
                        fragmentTransaction.e(chatListFragment, R.id.main_view)
                        fragmentTransaction.h()
                    }
                    .setNeutralButton("\ucde8\uc18c"){ _, _ -> }
                    .create()
                dialog.setView(popupView)
                dialog.show()
            }
        }
        chat_shop.setOnClickListener{
            val billing = BillingFragment()
            billing.setStyle(1, android.R.style.Theme_NoTitleBar_Fullscreen)
            billing.show(requireActivity().supportFragmentManager, "tag")
        }
        main_chatroom_send.setOnClickListener{
            if(main_chatroom_sendtxt.text.isNotEmpty()){
                if(heartcheck) {
                    // first message to this partner earns one point
                    var tscrDoc = firestore?.collection("user")?.document(crId.toString())
                    firestore?.runTransaction { transaction ->
                        val dto = transaction[tscrDoc!!].toObject(UserDTO::class.java)!!
                        dto.heart = dto.heart + 1
                        transaction.set(tscrDoc, dto)
                    }
                    val date = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                    val trans = TransDTO()
                    trans.id = crId
                    trans.dataid = crNumber
                    trans.explain1 = "\ud3ec\uc778\ud2b8 : " + desId
                    trans.explain2 = "+1"
                    trans.date = date
                    val transId = (9999999999999L - System.currentTimeMillis()).toString()
                    firestore?.collection("trans")?.document(transId)?.set(trans)
                    var tschatDoc = firestore?.collection("userdata")?.document(crId.toString())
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
                    heartcheck = false
                }
                var message = main_chatroom_sendtxt.text.toString()
                firestore?.collection("manager")?.document("banword")?.get()?.addOnSuccessListener {
                    if(block){
                        Toast.makeText(mContext, "차단 상태", Toast.LENGTH_SHORT).show()
                    }else{
                        val time = 9999999999999L - System.currentTimeMillis()
                        val contentDTO = ChatDto()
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
        val manager = LinearLayoutManager(activity)
        manager.reverseLayout = true
        chatroom_recyclerview.setLayoutManager(manager)
        chatroom_recyclerview.setAdapter(ChatAdapter())

        return layout

    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    override fun onDestroyView() {
        super.onDestroyView()
        var documentReference = firestore?.collection("userdata")?.document(crId.toString())
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = ""
            transaction.set(documentReference, dto!!)
        }

    }

    override fun onPause() {
        super.onPause()
        var documentReference = firestore?.collection("userdata")?.document(crId.toString())
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = ""
            transaction.set(documentReference, dto!!)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).getMainTopRecomLayout().setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).getMainTopFavList().setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).getMainTopChatList().setBackgroundResource(R.drawable.util_btn_yellow)
        (activity as MainActivity).getMainTopProfile().setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).getMainTopSearch().setBackgroundResource(R.drawable.util_btn_gray)


        var documentReference = firestore?.collection("userdata")?.document(crId.toString())
        firestore?.runTransaction{transaction ->
            var dto = transaction[documentReference!!].toObject(UserdataDTO::class.java)
            dto?.view = desId
            transaction.set(documentReference, dto!!)
        }
        firestore?.collection("user")?.document(crId.toString())?.collection("chat")?.document(desId.toString())?.get()?.addOnSuccessListener {  }
    }

    override fun onStart() {
        super.onStart()
        Glide.with(this).q()
    }

    inner class ChatAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var contentDTOs: ArrayList<ChatDto> = arrayListOf()
        var contentdataList: ArrayList<String> = arrayListOf()

        init {
            firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                ?.document(desId.toString())?.collection("chating")?.e("date", 2)
                ?.a{
                        value,e ->
                    contentDTOs.clear()
                    contentdataList.clear()
                    if(value == null){
                        return@a
                    }else{
                        for(dataSnapshot in value.documents){
                            val dto = dataSnapshot.toObject(ChatDto::class.java)
                            contentDTOs.add(dto!!)
                            contentdataList.add(dataSnapshot.id)
                        }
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

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int,) {
            val view = (holder as ChatViewHolder).itemView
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
            chat_layout1?.setVisibility(View.GONE)
            chat_layout2?.setVisibility(View.GONE)
            chat_layout3?.setVisibility(View.GONE)
            chat_unread?.setVisibility(View.INVISIBLE)

            if (contentDTOs[i].heartgift == 0) {
                if(contentDTOs[i].senderid == crId) {
                    chat_layout1?.setVisibility(View.GONE)
                    chat_layout2?.setVisibility(View.VISIBLE)
                    chat_txt2?.setText(contentDTOs[i].message)
                    chat_date2?.setText(contentDTOs[i].date)
                    if(contentDTOs[i].readstate == false){
                        chat_unread?.setVisibility(View.VISIBLE)
                    }else{
                        chat_unread?.setVisibility(View.INVISIBLE)
                    }
                }else{
                    chat_layout2?.setVisibility(View.GONE)
                    chat_layout1?.setVisibility(View.VISIBLE)
                    if(imgcheck){
                        Glide.with(mContext).o(desImg)
                            .t(x1.i_2(), x1.y()).into(chat_img!!)
                    }else{
                        Glide.with(mContext).n(R.drawable.unauthprofile)
                            .t(x1.i_2(), x1.y()).into(chat_img!!)
                    }
                    chat_name?.setText(desName)
                    chat_txt1?.setText(contentDTOs[i].message)
                    chat_date1?.setText(contentDTOs[i].date)
                }
            }else{
                chat_layout3?.setVisibility(View.VISIBLE)
                chat_txt3?.setText(contentDTOs[i].message)
                chat_date3?.setText(contentDTOs[i].date)
            }
        }

        override fun getItemCount(): Int {
            return contentDTOs.size
        }
    }
}
