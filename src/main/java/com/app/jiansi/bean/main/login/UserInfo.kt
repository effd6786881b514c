/*
 * Mutable holder of a user's profile fields; every property is a nullable string starting at null
 * except isOauth, which defaults to false.
 */
package com.app.jiansi.bean.main.login

class UserInfo {
    var account: String? = null
    var userId: String? = null
    var mobile: String? = null
    /**
     * Java callers see this as isOauth() and setOauth().
     */
    var isOauth: Boolean = false
    var userType: String? = null
    var partFullName: String? = null
    var marketId: String? = null
    var marketName: String? = null
    var areaCode: String? = null
    var areaId: String? = null
    var areaName: String? = null
    var bizWorker: String? = null
    var bizWorkerName: String? = null
    var bizWorkerPhone: String? = null
    var customerId: String? = null
    var regSource: String? = null
    var signOpenStatus: String? = null
    var status: String? = null
    var userGenre: String? = null
}
