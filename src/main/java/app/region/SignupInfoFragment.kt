/*
 * Collects the second signup step (province and district, smoking, drinking, body type and up to
 * three photos) and then creates the member's records and login. onCreateView binds the views,
 * reads the first-step values from the fragment arguments, and wires click listeners that fill the
 * fields and a set of local check flags. onActivityResult uploads each picked photo to Firebase
 * Storage and keeps its download URL. The finish button checks that no upload is running and that
 * every choice and the first photo are present, then disables itself and calls contentUpload.
 * contentUpload writes the Firestore documents, counts the member in a transaction, creates and
 * signs in the Firebase Auth account and opens MainActivity, while the companion object offers
 * single steps of this flow as static helpers.
 */
package app.region

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.fenvotro.dooriseo.LoginActivity
import com.fenvotro.dooriseo.MainActivity
import com.fenvotro.dooriseo.R
import app.dto.CountDTO
import app.dto.UserDTO
import app.dto.UserdataDTO
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Shared state lives in the fields below. The click listeners and onActivityResult write them, and
 * contentUpload reads them when the finish button fires. The check flags for region, smoke, drink
 * and body are not fields but locals of onCreateView captured by its listeners, so they start over
 * as false each time the view is created while the fields keep their values.
 */
class SignupInfoFragment : Fragment() {
    /**
     * Firebase handles, nullable, filled with getInstance in onCreateView. contentUpload assigns
     * all three again before use, and each photo branch of onActivityResult assigns storage again,
     * so those paths get a handle even if these fields were never set.
     */
    var storage: FirebaseStorage? = null
    var firestore: FirebaseFirestore? = null
    var auth: FirebaseAuth? = null
    /**
     * Request codes for the three photo pickers. Each image view's click passes its own code to
     * startActivityForResult, and onActivityResult compares requestCode with these fields to
     * choose the slot. They must stay distinct, because the three checks there are separate if
     * blocks: with two equal codes, one picker result would run both slots' branches.
     */
    var PICK_IMAGE = 1000
    var PICK_IMAGE2 = 1001
    var PICK_IMAGE3 = 1002
    /**
     * Download URLs of the uploaded photos, null until the matching success listener in
     * onActivityResult runs. contentUpload copies imgUrl1 as it stands and copies imgUrl2 and
     * imgUrl3 only when they are non-null.
     */
    var imgUrl1: String? = null
    var imgUrl2: String? = null
    var imgUrl3: String? = null
    /**
     * Values from the first signup step, read from the fragment arguments in onCreateView under
     * the keys id, password, se, num, state, year and nickname. crId also keys the user, userdata
     * and pushtokens documents and the Storage folder of the photos, and with crPass it forms the
     * Auth login.
     */
    var crId: String? = null
    var crPass: String? = null
    var crSe: String? = null
    var crNum: String? = null
    var crState: String? = null
    var crYear: String? = null
    var crName: String? = null
    /**
     * Chosen province and district texts. In this class they are written only by updateRegion1 and
     * updateRegion2 inside onCreateView, whose parameters shadow these names, and contentUpload
     * copies them into the user document.
     */
    var region1: String? = null
    var region2: String? = null
    /**
     * Lifestyle codes, 0 until picked: smoke takes 1 or 2, drink 1 to 3, body 1 to 6. Each option
     * listener sets its code together with the matching local check flag, and the finish button
     * demands every flag, so contentUpload never sends a 0 set by this screen.
     */
    var smoke = 0
    var drink = 0
    var body = 0
    /**
     * Content URIs returned by the photo picker, set in onActivityResult and used both for the
     * Glide preview and for the Storage upload. Only imgUri1 gates the finish button; a failed
     * slot-1 upload sets it back to null.
     */
    var imgUri1: Uri? = null
    var imgUri2: Uri? = null
    var imgUri3: Uri? = null
    /**
     * One flag per photo slot, all false at start. Slots 2 and 3 follow the same raise-and-lower
     * rule that the comment in the first onActivityResult branch gives for slot 1.
     */
    var savepicswitch1 = false
    var savepicswitch2 = false
    var savepicswitch3 = false
    /**
     * Views bound by findViewById in onCreateView. As lateinit properties they throw
     * UninitializedPropertyAccessException if read before that, which matters for the companion
     * helpers and for onActivityResult, which draws the preview into the image views.
     */
    private lateinit var su_notice_title: TextView
    private lateinit var su_notice_main: LinearLayout
    /**
     * Province row: its click opens the province menu anchored on su_ifd_region1ic, and
     * su_ifd_region1text shows the chosen name.
     */
    private lateinit var su_ifd_region1: LinearLayout
    private lateinit var su_ifd_region1text: TextView
    private lateinit var su_ifd_region1ic: ImageView
    /**
     * District row: its menu is anchored on su_ifd_region2ic, and its text goes back to the 시/군
     * placeholder whenever the province changes.
     */
    private lateinit var su_ifd_region2: LinearLayout
    private lateinit var su_ifd_region2text: TextView
    private lateinit var su_ifd_region2ic: ImageView
    /**
     * Smoking choice: each option has a circle icon (the c suffix) and a text label, and both
     * carry the same listener body, so a tap on either fills that circle and empties the other
     * one.
     */
    private lateinit var su_ifd_smoke: LinearLayout
    private lateinit var su_ifd_smoke1c: ImageView
    private lateinit var su_ifd_smoke1: TextView
    private lateinit var su_ifd_smoke2c: ImageView
    private lateinit var su_ifd_smoke2: TextView
    /**
     * Drinking choice, three options with the same icon-and-label pairing as smoking.
     */
    private lateinit var su_ifd_drink: LinearLayout
    private lateinit var su_ifd_drink1c: ImageView
    private lateinit var su_ifd_drink1: TextView
    private lateinit var su_ifd_drink2c: ImageView
    private lateinit var su_ifd_drink2: TextView
    private lateinit var su_ifd_drink3c: ImageView
    private lateinit var su_ifd_drink3: TextView
    /**
     * First row of body options; its three entries give body values 1, 2 and 3.
     */
    private lateinit var su_ifd_body1: LinearLayout
    private lateinit var su_ifd_body1_1c: ImageView
    private lateinit var su_ifd_body1_1: TextView
    private lateinit var su_ifd_body1_2c: ImageView
    private lateinit var su_ifd_body1_2: TextView
    private lateinit var su_ifd_body1_3c: ImageView
    private lateinit var su_ifd_body1_3: TextView
    /**
     * Second row of body options, giving body values 4, 5 and 6. All six circles of both rows form
     * one group in which the listeners leave exactly one circle filled.
     */
    private lateinit var su_ifd_body2: LinearLayout
    private lateinit var su_ifd_body2_1c: ImageView
    private lateinit var su_ifd_body2_1: TextView
    private lateinit var su_ifd_body2_2c: ImageView
    private lateinit var su_ifd_body2_2: TextView
    private lateinit var su_ifd_body2_3c: ImageView
    private lateinit var su_ifd_body2_3: TextView
    /**
     * Photo slots: tapping one opens the picker with that slot's request code, and after a pick it
     * shows the image center-cropped into a circle.
     */
    private lateinit var su_ifd_img1: ImageView
    private lateinit var su_ifd_img2: ImageView
    private lateinit var su_ifd_img3: ImageView
    /**
     * Finish button: validates the choices and starts contentUpload. It is disabled once
     * submission starts and enabled again only when account creation fails.
     */
    private lateinit var btn_su_ifd_finish: TextView
    private lateinit var s_id_t: RelativeLayout
    private lateinit var s_id_b: RelativeLayout
    private lateinit var signup_bottom_text1: TextView
    private lateinit var signup_bottom_text2: TextView

