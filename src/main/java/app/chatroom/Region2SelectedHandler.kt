/*
 * Stores and shows the chosen value as region2 and sets regionchecker2, which
 * Region1SelectedHandler clears again.
 */
package app.chatroom

class Region2SelectedHandler(private val fragment: ProfileFragment) : (String) -> Unit {
    override fun invoke(selectedRegion2: String) {
        fragment.pro_region2.text = selectedRegion2
        fragment.region2 = selectedRegion2
        fragment.regionchecker2 = true
    }
}
