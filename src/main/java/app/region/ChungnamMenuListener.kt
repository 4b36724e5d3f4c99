/*
 * Maps a tapped menu item to a Korean city (시) or county (군) name and forwards it to onRegion2. As
 * a (MenuItem) -> Unit, an instance can be passed wherever such a lambda is expected.
 */
package app.region

import android.view.MenuItem
import com.fenvotro.dooriseo.R

class ChungnamMenuListener(
    private val onRegion2: (String) -> Unit
) : (MenuItem) -> Unit {
    override fun invoke(item: MenuItem) {
        val region2 = when (item.itemId) {
            R.id.cn_1 -> "계룡시"
            R.id.cn_2 -> "공주시"
            R.id.cn_3 -> "논산시"
            R.id.cn_4 -> "당진시"
            R.id.cn_5 -> "보령시"
            R.id.cn_6 -> "서산시"
            R.id.cn_7 -> "아산시"
            R.id.cn_8 -> "천안시"
            R.id.cn_9 -> "금산군"
            R.id.cn_10 -> "부여군"
            R.id.cn_11 -> "서천군"
            R.id.cn_12 -> "예산군"
            R.id.cn_13 -> "청양군"
            R.id.cn_14 -> "태안군"
            R.id.cn_15 -> "홍성군"
            else -> return
        }
        // Any id outside the fifteen listed ones returned early, so onRegion2 is skipped for it.
        onRegion2(region2)
    }
}
