/*
 * Runs the login screen. onCreate gets the Firebase Storage, Firestore and Auth instances, binds
 * the views and attaches click listeners. The login button checks that both fields are filled,
 * turns the ID into an email address and signs in with Firebase Auth. On success it opens
 * MainActivity and closes this screen. On failure it shows a toast chosen by the exception type.
 * The other buttons open the sign-up screen or the account-finding dialog, and the back key asks
 * before closing.
 */
package com.fenvotro.dooriseo

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import account.FindAccountDialog

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.firestore.FirebaseFirestore

import com.google.firebase.storage.FirebaseStorage

class LoginActivity : AppCompatActivity() {

    /**
     * These are nullable and only assigned in onCreate. Calls on auth use ?., so a click handled
     * before assignment would do nothing instead of throwing.
     */
    var auth: FirebaseAuth?= null
    var firestore: FirebaseFirestore?= null
    var storage: FirebaseStorage? =null

    /**
     * These are bound in onCreate. Reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var login_mainicon: ImageView
    private lateinit var login_btn_login: ImageView
    private lateinit var login_btn_su: ImageView
    private lateinit var login_btn_find: ImageView
    private lateinit var log_intro: RelativeLayout

    private lateinit var signup_bottom_text1: TextView
    private lateinit var signup_bottom_text2: TextView


    lateinit var login_edt_id: EditText
    lateinit var login_edt_password: EditText


    /**
     * Builds the exit confirmation dialog. The positive button finishes the activity. The negative
     * listener is empty, so that button only dismisses the dialog.
     */
    private fun showSettingPopup() {

        val inflater=this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater


        // The layout is inflated with no parent, so its root layout params are dropped. It is
        // attached at 67, after create() and before show().
        val dialogView=inflater.inflate(R.layout.popup_finish,null)

        val builder= AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage("앱을 종료 하시겠습니까?")
        builder.setIcon(R.mipmap.ic_launcher)

        builder.setPositiveButton("종료",
            DialogInterface.OnClickListener { _, _ ->
                finish()
            })
        builder.setNegativeButton("취소",
            DialogInterface.OnClickListener { _, _ -> })

        val dialog: AlertDialog =builder.create()
        dialog.setView(dialogView)
        dialog.show()

    }

    /**
     * Replaces the default back action, so back never closes the screen directly; only the
     * dialog's positive button does.
     */
    override fun onBackPressed() {
        showSettingPopup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The instances are fetched before any listener is attached, so auth is already set by the
        // time a login click runs.
        storage = FirebaseStorage.getInstance()
        firestore = FirebaseFirestore.getInstance()
        auth= FirebaseAuth.getInstance()


        login_mainicon = findViewById(R.id.login_mainicon)
        login_edt_id = findViewById(R.id.login_edt_id)
        login_edt_password = findViewById(R.id.login_edt_password)
        login_btn_login = findViewById(R.id.login_btn_login)
        login_btn_su = findViewById(R.id.login_btn_su)
        login_btn_find = findViewById(R.id.login_btn_find)
        log_intro = findViewById(R.id.log_intro)
        signup_bottom_text1 = findViewById(R.id.signup_bottom_text1)
        signup_bottom_text2 = findViewById(R.id.signup_bottom_text2)


        //로그인
        login_btn_login.setOnClickListener{
            // The ID is checked first, so when both fields are empty only the ID toast appears.
            if (login_edt_id.text.isEmpty()) {
                Toast.makeText(this, "아이디를 입력 해 주세요.", Toast.LENGTH_SHORT).show()
            } else if (login_edt_password.text.isEmpty()) {
                Toast.makeText(this, "비밀번호를 입력 해 주세요.", Toast.LENGTH_SHORT).show()
            } else { // 로그인 시작
                var id=login_edt_id.text.toString()
                var password=login_edt_password.text.toString()

                // The ID is not checked for an @ sign. For example, "kim" becomes "kim" followed
                // by the fixed domain suffix. Passing the activity to the listener scopes the
                // callback to this activity's lifecycle.
                auth?.signInWithEmailAndPassword(id+"@members.example",password)
                    ?.addOnCompleteListener(this) { task ->
                        if (task.isSuccessful) {
                            startActivity(Intent(this, MainActivity::class.java))
                            // Finishing here means pressing back in MainActivity does not return
                            // to the login form.
                            finish()

                        } else {
                            // Login Failure. .. Show the error message
                            //처리 순서 1. 아이디가 존재 하지 않는 이메일의 경우 2. 비밀번호틀림
                            task.exception?.let {
                                // Exceptions are matched from most specific to generic. If
                                // task.exception is null, let is skipped and no toast is shown.
                                val errorMessage = when (it) {
                                    is FirebaseAuthInvalidUserException -> {
                                        "존재하지 않는 사용자입니다."
                                    }
                                    is FirebaseAuthInvalidCredentialsException -> {
                                        // Any credentials error code other than a wrong password
                                        // falls through to the generic invalid-credential message.
                                        if (it.errorCode == "ERROR_WRONG_PASSWORD") {
                                            "비밀번호가 맞지 않습니다."
                                        } else {
                                            "유효하지 않은 자격 증명입니다."
                                        }
                                    }
                                    is FirebaseAuthUserCollisionException -> {
                                        "이미 등록된 사용자입니다."
                                    }
                                    else -> {
                                        "로그인 중에 오류가 발생했습니다."
                                    }
                                }

                                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
            }

        }
        //회원가입
        login_btn_su.setOnClickListener {
                //화면전환
                startActivity(Intent(this, SignupActivity::class.java))

        }

        //아이디 찾기
        login_btn_find.setOnClickListener{
            // Shown through the support fragment manager, so the dialog is recreated with the
            // activity after a configuration change.
            FindAccountDialog().show(supportFragmentManager,"tag")

        }



    }





}
