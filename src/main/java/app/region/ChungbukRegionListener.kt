/*
 * Maps a tapped Chungbuk menu item to its city or county name and passes it to onRegion2, so an
 * instance can serve as a (MenuItem) -> Unit click handler.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class ChungbukRegionListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Ids cb_1–cb_3 give names ending in 시 and cb_4–cb_11 names ending in 군. An unlisted id
        // returns early, so the callback never sees a blank name.
        val region2 = when (item.itemId) {
            R.id.cb_1 -> "제천시"
            R.id.cb_2 -> "청주시"
            R.id.cb_3 -> "충주시"
            R.id.cb_4 -> "괴산군"
            R.id.cb_5 -> "단양군"
            R.id.cb_6 -> "보은군"
            R.id.cb_7 -> "영동군"
            R.id.cb_8 -> "옥천군"
            R.id.cb_9 -> "음성군"
            R.id.cb_10 -> "증평군"
            R.id.cb_11 -> "진천군"
            else -> return
        }
        onRegion2(region2)
    }
}
