/*
 * Lets a user recover a sign-up id from a phone number. Tapping the button queries the user
 * collection for documents whose number field equals the typed text exactly. It then writes every
 * id found into the result view, comma-separated, or shows a not-found message.
 */
package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.fenvotro.dooriseo.R
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Finds the id signed up with a phone number: the number is looked up in `user` by `number`.
 */
class FindAccountDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_find_account, container, false)
        val number = view.findViewById<EditText>(R.id.find_account_number)!!
        val result = view.findViewById<TextView>(R.id.find_account_result)!!

        view.findViewById<TextView>(R.id.find_account_btn)!!.setOnClickListener {
            // An empty field stops here with a toast, so no query runs.
            if (number.text.isEmpty()) {
                Toast.makeText(requireContext(), "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show()
            } else {
                FirebaseFirestore.getInstance().collection("user")
                    .whereEqualTo("number", number.text.toString())
                    .get()
                    .addOnSuccessListener { documents ->
                        val ids = documents.mapNotNull { it.getString("id") }
                        result.text = if (ids.isEmpty()) "등록된 아이디가 없습니다." else "아이디: " + ids.joinToString(", ")
                    }
            }
        }
        return view
    }
}
