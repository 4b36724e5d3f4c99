/*
 * Holds one user's account and profile data as a mutable data class; every property has a default
 * (empty string, zero or empty map), so it can be built with no arguments.
 */
package app.dto

/**
 * Each map default creates a fresh HashMap per instance, so no two users share the same list
 * object.
 */
data class UserDTO(
        var id: String?="",
        var pass: String?="",
        var nickname: String?="",
        var heart: Int=0,
        var se: String?="",
        var state:String?="",
        var year: String?="",
        var number: String?="",
        var sudate:String?="",
        var redate:String?="",
        var block:Int=0,
        var region1: String?="",
        var region2: String?="",
        var smoke: String?="",
        var drink: String?="",
        var body: String?="",
        var imgUrl1:String?="",
        var imgUrl2:String?="",
        var imgUrl3:String?="",
        var imgUrl1check:Int=0,
        var imgUrl2check:Int=0,
        var imgUrl3check:Int=0,
    var unread: Int=0,
    var favlist: MutableMap<String, Boolean> = HashMap(), //좋아요목록
    var chatlist: MutableMap<String, Boolean> = HashMap(),
    var blockby : MutableMap<String, Boolean> = HashMap(),
    var blocklist: MutableMap<String, Boolean> = HashMap()

       )
