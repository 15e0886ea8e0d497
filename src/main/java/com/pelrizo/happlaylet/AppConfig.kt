/*
 * Gathers the app's fixed settings in one place: the two page links are built on
 * CustomApplication.apiEnv at each call, so they follow its current value, while the SDK keys and
 * the setting-file name are constant strings.
 */
package com.pelrizo.happlaylet

/** The app's fixed settings: page addresses, SDK keys and the drama SDK's setting file. */
object AppConfig {

    fun getUserAgreementUrl(): String = CustomApplication.apiEnv + "h5/agreement.html"

    /**
     * The path is joined with no separator, so apiEnv must end in a slash, as its default does.
     */
    fun privacyPolicyUrl(): String = CustomApplication.apiEnv + "h5/privacy.html"

    /** Read from subBundle/ in the assets by the drama SDK. */
    fun dramaSdkSettingFile(): String = "SDK_Setting_5704401.json"

    /** "1": the start syncs the cache version (Utils.syncCacheVersion). */
    fun getEnvFlag(): String = "1"

    /** AppLog's app id. */
    fun getAppKey(): String? = "YOUR_APPLOG_APP_ID"

    fun getShareTraceKey(): String = "YOUR_SHARETRACE_APP_KEY"

    fun getUmengKey(): String = "YOUR_UMENG_APP_KEY"

    /** The WeChat app id and secret of the third-party sign-in. */
    fun getThirdAuthId(): String = "YOUR_WECHAT_APP_ID"

    fun getThirdAuthSecret(): String = "YOUR_WECHAT_APP_SECRET"
}
