/*
 * Maps twenty-two menu ids to city and county names and forwards the chosen name to onRegion2. The
 * first-level choice is not set here; ProvinceMenuListener sends that one through its own
 * onRegion1.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

/**
 * Only updateRegion2 is called; this listener holds no first-level callback.
 */
class JeonnamMenuListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    /**
     * The when either yields a name or leaves invoke at once, so there is no fallback value.
     */
    override fun invoke(item: MenuItem) {
        val region2 = when (item.itemId) {
            R.id.jn_1 -> "광양시"
            R.id.jn_2 -> "나주시"
            R.id.jn_3 -> "목포시"
            R.id.jn_4 -> "순천시"
            R.id.jn_5 -> "여수시"
            R.id.jn_6 -> "강진군"
            R.id.jn_7 -> "고흥군"
            R.id.jn_8 -> "곡성군"
            R.id.jn_9 -> "구례군"
            R.id.jn_10 -> "담양군"
            R.id.jn_11 -> "무안군"
            R.id.jn_12 -> "보성군"
            R.id.jn_13 -> "신안군"
            R.id.jn_14 -> "영광군"
            R.id.jn_15 -> "영암군"
            R.id.jn_16 -> "완도군"
            R.id.jn_17 -> "장성군"
            R.id.jn_18 -> "장흥군"
            R.id.jn_19 -> "진도군"
            R.id.jn_20 -> "함평군"
            R.id.jn_21 -> "해남군"
            R.id.jn_22 -> "화순군"
            else -> return
        }
        // Fires exactly once per matched id; unmatched ids produce no call at all.
        onRegion2(region2)
    }
}
