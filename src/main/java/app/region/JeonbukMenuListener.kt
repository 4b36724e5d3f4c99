/*
 * Maps fourteen menu ids to city (시) and county (군) names and forwards the match to onRegion2,
 * acting as a (MenuItem) -> Unit function.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class JeonbukMenuListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val region2 = when (item.itemId) {
            R.id.jb_1 -> "군산시"
            R.id.jb_2 -> "김제시"
            R.id.jb_3 -> "남원시"
            R.id.jb_4 -> "익산시"
            R.id.jb_5 -> "전주시"
            R.id.jb_6 -> "정읍시"
            R.id.jb_7 -> "고창군"
            R.id.jb_8 -> "무주군"
            R.id.jb_9 -> "부안군"
            R.id.jb_10 -> "순창군"
            R.id.jb_11 -> "완주군"
            R.id.jb_12 -> "임실군"
            R.id.jb_13 -> "장수군"
            R.id.jb_14 -> "진안군"
            else -> return
        }
        // Runs only after a listed id matched; the else branch returns, so an unmatched item never
        // reaches the callback.
        onRegion2(region2)
    }
}
