/*
 * onCreateView wires the views and starts one read of user/<crId>, whose callback fills the fields
 * and marks the habit circles. After that, taps change fragment state: region menus set region1,
 * region2 and regionchecker2, and the circle rows set smoke, drink and body through check. Each
 * photo slot starts a pick whose result uploads to Storage and records a URL in imgUrls.
 * onUpdateClick refuses while any savepicswitch flag is up or no district is picked, then updates
 * the document and changes the password afterwards if one was typed. Quitting runs three
 * transactions together and signs out once all of them have finished, whatever their outcome.
 */
package app.chatroom

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.billing.BillingFragment
import app.dto.RefundDTO
import app.dto.UserDTO
import app.dto.UserdataDTO
import app.region.ProvinceMenuListener
import app.region.SignupInfoFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.fenvotro.dooriseo.LoginActivity
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * The signed-in user's own tab. It shows user/<crId> and lets the user change region, smoke,
 * drink, body and photos, save them with an optional new password, request points, and quit. It
 * also opens the block list, the notices, the terms and the heart shop, which nothing else opens.
 */
class ProfileFragment : Fragment() {
    /**
     * Set in onAttach, so it is ready before onCreateView and before the callbacks that toast or
     * inflate with it.
     */
    lateinit var mContext: Context
    var firestore: FirebaseFirestore? = null
    var auth: FirebaseAuth? = null
    /**
     * The part of the sign-in email before "@"; it names the user, userdata and userprofile
     * documents. It is null when nobody is signed in.
     */
    var crId: String? = null
    /**
     * Stays null until the load callback sets it from the user document; a point request stores it
     * as dataid.
     */
    var crNumber: String? = null
    /**
     * Set by ProfileLoadCallback and by the region menu handlers; onUpdateClick writes both values
     * as they stand.
     */
    var region1: String? = null
    var region2: String? = null
    /** true while region2 belongs to region1; a new region1 clears it until a district is picked. */
    var regionchecker2 = false
    /**
     * The selected 1-based codes, with 0 meaning none; for example, tapping the second drink
     * circle sets drink to 2. They are saved as strings.
     */
    var smoke = 0
    var drink = 0
    var body = 0
    /** Request code of photo slot 1; slots 2 and 3 follow it. */
    val PICK_IMAGE = 1000
    /** A slot's URL is set only by a new upload, and the save writes only those slots. */
    val imgUrls = arrayOfNulls<String>(3)
    /** A slot's flag is up while its upload runs; the save waits until all are down. */
    val savepicswitch = BooleanArray(3)
    lateinit var pro_name: TextView
    lateinit var pro_region1: TextView
    lateinit var pro_region2: TextView
    lateinit var pro_pass1: EditText
    lateinit var pro_pass2: EditText
    /**
     * The circle rows, in code order: index i stands for code i + 1.
     */
    lateinit var smokeViews: List<ImageView>
    lateinit var drinkViews: List<ImageView>
    lateinit var bodyViews: List<ImageView>
    /**
     * Photo slots 0 to 2, matching the indices of imgUrls and savepicswitch and the request codes
     * PICK_IMAGE + slot.
     */
    lateinit var imgViews: List<ImageView>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_main_profile, container, false)
        // The handles and crId are taken fresh each time the view is made.
        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        crId = auth?.currentUser?.email?.substringBefore("@")
        // A local helper that throws at once if a layout id is missing, rather than failing later
        // on a null view.
        fun <T : View> find(id: Int): T = view.findViewById<T>(id)!!
        pro_name = find(R.id.pro_name)
        pro_region1 = find(R.id.pro_region1)
        pro_region2 = find(R.id.pro_region2)
        pro_pass1 = find(R.id.pro_pass1)
        pro_pass2 = find(R.id.pro_pass2)
        smokeViews = listOf(R.id.pro_smoke1, R.id.pro_smoke2).map { find<ImageView>(it) }
        drinkViews = listOf(R.id.pro_drink1, R.id.pro_drink2, R.id.pro_drink3).map { find<ImageView>(it) }
        bodyViews = listOf(R.id.pro_body1, R.id.pro_body2, R.id.pro_body3, R.id.pro_body4, R.id.pro_body5, R.id.pro_body6)
            .map { find<ImageView>(it) }
        imgViews = listOf(R.id.pro_img1, R.id.pro_img2, R.id.pro_img3).map { find<ImageView>(it) }

        // The read is asynchronous, so the form shows layout defaults and regionchecker2 stays
        // false until the load callback runs; a save tried earlier is refused.
        firestore?.collection("user")?.document(crId.toString())?.get()
            ?.addOnSuccessListener(SuccessListenerAdapter4(ProfileLoadCallback(this)))

        pro_region1.setOnClickListener(FragmentClickAdapter2(this, 0))
        pro_region2.setOnClickListener { anchor ->
            // The district menu depends on region1, so region1 comes first.
            val menu = region1?.let { SignupInfoFragment.districtMenu(it, Region2SelectedHandler(this)) }
            // With no region1 picked yet, a toast appears instead of a menu.
            if (menu == null) {
                Toast.makeText(mContext, "지역을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
            } else {
                showMenu(this, anchor, menu.first, menu.second)
            }
        }
        // Tapping a smoke circle stores its 1-based code inline; for example, the first circle
        // sets smoke to 1.
        smokeViews.forEachIndexed { i, circle -> circle.setOnClickListener { smoke = check(smokeViews, i) } }
        drinkViews.forEachIndexed { i, circle -> circle.setOnClickListener(OwnerClickListener(this, drinkViews, i)) }
        bodyViews.forEachIndexed { i, circle -> circle.setOnClickListener(OwnerClickAction(this, bodyViews, i)) }
        imgViews.forEachIndexed { i, img ->
            img.setOnClickListener {
                // Each slot has its own request code, 1000 to 1002, so onActivityResult can tell
                // which slot the picked image belongs to.
                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE + i)
            }
        }
        find<TextView>(R.id.pro_update).setOnClickListener(FragmentClickListener(this, 0))
        find<TextView>(R.id.pro_point).setOnClickListener { showPointDialog() }
        find<TextView>(R.id.pro_shop).setOnClickListener {
            // The shop opens as a full-screen dialog over this tab rather than replacing it.
            val billing = BillingFragment()
            billing.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
            billing.show(requireActivity().supportFragmentManager, "tag")
        }
        // BlockListFragment comes back here through its own back button; the notices and the terms
        // go back through the back stack.
        find<TextView>(R.id.pro_blocklist).setOnClickListener { open(BlockListFragment(), false) }
        find<TextView>(R.id.pro_notice).setOnClickListener { open(NoticeFragment(), true) }
        find<TextView>(R.id.pro_terms).setOnClickListener { open(MainBannerFragment(), true) }
        find<TextView>(R.id.pro_quit).setOnClickListener(DialogClickListener(this, 1))
        return view
    }

    /**
     * Replaces the main container's content; withBack decides whether the back stack returns to
     * this tab.
     */
    private fun open(fragment: Fragment, withBack: Boolean) {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.main_view, fragment)
        if (withBack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Ignores other request codes, cancelled picks and results with no URI; for example, request
     * code 1002 gives slot 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val slot = requestCode - PICK_IMAGE
        val uri = data?.data
        if (slot !in 0..2 || resultCode != Activity.RESULT_OK || uri == null) return
        // The flag goes up before the upload starts, so a save tapped in the meantime is refused
        // until onUrl lowers it.
        savepicswitch[slot] = true
        // The preview shows the local image at once, before the upload finishes.
        Glide.with(requireContext()).load(uri).transform(CenterCrop(), CircleCrop()).into(imgViews[slot])
        // Stored as at sign-up: userprofile/<crId>/<newest-first prefix>_<yyyyMMddHHmmss>0N.png
        val name = (9999999999999L - System.currentTimeMillis()).toString() + "_" +
                SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "0" + (slot + 1) + ".png"
        // The reference sits in a Ref holder because the continuation classes read it from there
        // after the upload completes.
        val storageRef = Ref.ObjectRef<StorageReference>()
        storageRef.element = FirebaseStorage.getInstance().reference.child("userprofile").child(crId.toString()).child(name)
        // On success, the URL is kept for the next save and the slot's flag is lowered.
        val onUrl: (Uri) -> Unit = { url ->
            imgUrls[slot] = url.toString()
            savepicswitch[slot] = false
        }
        // The helpers are raw Java types, hence the casts.
        val toUrl = (if (slot < 2) FirestoreContinuation(storageRef) else ContentCommitListener(storageRef))
                as Continuation<UploadTask.TaskSnapshot, Task<Uri>>
        // The upload finishes first; the continuation then asks the same reference for its
        // download URL.
        val urlTask = storageRef.element.putFile(uri).continueWithTask(toUrl)
        // Each slot uses its own success adapter class, and all three are given onUrl.
        when (slot) {
            0 -> urlTask.addOnSuccessListener(CallbackSuccessAdapter(onUrl))
            1 -> urlTask.addOnSuccessListener(TaskSuccessHandler(onUrl, 1))
            else -> urlTask.addOnSuccessListener(CallbackSuccessForwarder(onUrl))
        }
    }

    /** Asks for what a RefundDTO holds and writes it to refund/<newest-first id>. */
    private fun showPointDialog() {
        val popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_point, null)
        val dialog = AlertDialog.Builder(mContext).setTitle("포인트신청").create()
        dialog.setView(popupView)
        popupView.findViewById<TextView>(R.id.point_back)!!.setOnClickListener { dialog.dismiss() }
        popupView.findViewById<TextView>(R.id.point_send)!!.setOnClickListener {
            // The fields are read in RefundDTO order (name, bank, number, money), each trimmed.
            val values = listOf(R.id.point_name, R.id.point_bank, R.id.point_number, R.id.point_money)
                .map { popupView.findViewById<EditText>(it)!!.text.toString().trim() }
            // A field holding only spaces counts as empty after trimming.
            if (values.any { it.isEmpty() }) {
                Toast.makeText(mContext, "모든 항목을 입력 해 주세요.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val refund = RefundDTO(
                name = values[0], bank = values[1], number = values[2], money = values[3], check = 0,
                date = SimpleDateFormat("yyyyMMddHHmmss").format(Date()), dataid = crNumber
            )
            // The document id uses the same newest-first countdown as the photo names, so later
            // requests get smaller ids.
            firestore?.collection("refund")?.document((9999999999999L - System.currentTimeMillis()).toString())
                ?.set(refund)?.addOnSuccessListener(CallbackSuccessListener(PointRequestDoneHandler(this, dialog), 1))
        }
        dialog.show()
    }

    /**
     * Highlights the profile tab in the activity's top bar and greys the other four each time this
     * tab resumes; the cast throws if the host is not a MainActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).mainTopRecomLayout.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopFavList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopChatList.setBackgroundResource(R.drawable.util_btn_gray)
        (activity as MainActivity).mainTopProfile.setBackgroundResource(R.drawable.util_btn_yellow)
        (activity as MainActivity).mainTopSearch.setBackgroundResource(R.drawable.util_btn_gray)
    }

    companion object {
        /** Fills the circle at position, empties the others, and returns the code it stands for. */
        internal fun check(items: List<ImageView>, position: Int): Int {
            // For example, position 2 of the three drink circles fills the third circle, empties
            // the others and returns 3.
            items.forEachIndexed { i, circle ->
                circle.setImageResource(if (i == position) R.drawable.ic_circlefill else R.drawable.ic_circle)
            }
            return position + 1
        }

        /**
         * Inflates menuRes into a popup anchored at the tapped view; returning true marks each
         * item click as handled.
         */
        private fun showMenu(fragment: ProfileFragment, anchor: View, menuRes: Int, itemAction: (MenuItem) -> Unit) {
            val menu = PopupMenu(fragment.mContext, anchor)
            menu.menuInflater.inflate(menuRes, menu.menu)
            menu.setOnMenuItemClickListener { item ->
                itemAction(item)
                true
            }
            menu.show()
        }

        /** The same rules as sign-up: no spaces, 8 or more characters, letters and digits, typed twice. */
        private fun passwordError(pass1: String, pass2: String): String? = when {
            // The checks run in order and only the first failure is reported; for example, "abc
            // 1234" fails for the space before its length is checked.
            pass1.contains(" ") -> "비밀번호에 공백을 포함할 수 없습니다."
            pass1.length < 8 -> "비밀번호가 너무 짧습니다.\n(8자 이상)"
            // Both a letter and a digit are needed, and isLetter accepts letters of any script,
            // not only Latin ones.
            !(pass1.any { it.isLetter() } && pass1.any { it.isDigit() }) -> "비밀번호에 문자와 숫자를 포함해주세요."
            pass1 != pass2 -> "설정한 비밀번호와 재입력이 같지 않습니다."
            else -> null
        }

        @JvmStatic
        fun onRegion1Click(fragment: ProfileFragment, view: View) {
            // The province menu's clicks go through ProvinceMenuListener to a
            // Region1SelectedHandler for this fragment.
            showMenu(fragment, view, R.menu.city_menu, ProvinceMenuListener(Region1SelectedHandler(fragment)))
        }

        /**
         * Static entries for the listener classes; position is 0-based and the view is not used.
         */
        @JvmStatic
        fun onBodyItemClick(position: Int, fragment: ProfileFragment, items: List<ImageView>, view: View) {
            fragment.body = check(items, position)
        }

        @JvmStatic
        fun onDrinkItemClick(position: Int, fragment: ProfileFragment, items: List<ImageView>, view: View) {
            fragment.drink = check(items, position)
        }

        /**
         * Saves region, habits and new photos to user/<crId>; when a password was typed, it is
         * changed after the save.
         */
        @JvmStatic
        fun onUpdateClick(fragment: ProfileFragment, view: View) {
            val pass1 = fragment.pro_pass1.text.toString()
            val pass2 = fragment.pro_pass2.text.toString()
            // The checks run in order: uploads still running, then a picked district, then the
            // password only when either field is filled. For example, typing only the second field
            // still validates and fails as too short.
            val error = when {
                fragment.savepicswitch.any { it } -> "사진이 저장중입니다.\n조금 있다 다시 버튼을 눌러주세요."
                !fragment.regionchecker2 -> "지역(시/군)을 선택 해 주세요."
                pass1.isEmpty() && pass2.isEmpty() -> null
                else -> passwordError(pass1, pass2)
            }
            if (error != null) {
                Toast.makeText(fragment.mContext, error, Toast.LENGTH_SHORT).show()
                return
            }
            // Habit codes are stored as strings, so a drink code of 2 is saved as "2".
            val changes = hashMapOf<String, Any?>(
                "region1" to fragment.region1, "region2" to fragment.region2,
                "smoke" to fragment.smoke.toString(), "drink" to fragment.drink.toString(), "body" to fragment.body.toString()
            )
            // A new photo waits for approval again, as at sign-up.
            fragment.imgUrls.forEachIndexed { i, url ->
                if (url != null) {
                    // Only slots uploaded in this session are written; for example, a new slot 1
                    // photo sets imgUrl2 and imgUrl2check to 0 and leaves the other slots
                    // untouched.
                    changes["imgUrl${i + 1}"] = url
                    changes["imgUrl${i + 1}check"] = 0
                }
            }
            // The password changes only after the profile write succeeds, so a failed write leaves
            // the password as it was and shows no message.
            fragment.firestore?.collection("user")?.document(fragment.crId.toString())?.update(changes)
                ?.addOnSuccessListener {
                    if (pass1.isEmpty()) {
                        Toast.makeText(fragment.mContext, "정보가 수정되었습니다.", Toast.LENGTH_SHORT).show()
                    } else {
                        // Firebase can refuse a password change when the sign-in is not recent
                        // enough.
                        fragment.auth?.currentUser?.updatePassword(pass1)
                            ?.addOnSuccessListener(SuccessDispatcher(PasswordResetHandler(fragment), 0))
                            ?.addOnCompleteListener(FragmentCompleteListener(fragment, 0) as OnCompleteListener<Void>)
                    }
                }
        }

        /** The success side is PasswordResetHandler; this reports a failed change. */
        @JvmStatic
        fun onPasswordUpdated(fragment: ProfileFragment, task: Task<*>) {
            if (!task.isSuccessful) {
                Toast.makeText(fragment.mContext, "비밀번호 변경에 실패했습니다.", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Asks first. Quitting hides the account from every list, empties its chat state, then
         * deletes the sign-in account and returns to the login screen.
         */
        @JvmStatic
        fun onQuitClick(fragment: ProfileFragment, view: View) {
            AlertDialog.Builder(fragment.mContext)
                .setTitle("회원탈퇴")
                .setMessage("탈퇴하시겠습니까?")
                .setPositiveButton("탈퇴") { _, _ ->
                    val firestore = fragment.firestore!!
                    // The references sit in Ref holders because the transaction classes read them
                    // when Firestore runs them.
                    val userRef = Ref.ObjectRef<DocumentReference>()
                    userRef.element = firestore.collection("user").document(fragment.crId.toString())
                    val userdataRef = Ref.ObjectRef<DocumentReference>()
                    userdataRef.element = firestore.collection("userdata").document(fragment.crId.toString())
                    // The three transactions run concurrently. Two of them read and write
                    // user/<crId>, and Firestore retries a transaction whose read document changed
                    // before it committed.
                    Tasks.whenAll(
                        firestore.runTransaction(TaskContinuationRunner(userRef)),
                        firestore.runTransaction(ContinuationRunner(userdataRef, 1)),
                        firestore.runTransaction(TransactionAdapter3(2, userRef))
                    ).addOnCompleteListener {
                        // This runs once all three have finished, whatever their outcome. It then
                        // deletes the auth user, signs out and replaces the activity with the
                        // login screen.
                        val activity = fragment.requireActivity()
                        fragment.auth?.currentUser?.delete()
                        fragment.auth?.signOut()
                        activity.startActivity(Intent(activity, LoginActivity::class.java))
                        activity.finish()
                    }
                }
                .setNeutralButton("취소") { _, _ -> }
                .show()
        }

        /** The lists skip users whose block is not 0, so a quit account disappears from them. */
        @JvmStatic
        fun resetUserTransaction(ref: Ref.ObjectRef<DocumentReference>, transaction: Transaction): Any {
            // In a Firestore transaction the read must come before any write. The whole object is
            // set back, so the document becomes exactly what UserDTO holds.
            val user = transaction.get(ref.element).toObject(UserDTO::class.java)!!
            user.block = 1
            user.unread = 0
            transaction.set(ref.element, user)
            return transaction
        }

        /** Clears the room the user has open (userdata view). */
        @JvmStatic
        fun clearChatTransaction(ref: Ref.ObjectRef<DocumentReference>, transaction: Transaction): Any {
            // toObject gives null for a missing document, so !! throws and the transaction fails.
            val userdata = transaction.get(ref.element).toObject(UserdataDTO::class.java)!!
            userdata.view = ""
            transaction.set(ref.element, userdata)
            return transaction
        }

        /** Empties the user's chat list. */
        @JvmStatic
        fun clearUserChatTransaction(ref: Ref.ObjectRef<DocumentReference>, transaction: Transaction): Any {
            // Shares user/<crId> with resetUserTransaction. Each sets the whole object, so the
            // retry on conflict is what keeps both changes.
            val user = transaction.get(ref.element).toObject(UserDTO::class.java)!!
            user.chatlist.clear()
            transaction.set(ref.element, user)
            return transaction
        }

        /** Continues a photo upload with its download URL (slots 1 and 2). */
        @JvmStatic
        fun chainStorageTask(ref: Ref.ObjectRef<StorageReference>, task: Task<*>): Task<Uri> = ref.element.downloadUrl

        /** Slot 3's continuation; the same step as chainStorageTask. */
        @JvmStatic
        fun chainStorageTask3(ref: Ref.ObjectRef<StorageReference>, task: Task<*>): Task<Uri> = chainStorageTask(ref, task)

        /**
         * Each forwarder only calls callback with result and returns what it returns.
         */
        @JvmStatic
        fun invokeCallback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun invokePasswordCallback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun invokeRefundCallback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun invokeImgUrl1Callback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun invokeImgUrl2Callback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun invokeImgUrl3Callback(callback: (Any?) -> Unit, result: Any?) = callback(result)
    }
}

/** Fills the form from user/<crId> once it is read. */
class ProfileLoadCallback(private val fragment: ProfileFragment) : (DocumentSnapshot) -> Unit {
    /**
     * A missing document gives null, so the form stays unfilled and regionchecker2 stays false.
     */
    override fun invoke(snapshot: DocumentSnapshot) {
        val user = snapshot.toObject(UserDTO::class.java) ?: return
        fragment.crNumber = user.number
        fragment.pro_name.text = user.nickname
        // The saved pair counts as picked until region1 changes.
        fragment.region1 = user.region1
        fragment.region2 = user.region2
        fragment.regionchecker2 = true
        fragment.pro_region1.text = user.region1
        fragment.pro_region2.text = user.region2
        // The stored codes are strings; mark turns, for example, "2" into a filled second circle
        // and the value 2.
        fragment.smoke = mark(fragment.smokeViews, user.smoke)
        fragment.drink = mark(fragment.drinkViews, user.drink)
        fragment.body = mark(fragment.bodyViews, user.body)
        listOf(user.imgUrl1, user.imgUrl2, user.imgUrl3).forEachIndexed { i, url ->
            if (!url.isNullOrEmpty()) {
                Glide.with(fragment.mContext).load(url).transform(CenterCrop(), CircleCrop()).into(fragment.imgViews[i])
            }
        }
    }

    /** Fills the stored code's circle and returns the code; 0 when none fits. */
    private fun mark(items: List<ImageView>, code: String?): Int {
        // For example, "3" gives position 2. Null, text or "0" give -1, and "7" on the three drink
        // circles gives 6; both fall outside the range, so the result is 0 and no circle is
        // filled.
        val position = (code?.toIntOrNull() ?: 0) - 1
        return if (position in items.indices) ProfileFragment.check(items, position) else 0
    }
}
