/*
 * Maps four menu ids to area names for onRegion2; unlisted ids end invoke without calling it.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class SejongMenuListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val region2 = when (item.itemId) {
            R.id.seajong_1 -> "전의"
            R.id.seajong_2 -> "조치원"
            R.id.seajong_3 -> "연기"
            R.id.seajong_4 -> "행정중심복합도시"
            else -> return
        }
        // Only a matched name reaches the callback.
        onRegion2(region2)
    }
}
