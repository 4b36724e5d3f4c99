/*
 * Maps each word to a Boolean flag, starting as an empty HashMap.
 */
package app.dto

data class BanDTO(
    var wordlist: MutableMap<String, Boolean> = HashMap()
)
