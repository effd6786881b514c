/*
 * Holds one account's id, a nullable string that starts null.
 */
package com.app.jiansi.bean.main.login

class AccountInfo {
    var id: String? = null
}
