/*
 * Groups token, user and account details, all nullable and initially null.
 */
package com.app.jiansi.bean.main.login

class LoginData {
    var tokenInfo: TokenInfo? = null
    var userInfo: UserInfo? = null
    var accountInfo: AccountInfo? = null
    var userInfos: List<UsetInfos>? = null
    var customerInfos: List<UsetInfos>? = null
}
