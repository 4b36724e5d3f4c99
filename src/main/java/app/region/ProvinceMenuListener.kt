/*
 * Translates a top-level menu choice into a region name for onRegion1. The per-area listeners here
 * then send the second-level name through onRegion2.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

/**
 * Maps a province menu item to its Korean name and passes it to
 * updateRegion1.
 */
class ProvinceMenuListener(
    private val onRegion1: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Seventeen ids cover provinces and metropolitan or special cities, and each maps to a
        // distinct name.
        val region = when (item.itemId) {
            R.id.city_1 -> "강원도"
            R.id.city_2 -> "경기도"
            R.id.city_3 -> "경상남도"
            R.id.city_4 -> "경상북도"
            R.id.city_5 -> "광주광역시"
            R.id.city_6 -> "대구광역시"
            R.id.city_7 -> "대전광역시"
            R.id.city_8 -> "부산광역시"
            R.id.city_9 -> "서울특별시"
            R.id.city_10 -> "세종특별자치시"
            R.id.city_11 -> "울산광역시"
            R.id.city_12 -> "인천광역시"
            R.id.city_13 -> "전라남도"
            R.id.city_14 -> "전라북도"
            R.id.city_15 -> "제주특별자치도"
            R.id.city_16 -> "충청남도"
            R.id.city_17 -> "충청북도"
            else -> return
        }
        // Unknown ids returned early above, so onRegion1 never receives an empty or placeholder
        // value.
        onRegion1(region)
    }
}
