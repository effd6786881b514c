/*
 * Holds an access token with optional expiry, type and refresh token, plus an expired flag that
 * starts false. It is Serializable, so it can be passed through Java serialization.
 */
package com.app.jiansi.bean.main.login

import java.io.Serializable

class TokenInfo : Serializable {
    /**
     * token
     */
    var token: String = ""

    /**
     * token过期时间
     */
    var expiresIn: Long? = null

    /**
     * tokenType
     */
    var tokenType: String? = null

    /**
     * 刷新的token
     */
    var refreshToken: String? = null

    var expired = false
}
