/*
 * Mutable holder for an id, two text fields and a nullable unread count.
 */
package dto

data class TimeDTO(
    var last: String? = "",
    var lasttext: String? = "",
    var id: String? = "",
    var unread: Int? = 0
)
