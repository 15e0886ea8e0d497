/*
 * Reads a JSON object of game settings from the "game_config_v2" online parameter in the
 * "masterskill" group and returns typed values from it. The object is parsed lazily the first time
 * a getter runs and is cached in gConfig. Each getter falls back to its default value when the
 * config can't be parsed or the key doesn't fit.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.config

import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * 游戏配置的在线参数
 */
object GameConfig {

    private var gConfig: JsonObject? = null

    /**
     * 初始化配置
     */
    private fun initConfig(): JsonObject? {
        if (gConfig == null) {
            try {
                // If the parameter is null or is not valid JSON, gConfig stays null, so the next
                // getter call tries parsing again.
                gConfig = Gson().fromJson(getOnlineParam("game_config_v2"), JsonObject::class.java)
            } catch (e: Throwable) {
                // 解析失败时配置保持为空
            }
        }
        return gConfig
    }

    /**
     * 获取在线参数
     */
    fun getOnlineParam(paramKey: String): String? {
        return OnlineParams.getInstance().getParam("masterskill", paramKey)
    }

    /**
     * 获取配置
     *
     * @param key          配置key
     * @param defaultValue 默认值
     * @return 配置
     */
    fun getFloat(key: String, defaultValue: Float): Float {
        initConfig()
        if (gConfig == null) {
            return defaultValue
        }
        return try {
            // A missing key yields null, which throws here and returns the default. A numeric
            // string also parses, so {"speed":"1.5"} gives 1.5f.
            gConfig!![key].asFloat
        } catch (e: Throwable) {
            defaultValue
        }
    }

    fun getInt(key: String, defaultValue: Int): Int {
        initConfig()
        if (gConfig == null) {
            return defaultValue
        }
        return try {
            gConfig!![key].asInt
        } catch (e: Throwable) {
            defaultValue
        }
    }

}
