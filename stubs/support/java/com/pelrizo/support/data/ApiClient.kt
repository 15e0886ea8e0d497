// Replacement for the maker's data library (not served by any registry): builds the Retrofit
// client of the app's API interfaces from a NetConfig.
package com.pelrizo.support.data

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object ApiClient {
    private lateinit var retrofit: Retrofit

    @Volatile
    private var hosts: List<HostMapping> = emptyList()

    /**
     * Every request goes to the config's base URL with the deviceId header, through the config's
     * interceptors, after its host is rewritten by the current host mappings.
     */
    fun init(config: NetConfig) {
        hosts = config.hostMappings
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val to = hosts.firstOrNull { it.from == request.url.host }?.to
                val url = if (to == null) request.url else request.url.newBuilder().host(to).build()
                chain.proceed(request.newBuilder().url(url).header("deviceId", config.deviceId).build())
            }
            .apply {
                config.advIdentityInfo?.let { addInterceptor(it) }
                config.interceptor?.let { addInterceptor(it) }
            }
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(config.apiEnv)
            .client(client)
            .addCallAdapterFactory(MainThreadCallAdapterFactory)
            .addConverterFactory(GsonConverterFactory.create(config.gsonBuilder.create()))
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    /** Replaces the host mappings. */
    fun updateHosts(mappings: List<HostMapping>) {
        hosts = mappings.toList()
    }

    /** Calls whose answers come back on the main thread, and whose enqueue(null) sends and ignores the answer. */
    private object MainThreadCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
            val responseType = getParameterUpperBound(0, returnType)
            return object : CallAdapter<Any, Call<Any>> {
                override fun responseType() = responseType
                override fun adapt(call: Call<Any>): Call<Any> = MainThreadCall(call)
            }
        }
    }

    private class MainThreadCall<T>(private val delegate: Call<T>) : Call<T> by delegate {
        private val main = Handler(Looper.getMainLooper())

        override fun enqueue(callback: Callback<T>?) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback ?: return
                    main.post { callback.onResponse(this@MainThreadCall, response) }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback ?: return
                    main.post { callback.onFailure(this@MainThreadCall, t) }
                }
            })
        }

        override fun clone(): Call<T> = MainThreadCall(delegate.clone())
    }
}
