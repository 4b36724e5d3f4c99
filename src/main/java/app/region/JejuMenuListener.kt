package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R
import m9.p_2

class JejuMenuListener(
    private val fragment: SignupInfoFragment,
    private val regionChecker2: p_2
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Only two names are possible; any other item id returns without calling updateRegion2.
        val region2 = when (item.itemId) {
            R.id.jaejoo_1 -> "제주시"
            R.id.jaejoo_2 -> "서귀포시"
            else -> return
        }
        SignupInfoFragment.updateRegion2(fragment, regionChecker2, region2)
    }

}