    /**
     * Builds and writes everything for the new member, then creates the login. The Firestore
     * writes start one after another without waiting for each other: the push token once the
     * Installations id arrives, userdata, the counter transaction and the user document. Only
     * account creation waits, for completion of the user document write. The cr fields, region,
     * lifestyle codes and imgUrl1 must already be filled; the finish button checks the choices and
     * the first photo, and the cr fields come straight from the arguments.
     */
    fun contentUpload() {
        // Fresh handles, so this method does not depend on onCreateView having set the fields; the
        // old values are simply replaced.
        storage = FirebaseStorage.getInstance()
        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        // The pattern yields 14 digits: four for the year, then two each for month, day, hour on a
        // 24-hour clock, minute and second, in the device's default time zone.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val timestamp = sdf.format(Date())
        // A new UserDTO with every field this screen knows; set below replaces the user document
        // as a whole with it.
        val firstUserDTO = UserDTO()
        firstUserDTO.id = crId
        firstUserDTO.nickname = crName
        // heart, block, unread and imgUrl1check to imgUrl3check all start at 0 for a new member.
        firstUserDTO.heart = 0
        firstUserDTO.se = crSe
        firstUserDTO.state = crState
        firstUserDTO.year = crYear
        firstUserDTO.number = crNum
        // sudate and redate get the same timestamp text, so both are equal when the member is
        // created.
        firstUserDTO.sudate = timestamp
        firstUserDTO.redate = timestamp
        firstUserDTO.block = 0
        firstUserDTO.region1 = region1
        firstUserDTO.region2 = region2
        // Lifestyle codes are stored as decimal text: smoke 2, drink 3 and body 4 become "2", "3"
        // and "4".
        firstUserDTO.smoke = smoke.toString()
        firstUserDTO.drink = drink.toString()
        firstUserDTO.body = body.toString()
        firstUserDTO.imgUrl1check = 0
        firstUserDTO.imgUrl2check = 0
        firstUserDTO.imgUrl3check = 0
        firstUserDTO.unread = 0
        // Copied as it stands: it holds the URL from the latest slot-1 success listener that has
        // run, and null if none has.
        firstUserDTO.imgUrl1 = imgUrl1
        // Optional photos: for a slot whose upload never succeeded, that property keeps whatever
        // value UserDTO() gave it.
        if (imgUrl2 != null) {
            firstUserDTO.imgUrl2 = imgUrl2
        }
        if (imgUrl3 != null) {
            firstUserDTO.imgUrl3 = imgUrl3
        }
        val userdataDTO = UserdataDTO()

        // The Installations id arrives asynchronously. Its listener stores it under pushToken in
        // pushtokens, apart from every other write here, and nothing waits for it. task.result
        // throws if the id task failed, so then the listener ends with an exception and no token
        // document is written.
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            val pushToken = task.result
            // A single-entry map, so set leaves the token document with exactly one field.
            val hashMap = LinkedHashMap<String, String>()
            hashMap["pushToken"] = pushToken!!
            // Keyed by the same id text as the user document, so a member has one token document
            // and a repeated signup with the same id overwrites it.
            FirebaseFirestore.getInstance().collection("pushtokens").document(crId.toString()).set(hashMap)
        }
        userdataDTO.view = ""
        // The userdata document keyed by crId, replaced as a whole. Its result is not observed, so
        // a failure here does not stop the signup.
        firestore?.collection("userdata")?.document(crId.toString())?.set(userdataDTO)

        // The shared member counter document, read and rewritten in the transaction below.
        val countRef = firestore?.collection("manager")?.document("count")

