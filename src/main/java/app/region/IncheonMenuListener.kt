/*
 * Maps eight menu ids to district or county names for onRegion2; other ids are ignored.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class IncheonMenuListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val region2 = when (item.itemId) {
            R.id.incheon_1 -> "계양구"
            R.id.incheon_2 -> "동구"
            R.id.incheon_3 -> "미추홀구"
            R.id.incheon_4 -> "부평구"
            R.id.incheon_5 -> "서구"
            R.id.incheon_6 -> "연수구"
            R.id.incheon_7 -> "중구"
            R.id.incheon_8 -> "남동구"
            else -> return
        }
        // 동구 and 중구 are also sent by UlsanMenuListener, so this string alone does not tell which
        // area was picked.
        onRegion2(region2)
    }
}
