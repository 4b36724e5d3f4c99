/*
 * Maps five menu ids to district and county names for onRegion2, ignoring any other id.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class UlsanMenuListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val region2 = when (item.itemId) {
            R.id.ulsan_1 -> "남구"
            R.id.ulsan_2 -> "동구"
            R.id.ulsan_3 -> "북구"
            R.id.ulsan_4 -> "울주군"
            R.id.ulsan_5 -> "중구"
            else -> return
        }
        // 동구 and 중구 are also sent by IncheonMenuListener.
        onRegion2(region2)
    }
}
