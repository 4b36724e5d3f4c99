/*
 * Maps two menu ids to city names and forwards the match to onRegion2; an unknown id does nothing.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class JejuMenuListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val region2 = when (item.itemId) {
            R.id.jaejoo_1 -> "제주시"
            R.id.jaejoo_2 -> "서귀포시"
            else -> return
        }
        onRegion2(region2)
    }

}
