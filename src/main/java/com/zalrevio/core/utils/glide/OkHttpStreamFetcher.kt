/*
 * Fetches a Glide image URL through OkHttp, copying the URL's headers into the request and
 * returning the response body as an input stream. loadData stores Glide's callback and enqueues
 * the call. OkHttp's onResponse or onFailure then reports the result to that callback. cleanup
 * closes the stream and body, and cancel aborts the call.
 */
package com.zalrevio.core.utils.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.IOException
import java.io.InputStream

internal class OkHttpStreamFetcher(private val client: Call.Factory, private val url: GlideUrl) : DataFetcher<InputStream>, Callback {

    /**
     * Set in loadData and read by cancel; volatile makes the latest call visible across threads.
     */
    @Volatile
    private var call: Call? = null

    private var stream: InputStream? = null
    private var responseBody: ResponseBody? = null
    private var callback: DataFetcher.DataCallback<in InputStream>? = null


    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        this.callback = callback

        val requestBuilder = Request.Builder().url(url.toStringUrl())
        val headers = url.headers
        for ((key, value) in headers) {
            requestBuilder.addHeader(key, value)
        }
        val request = requestBuilder.build()

        call = client.newCall(request)

        call?.enqueue(this)
    }

    override fun onFailure(call: Call, e: IOException) {
        Timber.e(e)
        callback?.onLoadFailed(e)
    }

    override fun onResponse(call: Call, response: Response) {
        responseBody = response.body

        if (responseBody != null && response.isSuccessful) {
            // Wraps the body stream with its declared content length.
            stream = ContentLengthInputStream.obtain(responseBody!!.byteStream(), responseBody!!.contentLength())
            callback?.onDataReady(stream)
        } else {
            // A missing body or an unsuccessful status is reported as an HttpException with the
            // status message and code.
            callback?.onLoadFailed(HttpException(response.message, response.code))
        }
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: Exception) {
        }

        // Runs even if closing the stream threw. Clearing callback means a response arriving later
        // is not reported.
        responseBody?.close()
        callback = null
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }
}
