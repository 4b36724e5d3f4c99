/*
 * Shows another user's profile, chosen by the "desId" argument, alongside live data about the
 * signed-in viewer, and lets the viewer favorite, report, block or start a chat with that user.
 * onCreateView binds the views and then sets up three data sources: a snapshot listener on the
 * viewer's own "user" document (fills crHeart and crNumber), a one-time read of that same document
 * (fills crSe and the large photo), and a listener on the target's document that renders the
 * profile. Click handlers later read those shared fields and start their own Firestore
 * transactions on "user", "report" and "trans". onDestroyView removes the listeners, and onStart
 * and onStop resume and pause this fragment's Glide requests.
 */
package app.chatroom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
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
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import app.billing.BillingFragment
import app.billing.ImageViewerFragment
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
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Transaction
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Most state lives in public fields that Firestore callbacks fill and click handlers read later,
 * so a handler that fires before its callback has arrived sees null or false values.
 */
class UserProfileFragment : Fragment() {

    /**
     * Document id of the profile being shown. Every target path is built with desId.toString(), so
     * a missing argument becomes the text "null".
     */
    var desId: String? = null
    /**
     * Assigned in onAttach, which runs before onCreateView, so Glide loads, toasts and dialogs
     * that use it find it initialized while the fragment is attached.
     */
    lateinit var mContext: Context

    var auth: FirebaseAuth? = null
    var currentUserEmail: String? = null
    var firestore: FirebaseFirestore? = null
    /**
     * The part of the signed-in email before "@", or the whole email when there is no "@". It
     * serves as the viewer's own document id and as the key written into the target's favlist,
     * blockby and chatlist maps.
     */
    var crId: String? = null
    /**
     * Viewer's heart count, kept current by onCrSnapshot. onChatButtonClick compares it with zero
     * before offering a paid chat.
     */
    var crHeart: Int? = null

