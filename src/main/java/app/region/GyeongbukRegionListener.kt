/*
 * Maps a tapped Gyeongbuk menu item to its city or county name and forwards that name to
 * onRegion2. Because the class implements (MenuItem) -> Unit, it can be passed directly as a menu
 * click function.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class GyeongbukRegionListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Ids kb_1–kb_10 give names ending in 시 and kb_11–kb_23 names ending in 군. Ids from other
        // menus fall through to the early return.
        val region2 = when (item.itemId) {
            R.id.kb_1 -> "경산시"
            R.id.kb_2 -> "경주시"
            R.id.kb_3 -> "구미시"
            R.id.kb_4 -> "김천시"
            R.id.kb_5 -> "문경시"
            R.id.kb_6 -> "상주시"
            R.id.kb_7 -> "안동시"
            R.id.kb_8 -> "영주시"
            R.id.kb_9 -> "영천시"
            R.id.kb_10 -> "포항시"
            R.id.kb_11 -> "고령군"
            R.id.kb_12 -> "군위군"
            R.id.kb_13 -> "봉화군"
            R.id.kb_14 -> "성주군"
            R.id.kb_15 -> "영덕군"
            R.id.kb_16 -> "영양군"
            R.id.kb_17 -> "예천군"
            R.id.kb_18 -> "울릉군"
            R.id.kb_19 -> "울진군"
            R.id.kb_20 -> "의성군"
            R.id.kb_21 -> "청도군"
            R.id.kb_22 -> "청송군"
            R.id.kb_23 -> "칠곡군"
            else -> return
        }
        // This runs only for a matched id, so each tap triggers the callback once or not at all.
        onRegion2(region2)
    }
}
