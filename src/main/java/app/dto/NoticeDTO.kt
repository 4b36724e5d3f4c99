/*
 * Pairs an image URL with explain text, both defaulting to empty.
 */
package app.dto

data class NoticeDTO(
    var imgUrl: String? = "",
    var explain: String? = ""
)
