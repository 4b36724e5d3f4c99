package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class GyeongnamRegionListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Unlisted ids return before updateRegion2 is reached.
        val region2 = when (item.itemId) {
            R.id.kn_1 -> "거제시"
            R.id.kn_2 -> "김해시"
            R.id.kn_3 -> "밀양시"
            R.id.kn_4 -> "사천시"
            R.id.kn_5 -> "양산시"
            R.id.kn_6 -> "진주시"
            R.id.kn_7 -> "통영시"
            R.id.kn_8 -> "거창군"
            // kangwon_8 in KangwonRegionListener produces the same name, so whatever consumes
            // region2 cannot tell the two apart from the string.
            R.id.kn_9 -> "고성군"
            R.id.kn_10 -> "남해군"
            R.id.kn_11 -> "산청군"
            R.id.kn_12 -> "의령군"
            R.id.kn_13 -> "창녕군"
            R.id.kn_14 -> "하동군"
            R.id.kn_15 -> "함안군"
            R.id.kn_16 -> "함양군"
            R.id.kn_17 -> "합천군"
            else -> return
        }
        onRegion2(region2)
    }
}
