/*
 * Builds Retrofit service proxies on an OkHttp client with 60-second timeouts, HTTP/1.1 only,
 * header and body-logging interceptors, and a lenient Gson converter, then runs calls
 * asynchronously and sends each outcome to callbacks. createHttpClient gets its interceptors from
 * getInterceptors. The execute extension enqueues a call and, on the chosen dispatcher, sends a
 * result to success only when both status and code mean success. Other results go through onError,
 * which subclasses can override. Every response or failure ends by posting hideLoadingDialog.
 */
package com.cydaria.http

import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Open so subclasses can replace onError, for example to handle a failed result without the
 * default toast.
 */
open class HttpClientFactory {
    companion object {
        /**
         * A result counts as successful only when status equals this and code equals
         * ErrorCode.ERROR_CODE_SUCCESS.code.
         */
        const val HTTP_STATUS_SUCCESS = 1
    }

    /**
     *
     * 初始化Http
     *
     */
    fun <T> createHttpClient(url: String, service: Class<T>, token: () -> String): T {
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
            // Only HTTP/1.1 is offered, so HTTP/2 is never negotiated.
            protocols(listOf(Protocol.HTTP_1_1))
        }


        // Interceptors run in list order, so the header interceptor adds its headers before the
        // logger records the request.
        val list = getInterceptors(token)
        list.forEach {
            builder.addInterceptor(it)
        }

        var baseUrl = url
        // Retrofit requires a base URL ending in '/', so "host/api" becomes "host/api/"; an empty
        // url makes last() throw NoSuchElementException.
        if (baseUrl.last() != '/') {
            baseUrl += "/"
        }

        val retrofit = Retrofit.Builder().client(builder.build()).baseUrl(baseUrl)
        // Dates are parsed and written as "yyyy-MM-dd HH:mm:ss"; lenient mode accepts JSON that
        // strict parsing would reject.
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setLenient()
                .create()
        retrofit.addConverterFactory(GsonConverterFactory.create(gson))
        return retrofit.build().create(service)
    }

    /**
     * 获取拦截器
     */
    private fun getInterceptors(token: () -> String): MutableList<Interceptor> {
        val list = mutableListOf<Interceptor>()
        val logInterceptor = HttpLoggingInterceptor {
            println(it)
        }
        val headerInterceptor = Interceptor {
            val request = it.request().newBuilder()
            request.header("language", "zh_cn")
            // token() is invoked on every request, so each call sends the value current at that
            // moment.
            request.header("token", token())
            request.header("long_token", "")
            it.proceed(request.build())
        }

        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // The token header value is masked in the BODY-level log output.
        logInterceptor.redactHeader("token")

        list.add(headerInterceptor)
        list.add(logInterceptor)

        return list
    }

    /**
     * 失败回调
     */
    open fun <T> onError(result: Result<T>, failed: ((Result<T>) -> Unit)? = null) {
        // Shows the server message first, then passes the same result to failed if one was given.
        ToastUtils.toast(result.msg)
        failed?.invoke(result)
    }

    /**
     *
     *
     * 执行网络请求，需要传入一个接口请求体返回call对象，返回请求结果custom给外部，给外部最终的请求，处理想处理的逻辑
     * dispatcher 代表最终返回的线程，避免UI操作需要切换
     * failed 请求失败
     * success 请求成功
     *
     */
    fun <T> Call<Result<T>>.execute(
        dispatcher: CoroutineDispatcher = Dispatchers.Main,
        failed: ((Result<*>?) -> Unit)? = null,
        success: ((Result<T>) -> Unit)? = null,
    ): Call<Result<T>> {
        // enqueue already runs the call asynchronously; the coroutine only wraps the enqueue call.
        GlobalScope.launch {
            this@execute.enqueue(object : Callback<Result<T>> {

                override fun onResponse(call: Call<Result<T>>, response: Response<Result<T>>) {
                    // Callbacks are switched to dispatcher, Main by default, so success and failed
                    // can touch the UI.
                    GlobalScope.launch(dispatcher) {
                        // 统一的处理代码
                        val result = response.body()
                        // Retrofit gives a null body for non-2xx responses or an empty body, and
                        // those go to the generic network-error branch.
                        if (result != null) {
                            if (result.status == HTTP_STATUS_SUCCESS && result.code == ErrorCode.ERROR_CODE_SUCCESS.code) {
                                success?.invoke(result)
                            } else {
                                onError(result, failed)
                            }
                        } else {
                            // failed gets null here because there is no Result to pass.
                            failed?.invoke(null)
                            ToastUtils.toast("网络错误请稍后重试")
                        }
                        hideLoadingDialog()
                    }
                }

                override fun onFailure(call: Call<Result<T>>, throwable: Throwable) {
                    GlobalScope.launch(dispatcher) {
                        when (throwable) {
                            is HttpException -> {
                                when (throwable.code()) {
                                    // Only 500 and 404 show the server-error message; any other
                                    // HTTP code shows the generic one.
                                    500, 404 -> {
                                        ToastUtils.toast("服务器错误,请稍后重试")
                                    }
                                    else -> {
                                        ToastUtils.toast("网络异常")
                                    }
                                }
                            }
                            is UnknownHostException -> {
                                ToastUtils.toast("网络异常")
                            }
                            is ConnectException -> {
                                ToastUtils.toast("网络异常")
                            }
                            is SocketTimeoutException -> {
                                ToastUtils.toast("连接服务器超时,请稍后重试")
                            }
                            else -> {
                                ToastUtils.toast("网络异常,请稍后重试")
                            }
                        }
                        // On every transport failure, failed gets null after the toast.
                        failed?.invoke(null)
                        hideLoadingDialog()
                    }
                }
            })
        }

        // Returns the same call so the caller can keep it, for example to cancel it.
        return this
    }

    /** The same call in the form the callers write it: execute(call, failed = …) { … }. */
    @JvmName("executeCall")
    fun <T> execute(call: Call<Result<T>>, dispatcher: CoroutineDispatcher = Dispatchers.Main, failed: ((Result<*>?) -> Unit)? = null, success: ((Result<T>) -> Unit)? = null) =
        call.execute(dispatcher, failed, success)


}
