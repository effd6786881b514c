package com.app.jiansi.service

import cn.jalmevo.base.bean.ResultData

import com.app.jiansi.bean.main.LoginKeyInfo
import com.app.jiansi.bean.main.ToUpdateBean
import com.app.jiansi.bean.main.login.LoginData

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The app's backend.
 */
interface UserService {

    /** The key and salt for an account's login. */
    @FormUrlEncoded
    @POST("user/loginAppKey")
    fun postLoginAppKey(@Field("json") json: String): Observable<ResultData<LoginKeyInfo>>

    /** The login: loginType, userKey and password. */
    @FormUrlEncoded
    @POST("user/login")
    fun postLastVersion(@FieldMap map: Map<String, String>): Observable<ResultData<LoginData>>

    /** The update check, with the device's info. */
    @FormUrlEncoded
    @POST("app/checkUpdate")
    fun postUpdateApk(@FieldMap map: Map<String, String>): Observable<ResultData<ToUpdateBean>>

    @Streaming
    @GET
    fun downloadDoc(@Url url: String): Observable<Response<ResponseBody>>
}
