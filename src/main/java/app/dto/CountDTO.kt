/*
 * Three nullable counters (all, male and female), each starting at zero.
 */
package app.dto

data class CountDTO(
    var all: Int? = 0,
    var male: Int? = 0,
    var female: Int? = 0
)
