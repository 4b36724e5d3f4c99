/*
 * Maps a tapped Gwangju menu item to one of five district names and hands it to onRegion2.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class GwangjuRegionListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // For example, gwangjoo_3 yields "동구". Any other id returns before the callback runs.
        val region2 = when (item.itemId) {
            R.id.gwangjoo_1 -> "광산구"
            R.id.gwangjoo_2 -> "남구"
            R.id.gwangjoo_3 -> "동구"
            R.id.gwangjoo_4 -> "북구"
            R.id.gwangjoo_5 -> "서구"
            else -> return
        }
        onRegion2(region2)
    }
}
