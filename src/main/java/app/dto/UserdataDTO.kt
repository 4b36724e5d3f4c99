/*
 * Pairs a view string with a heartlist map of string keys to flags.
 */
package app.dto

data class UserdataDTO(
    var view: String?="",
    var heartlist : MutableMap<String, Boolean> = HashMap()
        )
