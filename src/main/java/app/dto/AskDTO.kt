/*
 * Mutable record of five nullable strings, each defaulting to empty text.
 */
package app.dto

data class AskDTO(
    var id: String? = "",
    var date: String? = "",
    var explain1: String? = "",
    var explain2: String? = "",
    var dataid: String? = ""
)