    /**
     * Copied by onCrSnapshot and stored as dataid in the record written to "trans" when a heart is
     * spent.
     */
    var crNumber: String? = null
    private lateinit var main_uf_back: TextView
    private lateinit var main_uf_layout: LinearLayout
    private lateinit var main_uf_img1: ImageView
    private lateinit var main_uf_img2: ImageView
    private lateinit var main_uf_img3: ImageView
    private lateinit var main_uf_fav: ImageView
    private lateinit var main_uf_login: TextView
    private lateinit var main_uf_report: TextView
    private lateinit var main_uf_block: TextView
    private lateinit var main_uf_se: TextView
    private lateinit var main_uf_age: TextView
    private lateinit var main_uf_name: TextView
    private lateinit var main_uf_region: TextView
    private lateinit var main_uf_smoke: TextView
    /**
     * Set by the one-time read in onCreateView. onChatButtonClick compares it with a fixed value
     * to choose between the heart-charging path and the free path.
     */
    var crSe: String? = null
    private lateinit var main_uf_state: TextView
    private lateinit var main_uf_drink: TextView
    private lateinit var main_uf_body: TextView
    private lateinit var main_uf_chat: TextView
    private lateinit var main_uf_img: ImageView
    /**
     * Photo URLs of the target. A tap on the matching circle passes the URL to
     * ImageViewerFragment.
     */
    var imgurl1: String? = null
    var imgurl2: String? = null
    var imgurl3: String? = null
    /**
     * Set to true once onUserSnapshot sees the matching check flag equal to 1. Nothing here sets
     * them back to false, and openImage1 to openImage3 act only while their flag is true.
     */
    var imgurl1c: Boolean = false
    var imgurl2c: Boolean = false
    var imgurl3c: Boolean = false
    /**
     * Unread count read from the viewer's chat document with the target during a block, then
     * subtracted from the viewer's total.
     */
    var crUnread: Int?= null
    // live listeners of this view, removed when the view is destroyed
    private val listeners = ArrayList<ListenerRegistration?>()
    /**
     * The order matters here. crId is derived before any listener or read that uses it as a
     * document id, and all views are bound before a callback can write into them. Both snapshot
     * registrations go into listeners so onDestroyView can remove them; the one-time get is not
     * tracked.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.fragment_main_userpfofile,
            viewGroup,
            false
        )
        desId = arguments?.getString("desId")
        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        currentUserEmail = this.auth?.currentUser?.email
        crId = currentUserEmail?.let { it.substringBefore("@") }
        main_uf_layout = view.findViewById(R.id.main_uf_layout)
        main_uf_img1 = view.findViewById(R.id.main_uf_img1)
        main_uf_img2 = view.findViewById(R.id.main_uf_img2)
        main_uf_img3 = view.findViewById(R.id.main_uf_img3)
        main_uf_fav = view.findViewById(R.id.main_uf_fav)
        main_uf_login = view.findViewById(R.id.main_uf_login)
        main_uf_report = view.findViewById(R.id.main_uf_report)
        main_uf_block = view.findViewById(R.id.main_uf_block)
        main_uf_se = view.findViewById(R.id.main_uf_se)
        main_uf_age = view.findViewById(R.id.main_uf_age)
        main_uf_name = view.findViewById(R.id.main_uf_name)
        main_uf_region = view.findViewById(R.id.main_uf_region)
        main_uf_smoke = view.findViewById(R.id.main_uf_smoke)
        main_uf_state = view.findViewById(R.id.main_uf_state)
        main_uf_drink = view.findViewById(R.id.main_uf_drink)
        main_uf_body = view.findViewById(R.id.main_uf_body)
        main_uf_chat = view.findViewById(R.id.main_uf_chat)
        main_uf_img = view.findViewById(R.id.main_uf_img)
        main_uf_back = view.findViewById(R.id.main_uf_back)
        main_uf_back.setOnClickListener { goBack(it) }
        listeners += firestore?.collection("user")?.document(crId.toString())
            ?.addSnapshotListener { snapshot, _ -> onCrSnapshot(snapshot) }
        // crSe is assigned before the image check, so it is set even when the early return below
        // skips the photo.
        firestore?.collection("user")?.document(crId.toString())?.get()
            ?.addOnSuccessListener { snapshot ->
                if (snapshot.exists()) {
                    val user = snapshot.toObject(UserDTO::class.java)
                    crSe = user?.se
                    // A check of 1 with a URL loads the photo, and any other check value shows the
                    // unauthprofile drawable. A check of 1 with a null URL leaves main_uf_img
                    // unchanged.
                    if (user?.imgUrl1check == 1) {
                        if(user.imgUrl1==null)
                            return@addOnSuccessListener
                        Glide.with(mContext)
                            .load(user.imgUrl1)
                            .transform(CenterCrop())
                            .into(main_uf_img)
                    } else {
                        Glide.with(mContext)
                            .load(R.drawable.unauthprofile)
                            .transform(CenterCrop())
                            .into(main_uf_img)
                    }
                }
            }
        // Every change to the target's document re-runs onUserSnapshot, which rewrites the whole
        // profile.
        listeners += firestore?.collection("user")?.document(desId.toString())
            ?.addSnapshotListener { snapshot, _ -> onUserSnapshot(snapshot) }

        // All three photo taps go to methods that do nothing until the matching imgurl flag is
        // true.
        main_uf_img1.setOnClickListener { openImage1(it) }

        main_uf_img2.setOnClickListener { clicked -> openImage2(clicked) }
        main_uf_img3.setOnClickListener { openImage3(it) }

        main_uf_fav.setOnClickListener { addToFavorites(it) }

        main_uf_report.setOnClickListener { showReportDialog(it) }

        main_uf_block.setOnClickListener { showBlockDialog(it) }

        main_uf_chat.setOnClickListener { onChatButtonClick(it) }

        return view
    }

    /**
     * Hands the back label to the activity's back handling, so leaving follows whatever back stack
     * the activity holds.
     */
    private fun goBack(view: View) =
        requireActivity().onBackPressed()

    /**
     * A snapshot of a missing document yields a null user, which sets both crHeart and crNumber to
     * null.
     */
    private fun onCrSnapshot(snapshot: DocumentSnapshot?) {
            if (snapshot == null) return
            val user = snapshot.toObject(UserDTO::class.java)
            crHeart = user?.heart
            crNumber = user?.number
    }

