/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.app.jiansi.bean.main.login

class UsetInfos
