package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R
import m9.p_2

class GwangjuRegionListener(
    private val fragment: SignupInfoFragment,
    private val regionChecker: p_2
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Only five ids map to names. Any other item returns without calling updateRegion2.
        val regionId = when (item.itemId) {
            R.id.gwangjoo_1 -> "광산구"
            R.id.gwangjoo_2 -> "남구"
            R.id.gwangjoo_3 -> "동구"
            R.id.gwangjoo_4 -> "북구"
            R.id.gwangjoo_5 -> "서구"
            else -> return
        }
        fragment.updateRegion2(regionChecker, regionId)
    }
}