    /**
     * Returns early while the target document is absent, so main_uf_layout keeps its
     * layout-defined visibility until a document exists. API 26 is required because calculateAge
     * uses LocalDate. Photo slots share one rule: a check flag of 1 loads the URL with center and
     * circle crops. Otherwise the first slot shows the placeholder, while the second and third
     * slots are hidden.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun onUserSnapshot(snapshot: DocumentSnapshot?) {
        if (snapshot == null || !snapshot.exists()) return
        val dto = snapshot.toObject(UserDTO::class.java)
        if (dto?.imgUrl1check == 1) {
            imgurl1c=true
            if(dto.imgUrl1!=null) {
                imgurl1 = dto.imgUrl1
                Glide.with(mContext).load(dto.imgUrl1).transform(CenterCrop(), CircleCrop()).into(main_uf_img1)
            }
        } else {
                Glide.with(mContext).load(R.drawable.unauthprofile).transform(CenterCrop(), CircleCrop()).into(main_uf_img1)
        }

        // Only an empty string hides the slot directly. A null URL or null dto differs from "" and
        // falls through to the check test, which then fails and also hides the slot.
        if (dto?.imgUrl2 != "") {
            if (dto?.imgUrl2check == 1) {
                imgurl2c=true
                imgurl2 = dto.imgUrl2
                Glide.with(mContext).load(dto.imgUrl2).transform(CenterCrop(), CircleCrop()).into(main_uf_img2)
            } else {
                main_uf_img2.visibility = View.GONE
            }
        } else {
            main_uf_img2.visibility = View.GONE
        }
        if (dto?.imgUrl3 != "") {
            if (dto?.imgUrl3check == 1) {
                imgurl3c=true
                imgurl3 = dto.imgUrl3
                Glide.with(mContext).load(dto.imgUrl3).transform(CenterCrop(), CircleCrop()).into(main_uf_img3)
            } else {
                main_uf_img3.visibility = View.GONE
            }
        } else {
            main_uf_img3.visibility = View.GONE
        }

        // The pattern must match redate exactly or parse throws. A null redate fails at the !!
        // before parsing starts.
        val format = SimpleDateFormat("yyyyMMddHHmmss")

        val loginDate = format.parse(dto?.redate!!)

        val now = Date()

        val diff = now.time - loginDate!!.time
        // The absolute difference makes a future login time count the same as a past one.
        // toMinutes truncates, so 4 minutes 59 seconds gives 4 and shows the label, while exactly
        // 5 minutes hides it.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(diff))

        // Shown as online when the last login was less than five minutes ago
        if (minutes < 5) {
            main_uf_login.text = "접속중"
        } else {
            // INVISIBLE keeps the label's space in the layout, so neighbouring views do not shift.
            main_uf_login.visibility = View.INVISIBLE
        }
        main_uf_se.text = "(${dto?.se})"
        // year is stored as a string, so a non-numeric value throws NumberFormatException here.
        val age = calculateAge(Integer.parseInt(dto?.year!!))
        main_uf_age.text = age.toString()
        main_uf_name.text = dto?.nickname
        main_uf_region.text = dto?.region1.toString() + " " + dto?.region2.toString()
        // state and smoke test only for "1" and map every other value, null included, to the
        // second label. drink maps "1" and "2" and sends anything else to the third label.
        if (dto?.state == "1") {
            main_uf_state.text = "돌싱"
        } else {
            main_uf_state.text = "미혼"
        }
        if (dto?.smoke == "1") {
            main_uf_smoke.text = "흡연"
        } else {
            main_uf_smoke.text = "금연"
        }
        if (dto?.drink == "1") {
            main_uf_drink.text = "좋아함"
        } else if (dto?.drink == "2") {
            main_uf_drink.text = "싫어함"
        } else {
            main_uf_drink.text = "보통"
        }
        // Codes "1" to "5" each pick a label, and any other value, such as null or "6", falls to
        // the last one.
        if (dto?.body == "1") {
            main_uf_body.text = "마른편"
        } else if (dto?.body == "2") {
            main_uf_body.text = "보통"
        } else if (dto?.body == "3") {
            main_uf_body.text = "통통함"
        } else if (dto?.body == "4") {
            main_uf_body.text = "우람함"
        } else if (dto?.body == "5") {
            main_uf_body.text = "글래머"
        } else {
            main_uf_body.text = "근육질"
        }
        // The layout becomes visible only after every field is filled, so the first render never
        // shows a partly filled profile.
        main_uf_layout.visibility = View.VISIBLE
    }

    /**
     * Only calendar years are compared, so month and day are ignored: a birth year 30 below the
     * current one gives 30 even before the birthday.
     */
    private fun calculateAge(year: Int): Int = (LocalDate.now().year - year)

