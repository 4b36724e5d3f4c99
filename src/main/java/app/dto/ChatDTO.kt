/*
 * Holds sender and receiver ids, message text, read flag and heartgift count.
 */
package app.dto

data class ChatDTO(
    var senderid: String? = "",
    var receiverid: String? = "",
    var date: String? = "",
    var message: String? = "",
    var readstate: Boolean? = false,
    var heartgift: Int? = 0
)
