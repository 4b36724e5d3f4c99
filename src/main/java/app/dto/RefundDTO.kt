/*
 * Keeps name, number, bank and money as strings, plus an Int check starting at zero.
 */
package app.dto

data class RefundDTO(
    var name: String? = "",
    var number: String? = "",
    var bank: String? = "",
    var money: String? = "",
    var check: Int? = 0,
    var date: String? = "",
    var dataid: String? = ""
)
