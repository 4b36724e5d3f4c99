/*
 * Maps a tapped Gyeonggi menu item to its city or county name and passes it to onRegion2.
 * Unmatched ids are ignored, so the listener can be attached to a menu that also holds other
 * items.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class GyeonggiRegionListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        // Ids kyeongki_1–kyeongki_29 follow Hangul order, with both 시 and 군 names mixed in. For
        // example, kyeongki_19 gives "연천군". Branch order does not affect the result, because each
        // id matches exactly one branch.
        val region2 = when (item.itemId) {
            R.id.kyeongki_1 -> "가평군"
            R.id.kyeongki_2 -> "과천시"
            R.id.kyeongki_3 -> "광명시"
            R.id.kyeongki_4 -> "광주시"
            R.id.kyeongki_5 -> "구리시"
            R.id.kyeongki_6 -> "군포시"
            R.id.kyeongki_7 -> "김포시"
            R.id.kyeongki_8 -> "남양주시"
            R.id.kyeongki_9 -> "동두천시"
            R.id.kyeongki_10 -> "부천시"
            R.id.kyeongki_11 -> "성남시"
            R.id.kyeongki_12 -> "수원시"
            R.id.kyeongki_13 -> "시흥시"
            R.id.kyeongki_14 -> "안산시"
            R.id.kyeongki_15 -> "안성시"
            R.id.kyeongki_16 -> "안양시"
            R.id.kyeongki_17 -> "양주시"
            R.id.kyeongki_18 -> "여주시"
            R.id.kyeongki_19 -> "연천군"
            R.id.kyeongki_20 -> "오산시"
            R.id.kyeongki_21 -> "용인시"
            R.id.kyeongki_22 -> "의왕시"
            R.id.kyeongki_23 -> "의정부시"
            R.id.kyeongki_24 -> "이천시"
            R.id.kyeongki_25 -> "파주시"
            R.id.kyeongki_26 -> "평택시"
            R.id.kyeongki_27 -> "포천시"
            R.id.kyeongki_28 -> "하남시"
            R.id.kyeongki_29 -> "화성시"
            // kyeongki_30 and kyeongki_31 come last, out of alphabetical order.
            R.id.kyeongki_30 -> "고양시"
            R.id.kyeongki_31 -> "양평군"
            else -> return
        }
        // Only one name is passed per tap. The caller receives the name alone, not the item id.
        onRegion2(region2)
    }
}
