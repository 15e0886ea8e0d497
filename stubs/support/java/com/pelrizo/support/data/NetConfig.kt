// Replacement for the maker's data library (not served by any registry): the network settings
// that ApiClient is built from.
package com.pelrizo.support.data

import com.google.gson.GsonBuilder
import okhttp3.Interceptor

class NetConfig private constructor(
    val apiEnv: String,
    val gsonBuilder: GsonBuilder,
    val interceptor: Interceptor?,
    val advIdentityInfo: Interceptor?,
    val hostMappings: List<HostMapping>,
    val deviceId: String
) {
    class Builder {
        private var apiEnv = ""
        private var gsonBuilder = GsonBuilder()
        private var interceptor: Interceptor? = null
        private var advIdentityInfo: Interceptor? = null
        private var hostMappings: List<HostMapping> = emptyList()
        private var deviceId = ""

        /** Base URL of every API. */
        fun setApiEnv(apiEnv: String) = apply { this.apiEnv = apiEnv }
        @Suppress("UNUSED_PARAMETER")
        fun setEnvType(envType: Int) = this
        fun setGsonBuilder(gsonBuilder: GsonBuilder) = apply { this.gsonBuilder = gsonBuilder }
        fun setInterceptor(interceptor: Interceptor) = apply { this.interceptor = interceptor }

        /** Adds the advertising identity of the device to each request. */
        fun setAdvIdentityInfo(advIdentityInfo: Interceptor) = apply { this.advIdentityInfo = advIdentityInfo }
        fun setHostMappings(hostMappings: List<HostMapping>) = apply { this.hostMappings = hostMappings.toList() }

        /** Sent as the deviceId header of every request. */
        fun setDeviceId(deviceId: String?) = apply { this.deviceId = deviceId.orEmpty() }

        fun build() = NetConfig(apiEnv, gsonBuilder, interceptor, advIdentityInfo, hostMappings, deviceId)
    }
}