    /**
     * Opens the full-screen viewer with the URL under the "imgurl" key, or does nothing while
     * imgurl1c is false.
     */
    private fun openImage1(view: View) {
        if(imgurl1c) {
            val bundle = Bundle()
            bundle.putString("imgurl", imgurl1)
            val viewer = ImageViewerFragment()
            viewer.arguments = bundle
            viewer.setStyle(
                ImageViewerFragment.STYLE_NO_TITLE,
                android.R.style.Theme_NoTitleBar_Fullscreen
            )
            viewer.show(requireActivity().supportFragmentManager, "tag")
        }
    }

    /**
     * Same flow as openImage1 for the second photo. The view parameter is nullable and is not
     * read.
     */
    private fun openImage2(view: View?) {
        if(imgurl2c) {
            val bundle = Bundle()
            bundle.putString("imgurl", imgurl2)
            val viewer = ImageViewerFragment()
            viewer.arguments = bundle
            viewer.setStyle(
                ImageViewerFragment.STYLE_NO_TITLE,
                android.R.style.Theme_NoTitleBar_Fullscreen
            )
            viewer.show(requireActivity().supportFragmentManager, "tag")
        }
    }

    private fun openImage3(view: View) {
        if(imgurl3c){
        val bundle = Bundle()
        bundle.putString("imgurl", imgurl3)
        val viewer = ImageViewerFragment()
        viewer.arguments = bundle
        viewer.setStyle(
            ImageViewerFragment.STYLE_NO_TITLE,
            android.R.style.Theme_NoTitleBar_Fullscreen
        )
        viewer.show(requireActivity().supportFragmentManager, "tag")
    }}

    /**
     * The toast appears only when the transaction succeeds; a failure shows nothing.
     */
    private fun addToFavorites(view: View) {
        val tsDoc = firestore?.collection("user")?.document(desId.toString())
        firestore?.runTransaction { transaction -> addFavoriteTransaction(tsDoc!!, transaction) }
            ?.addOnSuccessListener { Toast.makeText(mContext, "찜 하였습니다.", Toast.LENGTH_SHORT).show() }
    }
    /**
     * Reads the target inside the transaction, adds crId to favlist and writes the whole object
     * back, so a concurrent change to the document makes Firestore retry this body. Putting an
     * existing key again just stores true, so repeated taps leave a single entry.
     */
    private fun addFavoriteTransaction(tsDoc: DocumentReference, transaction: Transaction): Transaction {
        val user = transaction.get(tsDoc).toObject(UserDTO::class.java)!!
        val map = user.favlist
        map.put(crId!!, true)
        transaction.set(tsDoc, user)
        return transaction
    }
    /**
     * reportCase starts at 0 and is captured by both the radio listener and the submit label, so
     * the value submitted is the option checked last.
     */
    private fun showReportDialog(view: View) {
        val desUid = desId
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_report, null)
        var reportCase=0
        val dialog = AlertDialog.Builder(mContext).create()

        val radioGroup: RadioGroup = popupView.findViewById(R.id.report_radiog)

