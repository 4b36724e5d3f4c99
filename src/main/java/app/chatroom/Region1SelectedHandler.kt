/*
 * Stores and shows the chosen value as region1, then clears regionchecker2 and resets
 * pro_region2's text, so any earlier region2 pick must be made again.
 */
package app.chatroom

class Region1SelectedHandler(private val fragment: ProfileFragment) : (String) -> Unit {
    override fun invoke(selectedRegion: String) {
        fragment.pro_region1.text = selectedRegion
        fragment.region1 = selectedRegion
        fragment.regionchecker2 = false
        fragment.pro_region2.text = "시/군"
    }
}
