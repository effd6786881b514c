/*
 * Holds one latest-version query response: success flag, error details and a list of version
 * entries.
 */
package com.app.jiansi.bean.main

class LatestVersionQueryBean {
    //当前请求是否成功
    var succeed: Boolean = false
    var repeatAct: String? = null
    var errorCode: String? = null
    var data: List<LatestVersionDataBean>? = null
    var errorMsg: String? = null

}
