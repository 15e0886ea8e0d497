/*
 * OkHttp interceptor that stamps every outgoing request with an oaid header. The value is read
 * from AppUtils on each call, and header replaces any oaid header already set.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.f2

import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.utils.utils.AppUtils
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the device's advertising identity (OAID) to each request as the oaid header. */
class OaidInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("oaid", AppUtils.getOAID(CustomApplication.app)).build())
}
