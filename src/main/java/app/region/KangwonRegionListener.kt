/*
 * Maps a tapped Kangwon menu item to its city or county name and hands it to onRegion2. A tap on
 * an unlisted item does nothing.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class KangwonRegionListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Ids kangwon_1–kangwon_7 give names ending in 시 and kangwon_8–kangwon_18 names ending in
        // 군. For example, kangwon_6 gives "춘천시".
        val region2 = when (item.itemId) {
            R.id.kangwon_1 -> "강릉시"
            R.id.kangwon_2 -> "동해시"
            R.id.kangwon_3 -> "삼척시"
            R.id.kangwon_4 -> "속초시"
            R.id.kangwon_5 -> "원주시"
            R.id.kangwon_6 -> "춘천시"
            R.id.kangwon_7 -> "태백시"
            R.id.kangwon_8 -> "고성군"
            R.id.kangwon_9 -> "양구군"
            R.id.kangwon_10 -> "양양군"
            R.id.kangwon_11 -> "영월군"
            R.id.kangwon_12 -> "인제군"
            R.id.kangwon_13 -> "정선군"
            R.id.kangwon_14 -> "철원군"
            R.id.kangwon_15 -> "평창군"
            R.id.kangwon_16 -> "홍천군"
            R.id.kangwon_17 -> "화천군"
            R.id.kangwon_18 -> "횡성군"
            else -> return
        }
        // This is reached only after a match, so the callback never runs for foreign ids.
        onRegion2(region2)
    }
}
