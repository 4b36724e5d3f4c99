/*
 * Callback taking a Void? result: it shows a short toast, empties both password fields of the
 * fragment and puts back their hints, then clears their focus and hides the soft keyboard.
 */
package app.chatroom

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

class PasswordResetHandler(private val fragment: ProfileFragment) : (Void?) -> Unit {
    override fun invoke(aVoid: Void?) {
        Toast.makeText(fragment.mContext, "정보수정 및 비밀번호가 변경되었습니다.", Toast.LENGTH_SHORT).show()

        fragment.pro_pass1.setText("")
        fragment.pro_pass2.setText("")
        fragment.pro_pass1.hint = "숫자영문조합\n8자이상"
        fragment.pro_pass2.hint = "재입력"
        fragment.pro_pass1.clearFocus()
        fragment.pro_pass2.clearFocus()

        //키보드 숨기기
        val imm = fragment.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // requireView throws if the fragment has no view when this runs.
        imm.hideSoftInputFromWindow(fragment.requireView().windowToken, 0)
    }
}
