/*
 * Wraps one Message that nests a token, a Notification with title and body, and a string data map,
 * all null by default.
 */
package app.dto

data class PushDTO(
    var message: Message? = null
){
    data class Message(
        var token: String? = null,
        var notification: Notification? = null,
        var data: Map<String, String>? = null
    )

    data class Notification(
        var title: String? = null,
        var body: String? = null,
    )
}
