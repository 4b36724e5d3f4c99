/*
 * Mutable holder pairing two nullable counts with nullable id and date strings.
 */
package dto

data class ReportDTO(
    var case1: Int? = 0,
    var case2: Int? = 0,
    var id: String? = "",
    var date: String? = ""
)
