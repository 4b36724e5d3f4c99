/*
 * Collects and checks sign-up input for an ID, nickname, password, a choice from a popup menu, one
 * of two states, a birth year and a phone number, then passes the values to SignupInfoFragment.
 * Each check sets a boolean flag: ID and nickname by Firestore banned-word and duplicate queries,
 * the password locally, and the phone number by a Firestore duplicate query followed by Firebase
 * phone authentication. Editing a checked field clears its flag through a TextWatcher, so a pass
 * never outlives the text it was given for. An SMS Retriever broadcast receiver, registered
 * between onStart and onStop, fills in a six-digit code from the message. The next button moves on
 * only when every flag and field holds.
 */
package app.region

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import app.dto.BanDTO


import com.google.android.gms.common.api.Status
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.fenvotro.dooriseo.R
import com.fenvotro.dooriseo.SignupActivity

import java.time.LocalDate
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern


class SignupFragment : Fragment() {
    /**
     * Assigned in onCreateView before any click listener that uses it can fire; it forwards
     * automatic completion to signInWithPhoneAuthCredential and stores the verification ID from
     * onCodeSent.
     */
    private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    /**
     * Stays null until onCodeSent runs for a sent code; submitVerificationCode refuses to build a
     * credential while it is null.
     */
    private var storedVerificationId: String? = null
    private lateinit var su_info_edt : EditText
    private lateinit var su_info_nickedt: EditText
    private lateinit var su_info_passtxt1: EditText
    private lateinit var su_info_passtxt2: EditText
    private lateinit var main_su_info_se_choice: ImageView
    private lateinit var su_info_stategroup: LinearLayout
    private lateinit var su_info_statebtn1c: ImageView
    private lateinit var su_info_statebtn2c: ImageView
    private lateinit var su_info_statebtn1: TextView
    private lateinit var su_info_statebtn2: TextView
    private lateinit var su_info_years: EditText
    private lateinit var su_info_number: EditText
    private lateinit var su_info_verifynum: EditText
    private lateinit var su_info_idcheck: TextView
    private lateinit var su_info_nickcheck: TextView
    private lateinit var su_info_verifycheck: TextView
    private lateinit var su_info_setxt: TextView
    private lateinit var su_info_numbercheck: TextView
    private lateinit var su_info_verifyre: ImageView
    private lateinit var su_info_relastart: LinearLayout
    private lateinit var su_info_line1: LinearLayout
    private lateinit var su_info_retxt: TextView
    private lateinit var btn_su_if_next: ImageView
    private lateinit var su_notice_title: TextView
    private lateinit var signup_bottom_text1: TextView
    private lateinit var signup_bottom_text2: TextView
    private lateinit var su_info_passcheck: TextView
    private lateinit var s_i_b: RelativeLayout
    private lateinit var s_i_t: RelativeLayout
    private lateinit var su_info_scroll: NestedScrollView
    private lateinit var su_notice_main: LinearLayout
    private lateinit var su_info_se: LinearLayout
    private lateinit var su_info_txt1: TextView
    private lateinit var su_info_txt2: LinearLayout
    private lateinit var su_info_txt3: TextView
    /**
     * Both Firebase handles are set in onCreateView; signInWithPhoneAuthCredential calls nothing
     * while auth is still null.
     */
    var auth : FirebaseAuth? = null
    var firestore: FirebaseFirestore? = null


