/*
 * Immutable update description in which only forceUpgrade and haveNewVersion have defaults, so
 * every other field must be given at construction. Being a data class, it compares by value and
 * supports copy.
 */
package com.app.jiansi.bean.main

data class ToUpdateBean (

    val content:String,

    /**
     * 当前安卓的android版本,例如10
     */
    val deviceSystemVersion:String,

    /**
     * 是否强制更新
     */
    val forceUpgrade:Boolean=false,

    /**
     * 是否有最新版本
     */
    val haveNewVersion:Boolean=false,

    /**
     * 审核流程字段
     */
    val reviewVersion:Int,

    /***当前版本*/
    val softVersion:String,

    val title:String,
    /**
     * 下载地址
     */
    val fileURL:String
)
