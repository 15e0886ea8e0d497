/*
 * Gson target of the user; every field is a nullable string, so redCoupons needs parsing before
 * any arithmetic.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** The user: redCoupons is the coupon balance as a whole number in a string. */
class UserInfo {
    var uid: String? = null
    var nickName: String? = null
    var avatar: String? = null
    var redCoupons: String? = null
}
