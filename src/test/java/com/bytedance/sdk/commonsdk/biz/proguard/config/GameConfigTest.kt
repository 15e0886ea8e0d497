/*
 * Checks that GameConfig reads game_config_v2 from the online parameters, falls back to the given
 * default for a missing or unparsable key, and keeps its first parse.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.config

import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.pelrizo.happlaylet.AppTest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class GameConfigTest : AppTest() {
    private fun put(json: String) = OnlineParams.getInstance()
        .putAll(RuntimeEnvironment.getApplication(), "masterskill", mapOf("game_config_v2" to json))

    @Test
    fun gameConfigIsParsedOnceWithDefaultsForMissingOrBadKeys() {
        // Clears the static gConfig by reflection so that a config parsed in an earlier test does
        // not carry over.
        GameConfig::class.java.getDeclaredField("gConfig").apply { isAccessible = true }.set(null, null)
        assertEquals(4, GameConfig.getInt("times", 4))
        put("{\"times\":3,\"rate\":\"1.5\",\"bad\":\"x\"}")
        assertEquals(3, GameConfig.getInt("times", 0))
        assertEquals(1.5f, GameConfig.getFloat("rate", 0f))
        assertEquals(9, GameConfig.getInt("bad", 9))
        assertEquals(2f, GameConfig.getFloat("none", 2f))
        put("{\"times\":5}")
        // Still 3: the read made before any config existed did not fix the cache, but the first
        // parse did, so this put is ignored.
        assertEquals(3, GameConfig.getInt("times", 0))
    }
}
