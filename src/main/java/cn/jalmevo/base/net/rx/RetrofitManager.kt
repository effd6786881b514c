/*
 * Builds Retrofit service clients that decode JSON with Gson and return RxJava 2 types subscribed
 * on the io scheduler. Both public methods go through retrofit(), which falls back to backendUrl
 * when the given base address is empty. The notification client adds an OkHttp interceptor that
 * wraps each response body in ProgressResponseBody, whose source counts the bytes read and passes
 * the running total and the body's length to DownNotification.setProgress. Progress therefore
 * advances only as the caller consumes the body.
 */
package cn.jalmevo.base.net.rx

import cn.jalmevo.base.wedget.DownNotification

import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the backend's service clients. Their calls run on the io scheduler, whatever thread
 * subscribes.
 */
class RetrofitManager {

    fun <T> getDefaultClient(service: Class<T>): T {
        // A plain OkHttpClient with no interceptors, pointed at backendUrl.
        return retrofit(OkHttpClient(), "").create(service)
    }

    /**
     * A client whose response bodies report their progress to the notification while they stream.
     * An empty baseUrl means the backend's address.
     */
    fun <T> getNotificationClient(service: Class<T>, notification: DownNotification, baseUrl: String): T {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // The !! throws on a response that has no body; otherwise the body is replaced by a
            // counting wrapper.
            response.newBuilder().body(ProgressResponseBody(response.body()!!, notification)).build()
        }.build()
        return retrofit(client, baseUrl).create(service)
    }

    private fun retrofit(client: OkHttpClient, baseUrl: String): Retrofit {
        // Retrofit rejects a base URL whose path does not end in a slash, so a non-empty baseUrl
        // must end in '/'.
        return Retrofit.Builder()
                .baseUrl(if (baseUrl.isEmpty()) backendUrl else baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
    }

    private class ProgressResponseBody(private val body: ResponseBody,
                                       private val notification: DownNotification) : ResponseBody() {
        /**
         * Built once on first use, so every read of this body goes through the same counting
         * source and bytesRead never restarts.
         */
        private val source: BufferedSource by lazy {
            Okio.buffer(object : ForwardingSource(body.source()) {
                var bytesRead = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    // -1 marks the end of the stream and is not added to the total.
                    if (read != -1L) {
                        bytesRead += read
                        // Reports the running total: three reads of 8192 bytes on a 24576-byte
                        // body report 8192, 16384 and 24576.
                        notification.setProgress(bytesRead, body.contentLength())
                    }
                    return read
                }
            })
        }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source
    }

    /**
     * backendUrl is read on each access, so changing the property affects only clients built
     * afterwards.
     */
    companion object {
        /** The backend's address, one setting: the system property backend.url. */
        val backendUrl: String
            get() = System.getProperty("backend.url", "http://localhost:8090/")
    }
}