        // The listener updates reportCase through a setter lambda because onReportCaseChecked
        // cannot assign to this local directly.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            onReportCaseChecked(checkedId, { number -> reportCase = number })
        }

        val back: TextView = popupView.findViewById(R.id.report_back)

        back.setOnClickListener { clicked ->
            dismissReportDialog(dialog, clicked)
        }

        val report: TextView = popupView.findViewById(R.id.report_rport)

        report.setOnClickListener { clicked ->
            submitReport(reportCase, desUid, dialog, clicked)
        }
        // Window features must be requested before show(), so this call comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setView(popupView)
        dialog.show()

        // Replaces the default dialog frame with a transparent one, so only popupView is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Maps the checked radio id to case 1 or 2. Any other id leaves reportCase as it was.
     */
    private fun onReportCaseChecked(checkedId: Int, setCase: (Int) -> Unit) {
        when (checkedId) {
            R.id.report_case1 -> setCase(1)

            R.id.report_case2 -> setCase(2)
        }
    }

    // Static entries for the helper classes of app/chatroom; each does what the inline listener of the same step does.
    companion object {
    /**
     * The view argument is accepted only to match the click listener call and is not read.
     */
    @JvmStatic fun dismissReportDialog(
        dialog: AlertDialog,
        view: View
    ) {
        dialog.dismiss()
    }

        @JvmStatic
        fun dismissBlockDialog(dialog: AlertDialog, view: View) = dialog.dismiss()

        /**
         * These companion functions forward to private members of the fragment, which they can
         * reach because they sit inside the class.
         */
        @JvmStatic
        fun goBack(fragment: UserProfileFragment, view: View) = fragment.goBack(view)

        @JvmStatic
        fun openImage1(fragment: UserProfileFragment, view: View) = fragment.openImage1(view)

        @JvmStatic
        fun openImage3(fragment: UserProfileFragment, view: View) = fragment.openImage3(view)

        @JvmStatic
        fun onChatButtonClick(fragment: UserProfileFragment, view: View) = fragment.onChatButtonClick(view)

        /**
         * Invokes callback with obj and discards the returned value.
         */
        @JvmStatic
        fun dispatchCallback(callback: Function1<Any?, Any?>, obj: Any?) {
            callback.invoke(obj)
        }

        /**
         * Transaction body that adds the fragment's crId to blockby in the document held by
         * tsuserDoc.element. It returns the transaction from set.
         */
        @JvmStatic
        fun addBlockedUser(tsuserDoc: Ref.ObjectRef<DocumentReference>, fragment: UserProfileFragment, transaction: Transaction): Transaction {
            val user = transaction.get(tsuserDoc.element).toObject(UserDTO::class.java)!!
            user.blockby.put(fragment.crId!!, true)
            return transaction.set(tsuserDoc.element, user)
        }

        /**
         * Reuses the stored TimeDTO, or starts a new one with the target id and unread 0, then
         * sets last. Subtracting the current milliseconds from 9999999999999 makes later calls
         * give smaller values: at 1000000000000 ms it writes "8999999999999", and one second later
         * "8999999999000".
         */
        @JvmStatic
        fun createChatDoc(chatTsDoc: Ref.ObjectRef<DocumentReference>, desUid: String?, fragment: UserProfileFragment, transaction: Transaction): Transaction {
            val time = transaction.get(chatTsDoc.element).toObject(TimeDTO::class.java) ?: TimeDTO(id = desUid, unread = 0)
            time.last = (9999999999999 - System.currentTimeMillis()).toString()
            return transaction.set(chatTsDoc.element, time)
        }
    }

    /**
     * Case 0 only shows a prompt and keeps the dialog open. Case 1 increments case1, and any other
     * value increments case2, in the "report" document keyed by the target id. The toast and
     * dismiss run as soon as the transaction starts, not when it finishes.
     */
    private fun submitReport(reportCase: Int, desUid: String?, dialog: AlertDialog, view: View){
        if (reportCase == 0) {
            Toast.makeText(activity, "신고 내용을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
        } else if (reportCase == 1) {
            val tsDoc = firestore?.collection("report")?.document(desUid.toString())
            firestore?.runTransaction { transaction ->
                val report = transaction.get(tsDoc!!).toObject(ReportDTO::class.java)
                // With no report yet for this user, a record starts with a count of 1, the target
                // id and the inverted-time date.
                if (report == null) {
                    val newReport = ReportDTO()
                    newReport.case1 = 1
                    newReport.id = desUid
                    newReport.date = (9999999999999 - System.currentTimeMillis()).toString()
                    transaction.set(tsDoc, newReport)
                } else {
                    // An existing report gets one added to case1 and a fresh date. Because date
                    // uses the inverted time, a newer report has a smaller number.
                    report.case1 = report.case1!! + 1
                    report.date = (9999999999999 - System.currentTimeMillis()).toString()
                    transaction.set(tsDoc, report)
                }
            }

            Toast.makeText(activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        } else {
            // Same flow as the case-1 branch, counting in case2.
            val tsDoc = firestore?.collection("report")?.document(desUid.toString())
            firestore?.runTransaction { transaction ->

                val report = transaction.get(tsDoc!!).toObject(ReportDTO::class.java)

                if (report == null) {
                    val newReport = ReportDTO()
                    newReport.case2 = 1
                    newReport.id = desUid
                    newReport.date = (9999999999999 - System.currentTimeMillis()).toString()

                    transaction.set(tsDoc, newReport)
                } else {
                    report.case2 = report.case2!! + 1
                    report.date = (9999999999999 - System.currentTimeMillis()).toString()

                    transaction.set(tsDoc, report)
                }
            }

            Toast.makeText(activity, "신고가 완료되었습니다.", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }
    }

    /**
     * The target id is captured when the dialog opens. Cancel just closes the dialog, and the
     * block label calls confirmBlock.
     */
    private fun showBlockDialog(view: View) {
        val desUid = desId
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.popup_block, null)

        val dialog = AlertDialog.Builder(mContext).create()

        val back: TextView = popupView.findViewById(R.id.block_back)

        back.setOnClickListener { clicked ->
            dismissBlockDialog(dialog, clicked)
        }

        val block: TextView = popupView.findViewById(R.id.block_block)

        block.setOnClickListener { clicked ->
            confirmBlock(desUid, dialog, clicked)
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setView(popupView)
        dialog.show()

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    /**
     * Blocking takes three independent steps: a transaction adds crId to the target's blockby map,
     * and a read of the viewer's chat document may then start two more transactions. None of them
     * is awaited, so the toast, dismiss and switch to HomeFragment happen at once.
     */
    private fun confirmBlock(desId: String?, dialog: AlertDialog, view: View) {
        val tsuserDoc = firestore?.collection("user")?.document(desId.toString())
        firestore?.runTransaction { transaction ->
            val user = transaction.get(tsuserDoc!!).toObject(UserDTO::class.java)!!
            val map = user.blockby
            map.put(crId!!, true)
            transaction.set(tsuserDoc, user)
        }
        val tsuserchatDoc =
            firestore?.collection("user")?.document(crId.toString())?.collection("chat")
                ?.document(desId.toString())
        // Removes the unread messages of the blocked chat from the own unread count
        tsuserchatDoc?.get()?.addOnSuccessListener { snapshot ->
            if (snapshot == null) return@addOnSuccessListener
            val chat = snapshot.toObject(TimeDTO::class.java)
            // A missing chat document yields null and skips the adjustment. The count is copied to
            // crUnread so the transaction uses the value read here: a total of 7 with 3 from this
            // chat leaves 4.
            if (chat?.unread != null) {
                crUnread = chat.unread!!
                val tsDoc = firestore?.collection("user")?.document(crId.toString())
                firestore?.runTransaction { transaction ->
                    val user = transaction.get(tsDoc!!).toObject(UserDTO::class.java)!!
                    val unread = user.unread
                    user.unread = unread - crUnread!!
                    transaction.set(tsDoc, user)
                }
                val tschatDoc = firestore?.collection("user")?.document(crId.toString())
                    ?.collection("chat")?.document(desId.toString())
                // Zeroes the chat's own unread count, so the amount removed from the total is no
                // longer held in the chat document.
                firestore?.runTransaction { transaction ->
                    val time = transaction.get(tschatDoc!!).toObject(TimeDTO::class.java)!!
                    time.unread = 0
                    transaction.set(tschatDoc, time)
                }
            }
        }

        Toast.makeText(activity, "해당 사용자가 차단되었습니다.", Toast.LENGTH_SHORT).show()
        dialog.dismiss()
        // executePendingTransactions runs earlier queued fragment transactions before this replace
        // is committed. HomeFragment then takes main_view in place of this profile.
        val homeFragment = HomeFragment()
        val fragmentTransaction = (activity as MainActivity).supportFragmentManager
            .beginTransaction()
        (activity as MainActivity).supportFragmentManager.executePendingTransactions()
        fragmentTransaction.replace(R.id.main_view, homeFragment)
        fragmentTransaction.commit()
    }


    /**
     * When crSe equals the fixed value tested here, a chat the target already lists opens
     * directly. A new chat costs one heart after confirmation, and with no hearts a purchase
     * dialog appears instead. Any other crSe, including null before the one-time read has
     * finished, adds crId to chatlist and opens the chat free of charge.
     */
    private fun onChatButtonClick(view: View) {

        val desUid = desId
        if (crSe == "남성") {
            val tsuserDoc = firestore?.collection("user")?.document(desUid.toString())
            tsuserDoc
                ?.get()
                ?.addOnSuccessListener { snapshot ->
                    if (snapshot == null || !snapshot.exists()) return@addOnSuccessListener
                    val user = snapshot.toObject(UserDTO::class.java)
                    // crId being a key in the target's chatlist marks a chat already opened, so no
                    // heart is taken again.
                    if (user?.chatlist!!.containsKey(crId)) {
                        val fragmentBundle = Bundle()
                        fragmentBundle.putString("desId", desUid.toString())
                        val chatRoomFragment = ChatRoomFragment().apply {
                            arguments = fragmentBundle
                        }
                        val fragmentTransaction = (activity as MainActivity).supportFragmentManager
                            .beginTransaction()
                        (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                        fragmentTransaction.replace(R.id.main_view, chatRoomFragment)
                        fragmentTransaction.commit()
                    } else {
                        // A count of 0 or less leads to the purchase dialog below.
                        if (crHeart!! > 0 ) {
                            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val popupView = inflater.inflate(R.layout.popup_finish, null)
                            AlertDialog.Builder(mContext)
                                .setTitle(desUid.toString())
                                .setMessage("하트 1개를 소모하여 채팅을 하시겠습니까?\n현재하트 : "+crHeart+" 개")
                                .setPositiveButton("확인", { _: DialogInterface, _: Int ->
                                    val tsDoc =
                                        firestore?.collection("user")
                                            ?.document(desUid.toString())
                                    // On confirmation, four writes start without waiting for one
                                    // another: crId into the target's chatlist, one heart off the
                                    // viewer, a record into "trans", and the viewer's chat
                                    // document. The chat room then opens at once.
                                    firestore?.runTransaction { transaction ->
                                        val desUser =
                                            transaction.get(tsDoc!!).toObject(
                                                UserDTO::class.java
                                            )!!
                                        val map = desUser.chatlist
                                        map.put(crId!!, true)
                                        transaction.set(tsDoc, desUser)
                                    }

                                    val tscrDoc =
                                        firestore?.collection("user")
                                            ?.document(crId.toString())
                                    firestore?.runTransaction { transaction ->
                                        val crUser =
                                            transaction.get(tscrDoc!!).toObject(
                                                UserDTO::class.java
                                            )!!
                                        // The decrement uses the count read inside the transaction
                                        // rather than crHeart, so a value changed elsewhere is
                                        // respected: 3 stored becomes 2.
                                        crUser.heart = crUser.heart - 1
                                        transaction.set(tscrDoc, crUser)
                                    }

                                    // The "trans" record holds crId, crNumber, the target id in
                                    // explain1, the text "-1" in explain2 and the formatted time.
                                    // Its document id is the inverted time, so later records get
                                    // smaller ids.
                                    val date = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                                    val ask = AskDTO()
                                    ask.id = crId
                                    ask.dataid = crNumber
                                    ask.explain1 = "채팅사용 : " + desUid
                                    ask.explain2 = "-1"
                                    ask.date = date.toString()
                                    val transId = (9999999999999 - System.currentTimeMillis()).toString()
                                    firestore?.collection("trans")?.document(transId)?.set(ask)

                                    val chatTsDoc =
                                        firestore?.collection("user")
                                            ?.document(crId.toString())?.collection("chat")
                                            ?.document(desUid.toString())
                                    firestore?.runTransaction { transaction ->
                                        val time =
                                            transaction.get(chatTsDoc!!)
                                                .toObject(TimeDTO::class.java)
                                        // For a first chat, the new TimeDTO is written both
                                        // straight to the path and through the transaction.
                                        // Otherwise only last is refreshed and unread is kept.
                                        if (time == null) {
                                            val newTime = TimeDTO()
                                            newTime.id = desUid
                                            newTime.last =
                                                (9999999999999 - System.currentTimeMillis()).toString()
                                            newTime.unread = 0
                                            firestore?.collection("user")
                                                ?.document(crId.toString())
                                                ?.collection("chat")
                                                ?.document(desUid.toString())
                                                ?.set(newTime)
                                            transaction.set(chatTsDoc, newTime)
                                        } else {
                                            time.last =
                                                (9999999999999 - System.currentTimeMillis()).toString()
                                            transaction.set(chatTsDoc, time)
                                        }
                                    }

                                    // The target id goes under "desId", the same key this fragment
                                    // reads its own argument from.
                                    val fragmentBundle = Bundle()
                                    fragmentBundle.putString("desId", desUid.toString())
                                    val chatRoomFragment = ChatRoomFragment()
                                    chatRoomFragment.arguments = fragmentBundle
                                    val fragmentTransaction =
                                        (activity as MainActivity).supportFragmentManager
                                            .beginTransaction()
                                    (activity as MainActivity).supportFragmentManager.executePendingTransactions()
                                    fragmentTransaction.replace(R.id.main_view, chatRoomFragment)
                                    fragmentTransaction.commit()
                                })
                                .setNeutralButton(
                                    "취소",
                                    DialogInterface.OnClickListener { dialog, id ->
                                    })
                                .create().also { dialog ->
                                    dialog.setView(popupView)
                                    dialog.show()
                                }
                        }
                        else{
                            // With no hearts, the positive button shows BillingFragment full
                            // screen as a dialog, and cancel only closes.
                            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            val popupView = inflater.inflate(R.layout.popup_finish, null)
                            AlertDialog.Builder(mContext)
                                .setTitle("하트가 부족합니다.")
                                .setMessage("하트를 구입 하시겠습니까?")
                                .setPositiveButton("하트구입", { _: DialogInterface, _: Int ->
                                    val billing = BillingFragment()
                                    billing.setStyle(BillingFragment.STYLE_NO_TITLE,android.R.style.Theme_NoTitleBar_Fullscreen)
                                    billing.show(requireActivity().supportFragmentManager,"tag")
                                })
                                .setNeutralButton(
                                    "취소",
                                    DialogInterface.OnClickListener { dialog, id ->
                                    })
                                .create().also { dialog ->
                                    dialog.setView(popupView)
                                    dialog.show()
                                }
                        }
                    }

                }
        } else {
            // Adds crId to chatlist without touching hearts or writing to "trans", then opens the
            // chat room without waiting for the transaction.
            val tsDoc = firestore?.collection("user")?.document(desUid.toString())
            firestore?.runTransaction { transaction ->
                val desUser = transaction.get(tsDoc!!).toObject(UserDTO::class.java)!!
                val map = desUser.chatlist
                map.put(crId!!, true)
                transaction.set(tsDoc, desUser)
            }
            val fragmentBundle = Bundle()
            fragmentBundle.putString("desId", desUid.toString())
            val chatRoomFragment: Fragment = ChatRoomFragment()
            chatRoomFragment.arguments = fragmentBundle
            val fragmentTransaction = (activity as MainActivity).supportFragmentManager
                .beginTransaction()
            (activity as MainActivity).supportFragmentManager.executePendingTransactions()
            fragmentTransaction.replace(R.id.main_view, chatRoomFragment)
            fragmentTransaction.commit()
        }
    }
    /**
     * Setting mContext here ensures it exists before onCreateView and its callbacks use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    /**
     * Removing the listeners stops onCrSnapshot and onUserSnapshot from writing into views that no
     * longer exist. clear() lets the next onCreateView register fresh listeners.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listeners.forEach { it?.remove() }
        listeners.clear()
    }

    /**
     * Resumes requests of the Glide manager bound to this fragment; onStop pauses that same
     * manager.
     */
    override fun onStart() {
        super.onStart()
        Glide.with(this).resumeRequests()

    }
    override fun onStop() {
        super.onStop()
        Glide.with(this).pauseRequests()
    }

}