        // Firestore runs this function inside a transaction and may run it again when the counter
        // document changes concurrently. It therefore reads the counts afresh on every attempt and
        // touches nothing outside the transaction. Its Task is not observed, so the user document
        // write below starts without waiting for it.
        firestore?.runTransaction { transaction ->
            val snapshot = transaction.get(countRef!!)
            // toObject returns null when the document does not exist; then !! throws and the
            // transaction fails, as it also does when all, male or female is null. Nothing waits
            // on the transaction, so the user document and the login are still created.
            val countDTO = snapshot.toObject(CountDTO::class.java)
            countDTO!!.all = countDTO.all!! + 1
            // Only the exact text 남성 counts as male; any other se, null included, counts as
            // female. For example all 10, male 4, female 6 becomes 11, 5, 6 for 남성 and 11, 4, 7
            // otherwise.
            if (crSe == "남성") {
                countDTO.male = countDTO.male!! + 1
            } else {
                countDTO.female = countDTO.female!! + 1
            }
            // Writes the whole CountDTO back, so every field it maps replaces the stored value.
            transaction.set(countRef, countDTO)
            // The function's result becomes the result of the transaction task; the transaction
            // object is returned and nothing reads it.
            transaction
        }
        // Writes the user document, then starts account creation from the complete listener. That
        // listener runs after the write succeeds and after it fails alike.
        firestore?.collection("user")?.document(crId.toString())?.set(firstUserDTO)
            ?.addOnSuccessListener { }
            ?.addOnCompleteListener {
                // The login email is crId followed by a fixed domain, so the id has to be usable
                // as the local part of an email address. crPass must be non-null here, or !!
                // throws. Firebase Auth rejects passwords shorter than six characters; in that
                // case, as on any failed creation, the user document written above is deleted
                // again, the reason is shown and the button works again.
                auth?.createUserWithEmailAndPassword(crId + "@members.example", crPass!!)
                    ?.addOnCompleteListener(requireActivity()) { task ->
                    if (task.isSuccessful) {
                        // Signs in with the same email and password. Both this listener and the
                        // creation listener above are scoped to the activity, so Play services
                        // drops them if the activity stops before the task finishes.
                        auth?.signInWithEmailAndPassword(crId + "@members.example", crPass!!)
                            ?.addOnCompleteListener(requireActivity()) { task2 ->
                                if (task2.isSuccessful) {
                                    // Reached only when both account creation and sign-in succeed;
                                    // requireContext throws if the fragment has already been
                                    // detached by then.
                                    Toast.makeText(requireContext(), "회원가입이 완료되었습니다.", Toast.LENGTH_SHORT).show()
                                    // Opens MainActivity with a bare intent, then finishes the
                                    // host activity, so Back does not return to this signup
                                    // screen.
                                    startActivity(Intent(requireActivity(), MainActivity::class.java))
                                    requireActivity().finish()
                                    // Also closes the login screen below it in the task.
                                    requireActivity().finishAffinity()
                                }
                            }
                    } else {
                        firestore?.collection("user")?.document(crId.toString())?.delete()
                        btn_su_ifd_finish.isEnabled = true
                        Toast.makeText(requireContext(), "회원가입 실패: ${task.exception?.localizedMessage}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
    }

    /**
     * Handles the three photo pickers. Each slot runs the same steps: show the picked image, build
     * a unique file name, upload it under userprofile/<crId>/, then ask Storage for the download
     * URL and keep it in the slot's imgUrl field. With distinct codes a result matches at most one
     * of the three if blocks, and any result other than RESULT_OK changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // This flag is raised as soon as a photo is picked and lowered in the success
                // listener below, once the download URL is known. The finish button refuses to
                // submit while any of the three flags is up. That is what keeps contentUpload from
                // reading imgUrl1 before the URL exists. A failed upload or URL lookup lowers it
                // too and drops the pick, so the finish button asks for the photo again.
                savepicswitch1 = true
                // getData is the picked image's content URI. If the picker returns no data, this
                // is null and the putFile call below throws at !!.
                imgUri1 = data?.getData()
                // Preview from the local URI, shown before the upload finishes: CenterCrop fills
                // the view, then CircleCrop cuts that square to a circle.
                val glide = Glide.with(requireContext()).load(imgUri1).transform(CenterCrop(), CircleCrop())
                glide.into(su_ifd_img1)
                storage = FirebaseStorage.getInstance()
                // The same 14-digit timestamp format as in contentUpload, used here as part of the
                // file name.
                val sdf = SimpleDateFormat("yyyyMMddHHmmss")
                val timestamp = sdf.format(Date())
                val suffix = "01.png"
                // 9999999999999 minus the current epoch milliseconds, so a later upload gets a
                // smaller number: 1000 ms later gives a prefix 1000 lower, and names of the same
                // length sort newest first. The timestamp after the underscore adds a readable
                // time.
                val prefix = (9999999999999L - System.currentTimeMillis()).toString() + "_" + timestamp
                // The full name is <reversed millis>_<14 digits>01.png; the 01 marks slot 1, as 02
                // and 03 mark the other slots.
                val fileName = prefix + suffix
                // 스토리지 업로드 경로
                val storageRef =
                    storage?.reference?.child("userprofile")?.child(crId.toString())
                        ?.child(fileName)
                if (storageRef != null) {
                    // Starts the upload of the picked file; imgUri1 must be non-null at this
                    // point.
                    val uploadTask: UploadTask = storageRef.putFile(imgUri1!!)
                    // The continuation ignores the upload task it receives and always asks for the
                    // download URL, so the listeners below see the URL task. A failure of that
                    // lookup reaches the failure listener.
                    uploadTask.continueWithTask {
                        // Continue with the task to get the download URL
                        storageRef.downloadUrl
                    }.addOnSuccessListener { uri ->
                        val downloadUrl = uri.toString()
                        // Both assignments run together in one listener on the main thread, so the
                        // finish button never sees the flag down while the URL is still missing.
                        savepicswitch1 = false
                        imgUrl1 = downloadUrl
                    }.addOnFailureListener {
                        savepicswitch1 = false
                        imgUri1 = null
                    }
                }
            }
        }
        // Slot 2, the same steps as slot 1 with request code PICK_IMAGE2, the image view
        // su_ifd_img2 and a name ending in 02.png.
        if (requestCode == PICK_IMAGE2) {
            if (resultCode == Activity.RESULT_OK) {
                savepicswitch2 = true
                imgUri2 = data?.getData()
                val glide = Glide.with(requireContext()).load(imgUri2).transform(CenterCrop(), CircleCrop())
                glide.into(su_ifd_img2)
                storage = FirebaseStorage.getInstance()
                val sdf = SimpleDateFormat("yyyyMMddHHmmss")
                val timestamp = sdf.format(Date())
                val suffix = "02.png"
                val prefix = (9999999999999L - System.currentTimeMillis()).toString() + "_" + timestamp
                val fileName = prefix + suffix
                val storageRef = storage?.reference?.child("userprofile")?.child(crId.toString())
                    ?.child(fileName)
                if (storageRef != null) {
                    // imgUri2 must be non-null here, as imgUri1 must be for slot 1.
                    val uploadTask: UploadTask = storageRef.putFile(imgUri2!!)
                    uploadTask.continueWithTask {
                        // Continue with the task to get the download URL
                        storageRef.downloadUrl
                    }.addOnSuccessListener { uri ->
                        val downloadUrl = uri.toString()
                        savepicswitch2 = false
                        imgUrl2 = downloadUrl
                    }.addOnFailureListener {
                        // Unlike slot 1, a failure keeps imgUri2 and imgUrl2: the preview stays,
                        // and contentUpload omits imgUrl2 if it is still null.
                        savepicswitch2 = false
                    }
                }
            }
        }
        // Slot 3, again the slot-1 steps, with PICK_IMAGE3, su_ifd_img3 and names ending in
        // 03.png.
        if (requestCode == PICK_IMAGE3) {
            if (resultCode == Activity.RESULT_OK) {
                savepicswitch3 = true
                imgUri3 = data?.getData()
                val glide = Glide.with(requireContext()).load(imgUri3).transform(CenterCrop(), CircleCrop())
                glide.into(su_ifd_img3)
                storage = FirebaseStorage.getInstance()
                val sdf = SimpleDateFormat("yyyyMMddHHmmss")
                val timestamp = sdf.format(Date())
                val suffix = "03.png"
                val prefix = (9999999999999L - System.currentTimeMillis()).toString() + "_" + timestamp
                val fileName = prefix + suffix
                // 스토리지 업로드 경로
                val storageRef =
                    storage?.reference?.child("userprofile")?.child(crId.toString())
                        ?.child(fileName)
                if (storageRef != null) {
                    val uploadTask: UploadTask = storageRef.putFile(imgUri3!!)
                    uploadTask.continueWithTask {
                        // Continue with the task to get the download URL
                        storageRef.downloadUrl
                    }.addOnSuccessListener { uri ->
                        val downloadUrl = uri.toString()
                        savepicswitch3 = false
                        imgUrl3 = downloadUrl
                    }.addOnFailureListener {
                        // As in slot 2, only the flag is lowered on failure; imgUrl3 keeps any
                        // earlier value.
                        savepicswitch3 = false
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout, binds every view, loads the first-step values from the arguments and
     * attaches all listeners; nothing is sent before the finish button is pressed. The check flags
     * declared at the top are locals captured by the listeners, so the local functions
     * updateRegion1 and updateRegion2 can change them as well.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through a LayoutInflater built from the activity rather than the inflater
        // parameter, with attachToRoot false as a fragment view needs. The activity must be
        // attached at this point.
        val view: View = LayoutInflater.from(activity).inflate(R.layout.fragment_su_infodetail, container, false)
        // All five checks start false, and the finish button tests them in the order region1,
        // region2, smoke, drink, body.
        var regionCheck1 = false
        var regionCheck2 = false
        var smokeCheck = false
        var drinkCheck = false
        var bodyCheck = false

        // 메뉴를 띄우고 항목을 누르면 itemAction을 실행한다
        fun setupPopupMenu(menu: PopupMenu, menuRes: Int, itemAction: (MenuItem) -> Unit) {
            menu.menuInflater.inflate(menuRes, menu.menu)
            menu.setOnMenuItemClickListener { item ->
                itemAction(item)
                // Returning true marks the menu click as handled.
                true
            }
            // Every caller passes a new PopupMenu, so each inflate fills an empty menu and items
            // never appear twice.
            menu.show()
        }

        // Inside a local function this refers to the fragment, so this.region1 is the field, while
        // region1 alone is the parameter.
        fun updateRegion1(region1: String) {
            su_ifd_region1text.setText(region1)
            this.region1 = region1
            // Changing the province voids the district: regionCheck2 goes false and the label
            // shows the 시/군 placeholder, while the region2 field keeps its old text until a new
            // district is picked. The finish button then asks for a district again.
            regionCheck1 = true
            regionCheck2 = false
            su_ifd_region2text.setText("시/군")
        }

        // Unlike updateRegion1, this touches no other check; picking a district twice just keeps
        // the later one.
        fun updateRegion2(region2: String) {
            su_ifd_region2text.setText(region2)
            this.region2 = region2
            regionCheck2 = true
        }

        // Each id must exist in fragment_su_infodetail, because these are non-null properties and
        // a missing view fails at assignment instead of at first use.
        s_id_t = view.findViewById(R.id.s_id_t)
        su_notice_title = view.findViewById(R.id.su_notice_title)
        su_notice_main = view.findViewById(R.id.su_notice_main)
        su_ifd_region1 = view.findViewById(R.id.su_ifd_region1)
        su_ifd_region1text = view.findViewById(R.id.su_ifd_region1text)
        su_ifd_region1ic = view.findViewById(R.id.su_ifd_region1ic)
        su_ifd_region2 = view.findViewById(R.id.su_ifd_region2)
        su_ifd_region2text = view.findViewById(R.id.su_ifd_region2text)
        su_ifd_region2ic = view.findViewById(R.id.su_ifd_region2ic)
        su_ifd_smoke = view.findViewById(R.id.su_ifd_smoke)
        su_ifd_smoke1c = view.findViewById(R.id.su_ifd_smoke1c)
        su_ifd_smoke1 = view.findViewById(R.id.su_ifd_smoke1)
        su_ifd_smoke2c = view.findViewById(R.id.su_ifd_smoke2c)
        su_ifd_smoke2 = view.findViewById(R.id.su_ifd_smoke2)
        su_ifd_drink = view.findViewById(R.id.su_ifd_drink)
        su_ifd_drink1c = view.findViewById(R.id.su_ifd_drink1c)
        su_ifd_drink1 = view.findViewById(R.id.su_ifd_drink1)
        su_ifd_drink2c = view.findViewById(R.id.su_ifd_drink2c)
        su_ifd_drink2 = view.findViewById(R.id.su_ifd_drink2)
        su_ifd_drink3c = view.findViewById(R.id.su_ifd_drink3c)
        su_ifd_drink3 = view.findViewById(R.id.su_ifd_drink3)
        su_ifd_body1 = view.findViewById(R.id.su_ifd_body1)
        su_ifd_body1_1c = view.findViewById(R.id.su_ifd_body1_1c)
        su_ifd_body1_1 = view.findViewById(R.id.su_ifd_body1_1)
        su_ifd_body1_2c = view.findViewById(R.id.su_ifd_body1_2c)
        su_ifd_body1_2 = view.findViewById(R.id.su_ifd_body1_2)
        su_ifd_body1_3c = view.findViewById(R.id.su_ifd_body1_3c)
        su_ifd_body1_3 = view.findViewById(R.id.su_ifd_body1_3)
        su_ifd_body2 = view.findViewById(R.id.su_ifd_body2)
        su_ifd_body2_1c = view.findViewById(R.id.su_ifd_body2_1c)
        su_ifd_body2_1 = view.findViewById(R.id.su_ifd_body2_1)
        su_ifd_body2_2c = view.findViewById(R.id.su_ifd_body2_2c)
        su_ifd_body2_2 = view.findViewById(R.id.su_ifd_body2_2)
        su_ifd_body2_3c = view.findViewById(R.id.su_ifd_body2_3c)
        su_ifd_body2_3 = view.findViewById(R.id.su_ifd_body2_3)
        su_ifd_img1 = view.findViewById(R.id.su_ifd_img1)
        su_ifd_img2 = view.findViewById(R.id.su_ifd_img2)
        su_ifd_img3 = view.findViewById(R.id.su_ifd_img3)
        btn_su_ifd_finish = view.findViewById(R.id.btn_su_ifd_finish)
        s_id_b = view.findViewById(R.id.s_id_b)

        signup_bottom_text1 = view.findViewById(R.id.signup_bottom_text1)
        signup_bottom_text2 = view.findViewById(R.id.signup_bottom_text2)

        // Handles set at view creation so that the listeners find them; contentUpload and
        // onActivityResult take them again anyway.
        storage = FirebaseStorage.getInstance()
        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        // With no arguments, every value below is null; a null crSe then counts as female in the
        // member counters.
        crId = arguments?.getString("id")
        crName = arguments?.getString("nickname")
        crPass = arguments?.getString("password")
        crSe = arguments?.getString("se")
        crState = arguments?.getString("state")
        crYear = arguments?.getString("year")
        crNum = arguments?.getString("num")
        //region
        // The menus hold the ids of ProvinceMenuListener and the district listeners, which save the
        // choice; the older item-id tables under each menu name ids these menus no longer hold.
        su_ifd_region1.setOnClickListener{
            // After ProvinceMenuListener has handled the item, the when table below can call
            // updateRegion1 again for the same tap. Each call sets the shown text and the field
            // and resets the district, so whichever call runs last decides the province.
            setupPopupMenu(PopupMenu(requireContext(), su_ifd_region1ic), R.menu.city_menu) { menuItem: MenuItem -> ProvinceMenuListener(::updateRegion1)(menuItem)
                when (menuItem.itemId) {
                    //서울
                    R.id.seoul2 -> {
                        updateRegion1("서울특별시")
                    }
                    //부산
                    R.id.busan2 -> {
                        updateRegion1("부산광역시")
                    }
                    //대전
                    R.id.daejeon2 -> {
                        updateRegion1("대전광역시")
                    }
                    //대구
                    R.id.daegoo2 -> {
                        updateRegion1("대구광역시")
                    }
                    //광주
                    R.id.gwangjoo2 -> {
                        updateRegion1("광주광역시")
                    }
                    //인천
                    R.id.incheon2 -> {
                        updateRegion1("인천광역시")
                    }
                    //울산
                    R.id.ulsan2 -> {
                        updateRegion1("울산광역시")
                    }
                    //세종
                    R.id.saejong2 -> {
                        updateRegion1("세종특별자치시")
                    }
                    //강원
                    R.id.kangwon2 -> {
                        updateRegion1("강원도")
                    }
                    //경기
                    R.id.kyeongki2 -> {
                        updateRegion1("경기도")
                    }
                    //충북
                    R.id.cb2 -> {
                        updateRegion1("충청북도")
                    }
                    //충남
                    R.id.cn2 -> {
                        updateRegion1("충청남도")
                    }
                    //전북
                    R.id.jb2 -> {
                        updateRegion1("전라북도")
                    }
                    //전남
                    R.id.jn2 -> {
                        updateRegion1("전라남도")
                    }
                    //경북
                    R.id.kb2 -> {
                        updateRegion1("경상북도")
                    }
                    //경남
                    R.id.kn2 -> {
                        updateRegion1("경상남도")
                    }
                    //제주
                    R.id.jj2 -> {
                        updateRegion1("제주특별자치도")
                    }
                }
            }
        }
        // Opens the district menu that matches the current province text.
        su_ifd_region2.setOnClickListener {
            // Without a province there is no district menu to choose, so only a hint is shown.
            if (!regionCheck1) {
                Toast.makeText(requireContext(), "광역시/도를 선택 해 주세요.", Toast.LENGTH_SHORT).show()
            } else {
                // A new PopupMenu on every tap, anchored on the district icon and shown only when
                // one of the branches below matches.
                val optionMenu = PopupMenu(requireContext(), su_ifd_region2ic)
                // Matches the exact text that updateRegion1 stored; a province text with no branch
                // here opens no menu at all.
                when (region1) {
                    "강원도" -> {
                        // Each province branch inflates that province's menu resource and passes
                        // the tapped item to a district listener constructed with ::updateRegion2.
                        setupPopupMenu(optionMenu, R.menu.city_menu_kangwon) { menuItem: MenuItem -> KangwonRegionListener(::updateRegion2)(menuItem)
                            // This table is read after the listener. When the item id matches an
                            // entry, updateRegion2 runs again, and its text is the one that stays
                            // in region2 and on the label.
                            when (menuItem.itemId) {
                                R.id.k2 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.k3 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.k4 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.k5 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.k6 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.k7 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.k8 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.k9 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.k10 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.k11 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.k12 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.k13 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.k14 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.k15 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.k16 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.k17 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.k18 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "경기도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_kyeongki) { menuItem: MenuItem -> GyeonggiRegionListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.kk1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.kk2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.kk3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.kk4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.kk5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.kk6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.kk7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.kk8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.kk9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.kk10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.kk11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.kk12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.kk13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.kk14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.kk15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.kk16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.kk17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "충청북도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_cb) { menuItem: MenuItem -> ChungbukRegionListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.cb1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.cb2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.cb3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.cb4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.cb5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.cb6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.cb7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.cb8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.cb9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.cb10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.cb11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.cb12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.cb13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.cb14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.cb15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.cb16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.cb17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "충청남도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_cn) { menuItem: MenuItem -> ChungnamMenuListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.cn1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.cn2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.cn3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.cn4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.cn5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.cn6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.cn7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.cn8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.cn9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.cn10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.cn11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.cn12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.cn13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.cn14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.cn15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.cn16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.cn17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "전라북도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_jb) { menuItem: MenuItem -> JeonbukMenuListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.jb1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.jb2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.jb3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.jb4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.jb5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.jb6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.jb7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.jb8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.jb9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.jb10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.jb11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.jb12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.jb13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.jb14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.jb15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.jb16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.jb17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "전라남도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_jn) { menuItem: MenuItem -> JeonnamMenuListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.jn1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.jn2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.jn3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.jn4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.jn5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.jn6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.jn7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.jn8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.jn9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.jn10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.jn11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.jn12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.jn13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.jn14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.jn15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.jn16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.jn17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "경상북도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_kb) { menuItem: MenuItem -> GyeongbukRegionListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.kb1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.kb2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.kb3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.kb4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.kb5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.kb6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.kb7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.kb8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.kb9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.kb10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.kb11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.kb12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.kb13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.kb14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.kb15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.kb16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.kb17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "경상남도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_kn) { menuItem: MenuItem -> GyeongnamRegionListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.kn1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.kn2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.kn3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.kn4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.kn5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.kn6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.kn7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.kn8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.kn9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.kn10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.kn11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.kn12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.kn13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.kn14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.kn15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.kn16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.kn17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "제주특별자치도" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_jj) { menuItem: MenuItem -> JejuMenuListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.j0 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.j1 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.j2 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.j3 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.j4 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.j5 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.j6 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.j7 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.j8 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.j9 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.j10 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.j11 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.j12 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.j13 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.j14 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.j15 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.j16 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "서울특별시" -> {
                        // For this city the tapped item's title becomes the district text
                        // directly, with no district listener; the id table after it works as in
                        // the other branches.
                        setupPopupMenu(optionMenu, R.menu.city_menu_seoul) { menuItem: MenuItem -> updateRegion2(menuItem.title.toString())
                            when (menuItem.itemId) {
                                R.id.s0 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.s1 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.s2 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.s3 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.s4 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.s5 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.s6 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.s7 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.s8 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.s9 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.s10 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.s11 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.s12 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.s13 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.s14 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.s15 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.s16 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "부산광역시" -> {
                        // Busan, and further down Daejeon and Daegu, use the same title-based
                        // update as Seoul.
                        setupPopupMenu(optionMenu, R.menu.city_menu_busan) { menuItem: MenuItem -> updateRegion2(menuItem.title.toString())
                            when (menuItem.itemId) {
                                R.id.b0 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.b1 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.b2 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.b3 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.b4 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.b5 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.b6 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.b7 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.b8 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.b9 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.b10 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.b11 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.b12 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.b13 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.b14 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.b15 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.b16 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "인천광역시" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_incheon) { menuItem: MenuItem -> IncheonMenuListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.in0 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.in1 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.in2 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.in3 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.in4 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.in5 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.in6 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.in7 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.in8 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.in9 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.in10 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.in11 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.in12 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.in13 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.in14 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.in15 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.in16 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "광주광역시" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_gwangjoo) { menuItem: MenuItem -> GwangjuRegionListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.gjo1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.gjo2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.gjo3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.gjo4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.gjo5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.gjo6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.gjo7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.gjo8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.gjo9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.gjo10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.gjo11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.gjo12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.gjo13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.gjo0 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.gjo15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.gjo16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.gjo17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "대전광역시" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_daejeon) { menuItem: MenuItem -> updateRegion2(menuItem.title.toString())
                            when (menuItem.itemId) {
                                R.id.dj1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.dj2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.dj3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.dj4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.dj5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.dj6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.dj7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.dj8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.dj9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.dj10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.dj11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.dj12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.dj13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.dj14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.dj15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.dj16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.jb17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "대구광역시" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_daegoo) { menuItem: MenuItem -> updateRegion2(menuItem.title.toString())
                            when (menuItem.itemId) {
                                R.id.dg1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.dg2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.dg3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.dg4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.dg5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.dg6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.dg7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.dg8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.dg9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.dg10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.dg11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.dg12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.dg13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.dg14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.dg15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.dg16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.dg17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "울산광역시" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_ulsan) { menuItem: MenuItem -> UlsanMenuListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.ul1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.ul2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.ul3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.ul4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.ul5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.ul6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.ul7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.ul8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.ul9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.ul10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.ul11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.ul12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.ul13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.ul14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.ul15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.ul16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.ul17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                    "세종특별자치시" -> {
                        setupPopupMenu(optionMenu, R.menu.city_menu_saejong) { menuItem: MenuItem -> SejongMenuListener(::updateRegion2)(menuItem)
                            when (menuItem.itemId) {
                                R.id.sj1 -> {
                                    updateRegion2("서울특별시")
                                }
                                R.id.sj2 -> {
                                    updateRegion2("부산광역시")
                                }
                                R.id.sj3 -> {
                                    updateRegion2("대구광역시")
                                }
                                R.id.sj4 -> {
                                    updateRegion2("인천광역시")
                                }
                                R.id.sj5 -> {
                                    updateRegion2("광주광역시")
                                }
                                R.id.sj6 -> {
                                    updateRegion2("대전광역시")
                                }
                                R.id.sj7 -> {
                                    updateRegion2("울산광역시")
                                }
                                R.id.sj8 -> {
                                    updateRegion2("세종특별자치시")
                                }
                                R.id.sj9 -> {
                                    updateRegion2("경기도")
                                }
                                R.id.sj10 -> {
                                    updateRegion2("강원도")
                                }
                                R.id.sj11 -> {
                                    updateRegion2("충청북도")
                                }
                                R.id.sj12 -> {
                                    updateRegion2("충청남도")
                                }
                                R.id.sj13 -> {
                                    updateRegion2("전라북도")
                                }
                                R.id.sj14 -> {
                                    updateRegion2("전라남도")
                                }
                                R.id.sj15 -> {
                                    updateRegion2("경상북도")
                                }
                                R.id.sj16 -> {
                                    updateRegion2("경상남도")
                                }
                                R.id.sj17 -> {
                                    updateRegion2("제주특별자치도")
                                }
                            }
                        }
                    }
                }
            }
        }
        // Smoking option 1. The label listener right after repeats it, so tapping the circle or
        // its text does the same.
        su_ifd_smoke1c.setOnClickListener {
            su_ifd_smoke1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_smoke2c.setImageResource(R.drawable.ic_circle)
            smokeCheck = true
            smoke = 1
        }
        su_ifd_smoke1.setOnClickListener {
            su_ifd_smoke1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_smoke2c.setImageResource(R.drawable.ic_circle)
            smokeCheck = true
            smoke = 1
        }
        // Option 2 swaps the fills and sets smoke to 2; tapping the same option again leaves the
        // state unchanged.
        su_ifd_smoke2c.setOnClickListener {
            su_ifd_smoke1c.setImageResource(R.drawable.ic_circle)
            su_ifd_smoke2c.setImageResource(R.drawable.ic_circlefill)
            smokeCheck = true
            smoke = 2
        }
        su_ifd_smoke2.setOnClickListener {
            su_ifd_smoke1c.setImageResource(R.drawable.ic_circle)
            su_ifd_smoke2c.setImageResource(R.drawable.ic_circlefill)
            smokeCheck = true
            smoke = 2
        }
        // Drinking options set drink to 1, 2 or 3 and fill only the tapped one of the three
        // circles; icon and label listeners come in pairs, as with smoking.
        su_ifd_drink1c.setOnClickListener {
            su_ifd_drink1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_drink2c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink3c.setImageResource(R.drawable.ic_circle)
            drinkCheck = true
            drink = 1
        }
        su_ifd_drink1.setOnClickListener {
            su_ifd_drink1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_drink2c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink3c.setImageResource(R.drawable.ic_circle)
            drinkCheck = true
            drink = 1
        }
        su_ifd_drink2c.setOnClickListener {
            su_ifd_drink1c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink2c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_drink3c.setImageResource(R.drawable.ic_circle)
            drinkCheck = true
            drink = 2
        }
        su_ifd_drink2.setOnClickListener {
            su_ifd_drink1c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink2c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_drink3c.setImageResource(R.drawable.ic_circle)
            drinkCheck = true
            drink = 2
        }
        // The third drinking option, drink 3, which empties the first two circles.
        su_ifd_drink3c.setOnClickListener {
            su_ifd_drink1c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink2c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink3c.setImageResource(R.drawable.ic_circlefill)
            drinkCheck = true
            drink = 3
        }
        su_ifd_drink3.setOnClickListener {
            su_ifd_drink1c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink2c.setImageResource(R.drawable.ic_circle)
            su_ifd_drink3c.setImageResource(R.drawable.ic_circlefill)
            drinkCheck = true
            drink = 3
        }
        // Body options: every listener redraws all six circles, filling one and emptying five, so
        // only one body value shows, even across the two rows.
        su_ifd_body1_1c.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 1
        }
        su_ifd_body1_1.setOnClickListener{
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 1
        }
        su_ifd_body1_2c.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 2
        }
        su_ifd_body1_2.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)

            bodyCheck = true
            body = 2
        }
        su_ifd_body1_3c.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 3
        }
        su_ifd_body1_3.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 3
        }
        // The second row continues the numbering, so its first option is body 4.
        su_ifd_body2_1c.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 4
        }
        su_ifd_body2_1.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 4
        }
        su_ifd_body2_2c.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 5
        }
        su_ifd_body2_2.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circlefill)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circle)
            bodyCheck = true
            body = 5
        }
        su_ifd_body2_3c.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circlefill)
            bodyCheck = true
            body = 6
        }
        su_ifd_body2_3.setOnClickListener {
            su_ifd_body1_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body1_3c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_1c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_2c.setImageResource(R.drawable.ic_circle)
            su_ifd_body2_3c.setImageResource(R.drawable.ic_circlefill)
            bodyCheck = true
            body = 6
        }
        // ACTION_PICK on the external image store lets the user choose an existing photo; the
        // result comes back to onActivityResult with PICK_IMAGE.
        su_ifd_img1.setOnClickListener {
            val photoPickerIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(photoPickerIntent, PICK_IMAGE)
        }
        // Slot 2 picker: the same intent, answered under PICK_IMAGE2.
        su_ifd_img2.setOnClickListener{
            val photoPickerIntent2 =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(photoPickerIntent2, PICK_IMAGE2)
        }
        su_ifd_img3.setOnClickListener {
            val photoPickerIntent3 =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(photoPickerIntent3, PICK_IMAGE3)
        }
        //회원가입 완료 버튼
        btn_su_ifd_finish.setOnClickListener {
            // Upload flags are checked first: while any photo is still uploading, no other
            // validation runs and only the wait message appears.
            if (!savepicswitch1 && !savepicswitch2 && !savepicswitch3) {
                // The remaining checks stop at the first missing choice, in the order province,
                // district, smoking, drinking, body, so each tap shows only one hint.
                if (!regionCheck1) {
                    Toast.makeText(requireContext(), "지역을 선택 해 주세요.", Toast.LENGTH_SHORT).show()
                } else if (!regionCheck2) {
                    Toast.makeText(requireContext(), "지역(시/군)을 선택 해 주세요.", Toast.LENGTH_SHORT)
                        .show()
                } else if (!smokeCheck) {
                    Toast.makeText(requireContext(), "흡연 유/무를 선택 해 주세요.", Toast.LENGTH_SHORT)
                        .show()
                } else if (!drinkCheck) {
                    Toast.makeText(requireContext(), "술 기호도를 선택 해 주세요.", Toast.LENGTH_SHORT)
                        .show()
                } else if (!bodyCheck) {
                    Toast.makeText(requireContext(), "체형을 선택 해 주세요.", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Only the first photo is required. imgUri1 is set once a pick for slot 1
                    // returns RESULT_OK, and cleared again if its upload fails.
                    if (imgUri1 != null) {
                        // Disabled before contentUpload starts so that a second tap cannot run it
                        // twice; only the account-creation failure path turns the button back on.
                        btn_su_ifd_finish.isEnabled = false
                        contentUpload()
                    } else {
                        Toast.makeText(requireContext(), "프로필 사진(필수)을 등록 해 주세요.", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(
                    requireContext(), "사진이 저장중입니다.\n조금 있다 다시 버튼을 눌러주세요.", Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The inflated view is returned with every listener attached.
        return view
    }

    /**
     * Static helpers. Each one takes the fragment or its values explicitly, because a companion
     * object holds no fragment of its own.
     */
    companion object {
        // The pushtokens write of contentUpload, for callers that hold the Installations id task.
        @JvmStatic
        fun savePushToken(fragment: SignupInfoFragment, task: Task<String>) {
            // The same single-field map as in contentUpload. task.result throws if the
            // Installations task failed or has not completed, and !! throws on a null id.
            val hashMap = LinkedHashMap<String, String>()
            hashMap["pushToken"] = task.result!!
            // Keyed by the fragment's crId text, so it overwrites any token document already
            // written for that id.
            FirebaseFirestore.getInstance().collection("pushtokens").document(fragment.crId.toString()).set(hashMap)
        }

        // The first body choice: runs the click listener that onCreateView set on its circle, which
        // also sets the view's own body check.
        @JvmStatic
        fun selectBodyOption1(fragment: SignupInfoFragment, bodyCheck: Ref.BooleanRef, view: View) {
            // callOnClick runs the listener that onCreateView set on this circle. Before that view
            // exists, the lateinit property throws instead.
            fragment.su_ifd_body1_1c.callOnClick()
        }

        // The district menu and its item listener for a 광역시/도, as the region 2 click above opens
        // them, for other screens that pick a region; null for a region1 with no menu.
        @JvmStatic
        fun districtMenu(region1: String?, onRegion2: (String) -> Unit): Pair<Int, (MenuItem) -> Unit>? {
            // No district listener for these cities: the chosen item's title is the district.
            val byTitle: (MenuItem) -> Unit = { menuItem -> onRegion2(menuItem.title.toString()) }
            // For example, districtMenu("경기도", f) gives city_menu_kyeongki with
            // GyeonggiRegionListener(f), districtMenu("서울특별시", f) gives city_menu_seoul with a
            // lambda that passes each item's title to f, and null or an unknown text gives null.
            // Unlike the click in onCreateView, the returned listener runs no id table.
            return when (region1) {
                "강원도" -> R.menu.city_menu_kangwon to KangwonRegionListener(onRegion2)
                "경기도" -> R.menu.city_menu_kyeongki to GyeonggiRegionListener(onRegion2)
                "충청북도" -> R.menu.city_menu_cb to ChungbukRegionListener(onRegion2)
                "충청남도" -> R.menu.city_menu_cn to ChungnamMenuListener(onRegion2)
                "전라북도" -> R.menu.city_menu_jb to JeonbukMenuListener(onRegion2)
                "전라남도" -> R.menu.city_menu_jn to JeonnamMenuListener(onRegion2)
                "경상북도" -> R.menu.city_menu_kb to GyeongbukRegionListener(onRegion2)
                "경상남도" -> R.menu.city_menu_kn to GyeongnamRegionListener(onRegion2)
                "제주특별자치도" -> R.menu.city_menu_jj to JejuMenuListener(onRegion2)
                "서울특별시" -> R.menu.city_menu_seoul to byTitle
                "부산광역시" -> R.menu.city_menu_busan to byTitle
                "인천광역시" -> R.menu.city_menu_incheon to IncheonMenuListener(onRegion2)
                "광주광역시" -> R.menu.city_menu_gwangjoo to GwangjuRegionListener(onRegion2)
                "대전광역시" -> R.menu.city_menu_daejeon to byTitle
                "대구광역시" -> R.menu.city_menu_daegoo to byTitle
                "울산광역시" -> R.menu.city_menu_ulsan to UlsanMenuListener(onRegion2)
                "세종특별자치시" -> R.menu.city_menu_saejong to SejongMenuListener(onRegion2)
                else -> null
            }
        }

        // Hand a task result on to the listener lambda that was given for it.
        @JvmStatic
        fun invokeFirestoreCallback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        /**
         * The same as invokeFirestoreCallback: the result goes to the callback unchanged.
         */
        @JvmStatic
        fun invokeUploadCallback(callback: (Any?) -> Unit, result: Any?) = callback(result)

        // After a photo slot's upload, ask for the download URL of the stored object.
        @JvmStatic
        fun resolveUploadUrl1(storageRef: Ref.ObjectRef<StorageReference>, task: Task<*>): Task<Uri> = storageRef.element.downloadUrl

        /**
         * Slot 2's URL lookup. Like the slot-1 helper it ignores the finished task and reads the
         * reference from the Ref.ObjectRef holder, whose element must already be set.
         */
        @JvmStatic
        fun resolveUploadUrl2(storageRef: Ref.ObjectRef<StorageReference>, task: Task<*>): Task<Uri> = storageRef.element.downloadUrl

        /**
         * Slot 3's URL lookup, the same as for slots 1 and 2.
         */
        @JvmStatic
        fun resolveUploadUrl3(storageRef: Ref.ObjectRef<StorageReference>, task: Task<*>): Task<Uri> = storageRef.element.downloadUrl
    }
}
