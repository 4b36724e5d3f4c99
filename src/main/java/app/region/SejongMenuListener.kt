package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R
import m9.p_2

class SejongMenuListener(
    private val fragment: SignupInfoFragment,
    private val regionChecker2: p_2
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Unmatched ids return early, so updateRegion2 only ever receives one of these four names.
        val region2 = when (item.itemId) {
            R.id.seajong_1 -> "전의"
            R.id.seajong_2 -> "조치원"
            R.id.seajong_3 -> "연기"
            R.id.seajong_4 -> "행정중심복합도시"
            else -> return
        }
        SignupInfoFragment.updateRegion2(fragment, regionChecker2, region2)
    }
}
