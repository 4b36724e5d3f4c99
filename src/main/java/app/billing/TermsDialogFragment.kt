/*
 * Builds a terms dialog from resources. The kind argument picks one entry of the terms_titles
 * array, and that entry fills the title and is formatted into the terms_placeholder string for the
 * body.
 */
package app.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fenvotro.dooriseo.R

/**
 * Shows the terms of its "kind" argument ("1" to "4"): the title and a placeholder paragraph,
 * since the terms' wording is not part of the app. The close button dismisses it.
 */
class TermsDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_terms, container, false)
        val titles = resources.getStringArray(R.array.terms_titles)
        // Any other kind, a missing kind or absent arguments fall back to the first title; for
        // example, "3" picks index 2. The array must hold at least four entries.
        val title = when (arguments?.getString("kind")) {
            "2" -> titles[1]
            "3" -> titles[2]
            "4" -> titles[3]
            else -> titles[0]
        }
        view.findViewById<TextView>(R.id.terms_title)!!.text = title
        view.findViewById<TextView>(R.id.terms_body)!!.text = getString(R.string.terms_placeholder, title)
        view.findViewById<TextView>(R.id.terms_close)!!.setOnClickListener { dismiss() }
        return view
    }
}