    /**
     * Each flag is set true only by its check and set back to false by the matching field's
     * TextWatcher, so the next button sees only checks that still match the current text.
     */
    var idchecker = false
    var nicknamechecker = false
    var passchecker = false
    var numchecker = false
    /**
     * Set when a code request is started for a number not yet in use, which is separate from
     * numchecker, set only after Firebase sign-in with the code succeeds.
     */
    var numwritechecker = false
    /**
     * 0 until one of the two state options is picked, then 1 or 2; it is sent on as the "state"
     * string.
     */
    var state = 0
    var statechecker = false
    @SuppressLint("MissingInflatedId", "SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_su_info, container, false)
        firestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        su_info_scroll = view.findViewById(R.id.su_info_scroll)
        s_i_t = view.findViewById(R.id.s_i_t)
        su_notice_title = view.findViewById(R.id.su_notice_title)
        s_i_b = view.findViewById(R.id.s_i_b)
        signup_bottom_text1 = view.findViewById(R.id.signup_bottom_text1)
        signup_bottom_text2 = view.findViewById(R.id.signup_bottom_text2)
        su_notice_main = view.findViewById(R.id.su_notice_main)
        su_info_edt = view.findViewById(R.id.su_info_edt)
        su_info_idcheck = view.findViewById(R.id.su_info_idcheck)
        su_info_nickedt = view.findViewById(R.id.su_info_nickedt)
        su_info_nickcheck = view.findViewById(R.id.su_info_nickcheck)
        su_info_passtxt1 = view.findViewById(R.id.su_info_passtxt1)
        su_info_passtxt2 = view.findViewById(R.id.su_info_passtxt2)
        su_info_passcheck = view.findViewById(R.id.su_info_passcheck)
        su_info_se = view.findViewById(R.id.su_info_se)
        su_info_setxt = view.findViewById(R.id.su_info_setxt)
        main_su_info_se_choice = view.findViewById(R.id.main_su_info_se_choice)
        su_info_stategroup = view.findViewById(R.id.su_info_stategroup)
        su_info_statebtn1c = view.findViewById(R.id.su_info_statebtn1c)
        su_info_statebtn1 = view.findViewById(R.id.su_info_statebtn1)
        su_info_statebtn2c = view.findViewById(R.id.su_info_statebtn2c)
        su_info_statebtn2 = view.findViewById(R.id.su_info_statebtn2)
        su_info_relastart = view.findViewById(R.id.su_info_relastart)
        su_info_years = view.findViewById(R.id.su_info_years)
        su_info_txt1 = view.findViewById(R.id.su_info_txt1)
        su_info_txt2 = view.findViewById(R.id.su_info_txt2)
        su_info_number = view.findViewById(R.id.su_info_number)
        su_info_numbercheck = view.findViewById(R.id.su_info_numbercheck)
        su_info_line1 = view.findViewById(R.id.su_info_line1)
        su_info_verifynum = view.findViewById(R.id.su_info_verifynum)
        su_info_verifycheck = view.findViewById(R.id.su_info_verifycheck)
        su_info_retxt = view.findViewById(R.id.su_info_retxt)
        su_info_verifyre = view.findViewById(R.id.su_info_verifyre)
        su_info_txt3 = view.findViewById(R.id.su_info_txt3)
        btn_su_if_next = view.findViewById(R.id.btn_su_if_next)
        // Started on every view creation so the SMS Retriever is waiting before a code is
        // requested; the receiver registered in onStart then takes the broadcast.
        startSmsRetriever()

        su_info_edt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 변화전
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 변화중
            }
            override fun afterTextChanged(s: Editable?) {
                // 변화후
                idchecker = false
                // Any edit, even one that restores the same text, drops the ID back to unchecked
                // until the check button is pressed again.
                su_info_idcheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
            }
        })
        su_info_idcheck.setOnClickListener {
            // The checks run in order (empty, space, shorter than 6 characters, Hangul) and the
            // first one that fails shows its toast and stops, so "ab c" reports the space rather
            // than the length.
            if (su_info_edt.text.toString().isNotEmpty()) {
                if(!su_info_edt.text.contains(" ")){
                    if(su_info_edt.text.toString().length >= 6){
                        if(!containsHangul(su_info_edt.text.toString())){
                            // The ID is captured at click time; both queries work on this copy,
                            // not on whatever the field holds when they return.
                            var crtname = su_info_edt.text.toString()
                            firestore?.collection("manager")?.document("banword")?.get()?.addOnSuccessListener { document ->
                                if (document != null) {
                                    val dto = document.toObject(BanDTO::class.java)
                                    if (dto != null) {
                                        // Each key of the banned-word map counts as a match when
                                        // it appears anywhere in the ID, so a key "ab" blocks
                                        // "xabcdef"; a null map or no matches lets the check go on
                                        // to the duplicate query.
                                        val bannedWords = dto.wordlist?.keys?.toList()?.filter { crtname.contains(it) }
                                        if (bannedWords != null && bannedWords.isNotEmpty()) {
                                            Toast.makeText(requireContext(), "아이디에 금지 단어가 포함되어 있습니다:" + bannedWords.joinToString(", "), Toast.LENGTH_SHORT).show()
                                        }else{
                                            // Any matching user document sets checkerswitch to 1.
                                            // The complete listener marks the ID usable only when
                                            // the query succeeded, it is still 0 and the field
                                            // still holds the ID that was checked.
                                            var checkerswitch = 0
                                            // Any user document whose id equals the ID is a
                                            // duplicate; one toast is shown per matching document.
                                            firestore?.collection("user")?.whereEqualTo("id", crtname)?.get()
                                                ?.addOnSuccessListener { result ->
                                                    for(document in result){
                                                        Toast.makeText(requireContext(), "이미 사용 중인 아이디입니다.", Toast.LENGTH_SHORT).show()
                                                        checkerswitch = 1
                                                    }
                                                }?.addOnCompleteListener {
                                                    if(it.isSuccessful && checkerswitch != 1 && crtname == su_info_edt.text.toString()){
                                                        idchecker = true
                                                        su_info_idcheck.setBackgroundColor(resources.getColor(R.color.blue2))
                                                        checkerswitch = 0
                                                        Toast.makeText(requireContext(), "사용 가능한 아이디입니다.", Toast.LENGTH_SHORT).show()
                                                    }
                                                }
                                        }
                                    }
                                }
                            }
                        }else{
                            Toast.makeText(requireContext(), "아이디에 한글이 포함되어 있습니다.", Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        Toast.makeText(requireContext(), "아이디가 너무 짧습니다.\n(6자 이상)", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(requireContext(), "아이디에 공백을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(requireContext(), "아이디를 입력 해 주세요.", Toast.LENGTH_SHORT).show()
            }
        }
        su_info_nickedt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 변화전
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 변화중
            }

            override fun afterTextChanged(s: Editable?) {
                // 변화후
                nicknamechecker = false
                su_info_nickcheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
            }
        })
        // Same flow as the ID check, with a minimum length of 2 and no Hangul test, so Hangul
        // nicknames are accepted.
        su_info_nickcheck.setOnClickListener {
            if (su_info_nickedt.text.toString().isNotEmpty()) {
                if(!su_info_nickedt.text.contains(" ")){
                    if(su_info_nickedt.text.toString().length >= 2){
                        var crtname = su_info_nickedt.text.toString()
                        firestore?.collection("manager")?.document("banword")?.get()?.addOnSuccessListener { document ->
                            if (document != null) {
                                val dto = document.toObject(BanDTO::class.java)
                                if (dto != null) {
                                    val bannedWords = dto.wordlist?.keys?.toList()?.filter { crtname.contains(it) }
                                    if (bannedWords != null && bannedWords.isNotEmpty()) {
                                        Toast.makeText(requireContext(), "닉네임에 금지 단어가 포함되어 있습니다:" + bannedWords.joinToString(", "), Toast.LENGTH_SHORT).show()
                                    }else{
                                        var checkerswitch = 0
                                        // Read again after the banned-word fetch, so an edit made
                                        // while that fetch was running is what gets queried; the
                                        // complete listener still requires the field to hold this
                                        // value.
                                        val nick = su_info_nickedt.text.toString()
                                        firestore?.collection("user")?.whereEqualTo("nickname", nick)?.get()
                                            ?.addOnSuccessListener { result ->
                                                for(document in result){
                                                    Toast.makeText(requireContext(), "이미 사용중인 닉네임입니다.", Toast.LENGTH_SHORT).show()
                                                    checkerswitch = 1
                                                }
                                            }?.addOnCompleteListener {
                                                if(it.isSuccessful && checkerswitch != 1 && nick == su_info_nickedt.text.toString()){
                                                    nicknamechecker = true
                                                    su_info_nickcheck.setBackgroundColor(resources.getColor(R.color.blue2))
                                                    checkerswitch = 0
                                                    Toast.makeText(requireContext(), "사용 가능한 닉네임입니다.", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                    }
                                }
                            }
                        }
                    }else{
                        Toast.makeText(requireContext(), "닉네임이 너무 짧습니다.\n(2자 이상)", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(requireContext(), "닉네임에 공백을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(requireContext(), "닉네임을 입력 해 주세요.", Toast.LENGTH_SHORT).show()
            }
        }
        su_info_passtxt1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 변화전
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 변화중
            }

            override fun afterTextChanged(s: Editable?) {
                // 변화후
                passchecker = false
                su_info_passcheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
            }
        })
        // Editing either password field clears the result, since the check compares the two.
        su_info_passtxt2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 변화전
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 변화중
            }

            override fun afterTextChanged(s: Editable?) {
                // 변화후
                passchecker = false
                su_info_passcheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
            }
        })
        // Runs only locally: no spaces, at least 8 characters, at least one letter and one digit,
        // and both fields equal; "abc12345" twice passes, while "abcdefgh" fails the digit test.
        su_info_passcheck.setOnClickListener {
            val pass1 = su_info_passtxt1.text.toString()
            // isLetter also counts non-Latin letters, so Hangul characters meet the letter rule.
            val isEngPass = pass1.any { it.isLetter() }
            val isNumPass = pass1.any { it.isDigit() }
            if (!su_info_passtxt1.text.contains(" ")) {
                if (su_info_passtxt1.text.toString().length >= 8) {
                    if (isEngPass && isNumPass) {
                        val pass2 = su_info_passtxt1.text.toString()
                        if (pass2 == su_info_passtxt2.text.toString()) {
                            passchecker = true
                            su_info_passcheck.setBackgroundColor(resources.getColor(R.color.blue2))
                            Toast.makeText(requireContext(), "비밀번호검사가 완료되었습니다.", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(requireContext(), "설정한 비밀번호와 재입력이 같지 않습니다.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(requireContext(), "비밀번호에 문자와 숫자를 포함해주세요.", Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(requireContext(), "비밀번호가 너무 짧습니다.\n(8자 이상)", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(requireContext(), "비밀번호에 공백을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show()
            }
        }
        // The chosen item's text is written into su_info_setxt, and the next button treats any
        // non-empty text there as a completed choice.
        su_info_se.setOnClickListener {
            val popupMenu = PopupMenu(requireContext(), su_info_se)
            popupMenu.menuInflater.inflate(R.menu.se_menu, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.se_1 -> {
                        su_info_setxt.text = "남성"
                    }
                    R.id.se_2 -> {
                        su_info_setxt.text = "여성"
                    }
                }
                true
            }
            popupMenu.show()
        }
        // The circle image and the text next to it share a handler, so both pairs of views set the
        // same fill icons and the same state value.
        su_info_statebtn1c.setOnClickListener {
            su_info_statebtn1c.setImageResource(R.drawable.ic_circlefill)
            su_info_statebtn2c.setImageResource(R.drawable.ic_circle)
            statechecker = true
            state = 1
        }
        su_info_statebtn1.setOnClickListener {
            su_info_statebtn1c.setImageResource(R.drawable.ic_circlefill)
            su_info_statebtn2c.setImageResource(R.drawable.ic_circle)
            statechecker = true
            state = 1
        }
        su_info_statebtn2c.setOnClickListener {
            su_info_statebtn1c.setImageResource(R.drawable.ic_circle)
            su_info_statebtn2c.setImageResource(R.drawable.ic_circlefill)
            statechecker = true
            state = 2
        }
        su_info_statebtn2.setOnClickListener {
            su_info_statebtn1c.setImageResource(R.drawable.ic_circle)
            su_info_statebtn2c.setImageResource(R.drawable.ic_circlefill)
            statechecker = true
            state = 2
        }
        // Changing the number voids both the sent request and any verification, and re-enables the
        // verify button that a successful sign-in disables.
        su_info_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 변화전
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 변화중
            }

            override fun afterTextChanged(s: Editable?) {
                // 변화후
                numwritechecker = false
                su_info_numbercheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
                su_info_verifycheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
                su_info_verifycheck.isEnabled = true
                numchecker = false


            }
        })
        // The Firebase phone-auth callbacks: automatic verification signs in directly, while a
        // sent code waits for submitVerificationCode to use the stored ID.
        callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                signInWithPhoneAuthCredential(credential)
            }

            override fun onVerificationFailed(e: FirebaseException) {
                Toast.makeText(requireContext(), "인증 실패: ${e.localizedMessage}", Toast.LENGTH_SHORT)
                    .show()
            }

            override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                storedVerificationId = verificationId
            }
        }
        // Unlike the ID and nickname checks there is no format or length test here; only an empty
        // field is refused before the duplicate query.
        su_info_numbercheck.setOnClickListener {
            if (su_info_number.text.toString().isNotEmpty()) {
                var checkerswitch = 0
                val num = su_info_number.text.toString()
                firestore?.collection("user")?.whereEqualTo("number", num)?.get()
                    ?.addOnSuccessListener { result ->
                        for(document in result){
                            Toast.makeText(requireContext(), "이미 사용중인 번호입니다.", Toast.LENGTH_SHORT).show()
                            checkerswitch = 1
                        }
                    }?.addOnCompleteListener {
                        // The ID and nickname checks put their flags on the field listeners; this
                        // one does not, and the send starts only when the query succeeded, no user
                        // has this number and the field still holds it.
                        if(it.isSuccessful && checkerswitch != 1 && num == su_info_number.text.toString()){
                            // The 60-second countdown runs while the resend/reset button is
                            // disabled; onFinish enables it again.
                            startTimer()
                            su_info_verifyre.isEnabled = false
                            // The leading character is dropped and the country prefix added, so
                            // "01011112222" becomes "+821011112222"; the empty case cannot reach
                            // here because of the isNotEmpty check above.
                            val phoneNum = "+82" + su_info_number.text.toString().substring(1)
                            su_info_numbercheck.setBackgroundColor(resources.getColor(R.color.blue2))
                            // Set once the send starts, before any code arrives, so the next
                            // button can tell "not sent" apart from "sent but not verified".
                            numwritechecker = true
                            // 인증 요청 (자동 수신 대기 60초)
                            val firebaseAuth = auth!!
                            // Converting seconds to seconds leaves 60, inside the 0 to 120 range
                            // that the next check demands.
                            val timeout = TimeUnit.SECONDS.convert(60L, TimeUnit.SECONDS)
                            val activity = requireActivity()
                            val verificationCallbacks = callbacks
                            if (timeout < 0L || timeout > 120L) {
                                throw IllegalArgumentException("We only support 0-120 seconds for sms-auto-retrieval timeout")
                            }
                            // The result comes back asynchronously through callbacks: onCodeSent,
                            // onVerificationCompleted or onVerificationFailed.
                            PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(firebaseAuth).setPhoneNumber(phoneNum).setTimeout(timeout, TimeUnit.SECONDS).setActivity(activity).setCallbacks(verificationCallbacks).build())
                            // 인증 문자 언어 설정
                            val languageAuth = auth!!
                            languageAuth.setLanguageCode("kr")
                            checkerswitch = 0
                            Toast.makeText(requireContext(), "인증발송-앱화면 유지 시 자동인증됩니다", Toast.LENGTH_LONG).show()
                            // The hint text is shown here and replaced by the completion text in
                            // signInWithPhoneAuthCredential.
                            su_info_txt3.text = "(자동인증)문자 발송 후 화면을 유지해주십시오"
                            su_info_txt3.visibility = View.VISIBLE
                        }
                    }

            } else {
                Toast.makeText(requireContext(), "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show()
            }
        }
        su_info_verifycheck.setOnClickListener {
            submitVerificationCode()
        }
        // The button is disabled from the start of the countdown until it finishes, so a reset is
        // only possible after the 60 seconds have run out.
        su_info_verifyre.setOnClickListener {
            // 번호 인증 상태 초기화
            resetPhoneVerification()
        }
        // Every flag must be true, the choice and year fields must be non-empty, and the year must
        // be in range; with && the year is parsed only after its isNotEmpty test has passed.
        btn_su_if_next.setOnClickListener {
            // 다음 화면 전환
            val checkCondition = idchecker && nicknamechecker && passchecker && statechecker &&
                    su_info_setxt.text.isNotEmpty() && su_info_years.text.isNotEmpty() &&
                    numchecker && numwritechecker &&
                    su_info_years.text.toString().toInt() <= LocalDate.now().minusYears(19).year &&
                    su_info_years.text.toString().toInt() >= LocalDate.now().minusYears(100).year

            if (checkCondition) {
                val id = su_info_edt.text.toString()
                val nickname = su_info_nickedt.text.toString()
                val passwd = su_info_passtxt1.text.toString()
                val se = su_info_setxt.text.toString()
                val stateText = state.toString()
                val year = su_info_years.text.toString()
                val num = su_info_number.text.toString()
                // All values go on as strings under fixed keys that SignupInfoFragment reads from
                // its arguments.
                val bundle = Bundle().apply {
                    putString("id", id)
                    putString("nickname", nickname)
                    putString("password", passwd)
                    putString("se", se)
                    putString("state", stateText)
                    putString("year", year)
                    // This one exact number string is sent as "0"; every other number is sent
                    // unchanged.
                    if (num == "00046432767") {
                        putString("num", "0")
                    } else {
                        putString("num", num)
                    }
                }
                val targetFragment = SignupInfoFragment()
                targetFragment.arguments = bundle

                // Needs the host activity to be SignupActivity, or the cast throws; replace
                // without addToBackStack means Back does not return to this screen.
                val transaction = (activity as SignupActivity).supportFragmentManager.beginTransaction()
                transaction.replace(R.id.signup_view, targetFragment)
                transaction.commit()
            } else {
                // Only the first failing condition is reported, in this order; the year is parsed
                // only after its isEmpty branch has been passed over, and the number-entry flag is
                // tested before the verification flag.
                val errorMessage = when {
                    !idchecker -> "아이디 중복검사를 완료 해 주세요."
                    !nicknamechecker -> "닉네임 중복검사를 완료 해 주세요."
                    !passchecker -> "비밀번호 확인을 해 주세요."
                    su_info_setxt.text.isEmpty() -> "성별을 선택 해 주세요."
                    !statechecker -> "돌싱/미혼을 선택 해 주세요."
                    su_info_years.text.isEmpty() -> "출생년도를 입력 해 주세요."
                    su_info_years.text.toString().toInt() > LocalDate.now().minusYears(19).year -> "만19세 미만은 가입이 불가능 합니다."
                    su_info_years.text.toString().toInt() < LocalDate.now().minusYears(100).year -> "올바른 출생년도를 입력 해 주세요."
                    !numwritechecker -> "전화번호를 입력 해 주세요."
                    !numchecker -> "전화번호 인증을 완료 해 주세요."
                    else -> "알 수 없는 오류입니다."
                }

                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
            }
        }

        return view
    }
    /**
     * The receiver is registered only while the fragment is started, so the code is filled in only
     * while this screen is showing.
     */
    override fun onStart() {
        super.onStart()
        registerBroadcastReceiver()
    }

    override fun onStop() {
        super.onStop()
        unregisterBroadcastReceiver()
    }
    /**
     * The permission argument limits the broadcasts taken to senders that hold the SMS Retriever
     * send permission; a failed registration is only logged.
     */
    private fun registerBroadcastReceiver() {
        try {
            val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
            requireActivity().registerReceiver(
                smsRetrieverReceiver,
                intentFilter,
                SmsRetriever.SEND_PERMISSION,
                null
            )
        } catch (e: Exception) {
            Log.e("ContentValues", "BroadcastReceiver 등록 오류: ${e.localizedMessage}")
        }
    }


    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught and logged, so onStop cannot crash on it.
     */
    private fun unregisterBroadcastReceiver() {
        try {
            requireActivity().unregisterReceiver(smsRetrieverReceiver)
        } catch (e: IllegalArgumentException) {
            // 이미 해제되었거나 등록되지 않은 경우
            Log.e("ContentValues", "BroadcastReceiver 해제 오류: 이미 해제되었거나 등록되지 않음.")
        } catch (e: Exception) {
            Log.e("ContentValues", "BroadcastReceiver 해제 오류: ${e.localizedMessage}")
        }
    }

    /**
     * Built when the fragment is constructed, so it exists before onStart registers it.
     */
    private val smsRetrieverReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                // A missing status leaves statusCode null, which matches no branch, so the
                // broadcast is ignored.
                val status = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
                when (status?.statusCode) {
                    // 수신 성공
                    CommonStatusCodes.SUCCESS -> {
                        val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE)
                        if (message is String) {
                            // The first run of six digits in the message is taken; "Code 123456
                            // ..." puts "123456" into the code field, and a longer digit run gives
                            // its first six digits.
                            val pattern = Pattern.compile("(\\d{6})")
                            val matcher = pattern.matcher(message)
                            if (matcher.find()) {
                                val code = matcher.group(0)
                                // Filling the field does not submit the code; the verify button
                                // still has to call submitVerificationCode.
                                su_info_verifynum.setText(code) // 인증번호 필드에 자동 설정
                            }
                        } else {
                            Log.e("ContentValues", "SMS 메시지가 null 입니다.")
                        }
                    }
                    // The retriever sends a timeout status when no matching SMS arrived in its
                    // waiting period; the user is only told, and no state is reset.
                    CommonStatusCodes.TIMEOUT -> {
                        // 타임아웃 처리
                        Toast.makeText(requireContext(), "SMS 수신 시간이 초과되었습니다.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    /**
     * True as soon as any single character is in the Hangul compatibility consonant range or the
     * syllable range, so "abc가" returns true.
     */
    private fun containsHangul(input: String): Boolean {
        val pattern = Pattern.compile("[ㄱ-ㅎ가-힣]")
        val matcher = pattern.matcher(input)
        return matcher.find()
    }
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun startTimer() {
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val secondsRemaining = millisUntilFinished / 1000
                su_info_retxt.text = "$secondsRemaining 초"
            }

            override fun onFinish() {
                su_info_retxt.text = "인증문자 안올 때"
                su_info_verifyre.setEnabled(true)
            }
        }.start()
    }

    /**
     * Clearing the number field also fires its TextWatcher, which resets numwritechecker, so the
     * whole phone flow has to start again from the number check.
     */
    private fun resetPhoneVerification() {
        su_info_numbercheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
        su_info_verifycheck.setBackgroundColor(resources.getColor(R.color.btnbackgrey))
        su_info_number.text.clear()
        su_info_verifynum.text.clear()
        numchecker = false
        su_info_verifynum.setEnabled(true)
        su_info_verifycheck.isEnabled = true
        su_info_number.setEnabled(true)
        su_info_numbercheck.isEnabled = true
        su_info_txt3.visibility = View.INVISIBLE
    }

    /**
     * Builds a credential from the stored verification ID and the typed code; it stops with a
     * toast when the code is empty or no code has been sent yet.
     */
    private fun submitVerificationCode() {
        val code = su_info_verifynum.text.toString()
        if (code.isNotEmpty()) {
            val verificationId = storedVerificationId
            if (verificationId != null) {
                val credential = PhoneAuthProvider.getCredential(verificationId, code)
                signInWithPhoneAuthCredential(credential)
            } else {
                Toast.makeText(requireContext(), "인증 코드 전송 오류", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(requireContext(), "인증번호를 입력 해 주세요.", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Asks the SMS Retriever client to wait for an incoming verification SMS; the result is only
     * logged, and the message itself arrives through smsRetrieverReceiver.
     */
    private fun startSmsRetriever() {
        val client = SmsRetriever.getClient(requireActivity())
        val task = client.startSmsRetriever()
        task.addOnSuccessListener { Log.d("ContentValues", "SMS Retriever started") }
        task.addOnFailureListener { e -> Log.e("ContentValues", "SMS Retriever failed to start") }
    }
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        auth?.signInWithCredential(credential)
            ?.addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    Toast.makeText(requireContext(), "인증되었습니다.", Toast.LENGTH_SHORT).show()
                    numchecker = true
                    su_info_verifycheck.setBackgroundColor(resources.getColor(R.color.blue2))
                    su_info_txt3.text = "(번호 인증 완료)"
                    su_info_txt3.visibility = View.VISIBLE
                    su_info_verifynum.setEnabled(false)
                    su_info_verifycheck.isEnabled = false
                    su_info_number.setEnabled(false)
                    su_info_numbercheck.isEnabled = false
                } else {
                    Toast.makeText(requireContext(), "인증 실패: ${task.exception?.localizedMessage}", Toast.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * Every entry reads lateinit view fields, so onCreateView must have run on the fragment first,
     * or the access throws.
     */
    companion object {
        // Entries for callers that hold only the fragment and the clicked view: each runs the click
        // listener that onCreateView set on that view, so the behaviour stays in one place.
        @JvmStatic
        fun checkIdFormat(fragment: SignupFragment, view: View) {
            fragment.su_info_idcheck.callOnClick()
        }

        @JvmStatic
        fun validatePassword(fragment: SignupFragment, view: View) {
            fragment.su_info_passcheck.callOnClick()
        }

        @JvmStatic
        fun selectStateFirst(fragment: SignupFragment, view: View) {
            fragment.su_info_statebtn1c.callOnClick()
        }

        @JvmStatic
        fun selectStateSecond(fragment: SignupFragment, view: View) {
            fragment.su_info_statebtn2c.callOnClick()
        }

        @JvmStatic
        fun requestVerificationCode(fragment: SignupFragment, view: View) {
            fragment.su_info_numbercheck.callOnClick()
        }

        @JvmStatic
        fun submitVerificationCode(fragment: SignupFragment, view: View) {
            // Calls the private method directly; the verify button's listener does only this, so
            // the effect is the same as a click.
            fragment.submitVerificationCode()
        }

        // The next button.
        @JvmStatic
        fun onClick(fragment: SignupFragment, view: View) {
            fragment.btn_su_if_next.callOnClick()
        }

        // Hand a query result on to the listener lambda that was given for it.
        @JvmStatic
        fun dispatchIdResult(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun dispatchNicknameResult(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun dispatchPhoneResult(callback: (Any?) -> Unit, result: Any?) = callback(result)

        @JvmStatic
        fun dispatchQueryResult(callback: (Any?) -> Unit, result: Any?) = callback(result)
    }
}
