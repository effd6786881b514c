/*
 * Holds a salt and key pair, both defaulting to empty strings.
 */
package com.app.jiansi.bean.main

class LoginKeyInfo{
    /**
     * 盐值
     */
    var salt: String = ""
    /**
     * 秘钥
     */
    var key: String = ""
}
