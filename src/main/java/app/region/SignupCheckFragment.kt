/*
 * Shows three consent checkboxes and a fourth "all" checkbox, opens a full-screen terms dialog
 * when one of the three terms texts is tapped, and moves on to SignupFragment only once all three
 * boxes are ticked. Each time the view is created it builds a Google sign-in client and signs out
 * of both Firebase Auth and that client, so the consent step always starts with no signed-in
 * session. The four checkbox listeners call into each other through isChecked, so the fourth box
 * stays ticked exactly when the other three are.
 */
package app.region

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.billing.TermsDialogFragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.fenvotro.dooriseo.R
import com.fenvotro.dooriseo.SignupActivity

class SignupCheckFragment : Fragment() {

    private lateinit var s_c_t : RelativeLayout
    private lateinit var s_c_b : RelativeLayout

    private lateinit var su_check_viewtxt1: TextView
    private lateinit var su_check_box1: CheckBox
    private lateinit var su_check_viewtxt2: TextView
    private lateinit var su_check_box2: CheckBox
    private lateinit var su_check_viewtxt3: TextView
    private lateinit var su_check_box3: CheckBox
    private lateinit var su_check_box4: CheckBox
    private lateinit var btn_su_check_next: ImageView

    private lateinit var signup_bottom_text1: TextView
    private lateinit var signup_bottom_text2: TextView

    var firestore: FirebaseFirestore? = null
    var googleSignInClient: GoogleSignInClient? = null
    var auth: FirebaseAuth? = null // 클래스 레벨 변수로 auth 선언

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_su_check, container, false)

        // The ID token is requested for the server client ID kept in R.string.googleauth, and the
        // email is requested as well.
        val gso = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(getString(R.string.googleauth))
            .build()

        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)


        s_c_t = view.findViewById(R.id.s_c_t)

        su_check_viewtxt1 = view.findViewById(R.id.su_check_viewtxt1)
        su_check_box1 = view.findViewById(R.id.su_check_box1)
        su_check_viewtxt2 = view.findViewById(R.id.su_check_viewtxt2)
        su_check_box2 = view.findViewById(R.id.su_check_box2)
        su_check_viewtxt3 = view.findViewById(R.id.su_check_viewtxt3)
        su_check_box3 = view.findViewById(R.id.su_check_box3)
        su_check_box4 = view.findViewById(R.id.su_check_box4)
        btn_su_check_next = view.findViewById(R.id.btn_su_check_next)

        s_c_b = view.findViewById(R.id.s_c_b)
        signup_bottom_text1 = view.findViewById(R.id.signup_bottom_text1)
        signup_bottom_text2 = view.findViewById(R.id.signup_bottom_text2)

        firestore = FirebaseFirestore.getInstance()
        // 파이어베이스 초기화
        auth = FirebaseAuth.getInstance()
        // The sign-out runs on every onCreateView, so returning to this screen also ends any
        // session left over from an earlier step.
        FirebaseAuth.getInstance().signOut()
        googleSignInClient?.signOut()


        //약관 다이얼로그로 이동
        su_check_viewtxt1.setOnClickListener {
            // The three text handlers differ only in this "kind" value ("1", "2" or "3"), which is
            // passed to TermsDialogFragment as its arguments; all three dialogs share the tag
            // "tag".
            val bundle = Bundle()
            bundle.putString("kind", "1")

            val dialog = TermsDialogFragment()
            dialog.arguments = bundle
            // setStyle has to be called before show so that the dialog is built without a title
            // bar and at full screen.
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
            dialog.show(requireActivity().supportFragmentManager, "tag")
        }

        su_check_viewtxt2.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("kind", "2")

            val dialog = TermsDialogFragment()
            dialog.arguments = bundle
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
            dialog.show(requireActivity().supportFragmentManager, "tag")
        }

        su_check_viewtxt3.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("kind", "3")

            val dialog = TermsDialogFragment()
            dialog.arguments = bundle
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen)
            dialog.show(requireActivity().supportFragmentManager, "tag")
        }


       //개별 체크 박스 클릭
        su_check_box1.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){

                // Ticking one box sets "all" only when the other two are already ticked; for
                // example, with boxes 2 and 3 ticked, ticking box 1 sets box 4, and box 4's
                // listener then sets boxes 1 to 3, which are already true and so fire no more
                // events.
                if(su_check_box2.isChecked && su_check_box3.isChecked){
                    su_check_box4.isChecked = true
                }

            }else{
                // Unticking any single box clears box 4; box 4's listener then finds this box
                // already false, skips its clearing branch, and leaves the other two as they were.
                su_check_box4.isChecked = false
            }

        }

        su_check_box2.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){

                if(su_check_box1.isChecked && su_check_box3.isChecked){
                    su_check_box4.isChecked = true
                }

            }else{
                su_check_box4.isChecked = false
            }

        }

        su_check_box3.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){

                if(su_check_box1.isChecked && su_check_box2.isChecked){
                    su_check_box4.isChecked = true
                }

            }else{
                su_check_box4.isChecked = false
            }

        }

        //전체 체크 박스 클릭
        su_check_box4.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                su_check_box1.isChecked = true
                su_check_box2.isChecked = true
                su_check_box3.isChecked = true
            }else if(su_check_box1.isChecked && su_check_box2.isChecked && su_check_box3.isChecked){
                // Only unticking this box itself clears the three; a single box unticked keeps
                // the other two.
                su_check_box1.isChecked = false
                // Clearing box 1 first fires its own listener, which sets box 4 to false again;
                // since box 4 is already false, nothing fires a second time.
                su_check_box2.isChecked = false
                su_check_box3.isChecked = false
            }
        }

        //다음 버튼 클릭
        btn_su_check_next.setOnClickListener {
            if(su_check_box1.isChecked && su_check_box2.isChecked && su_check_box3.isChecked) {
                val signupFragment = SignupFragment()
                // The host must be a SignupActivity; the cast throws if the fragment is hosted
                // anywhere else or is detached.
                val fragmentManager = (activity as SignupActivity).supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                // The transaction is not added to the back stack, so pressing back from
                // SignupFragment does not return to this screen.
                fragmentTransaction.replace(R.id.signup_view, signupFragment)
                fragmentTransaction.commit()
            }else{
                Toast.makeText(requireContext(),"동의사항을 모두 체크해주세요.",Toast.LENGTH_SHORT).show()
            }
        }

        return view
    }

    companion object {
        // The third terms text's click, for callers that hold only the fragment and the view.
        @JvmStatic
        fun showTermsThird(fragment: SignupCheckFragment, view: View) {
            // This only works after onCreateView has run; before then, su_check_viewtxt3 is
            // uninitialized and reading it throws.
            fragment.su_check_viewtxt3.callOnClick()
        }
    }
}
