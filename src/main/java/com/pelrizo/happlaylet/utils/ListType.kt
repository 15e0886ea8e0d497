/*
 * type is worked out on every read, so a changed list_type applies at once, and a name that
 * matches no entry gives every entry 1.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.settings.SettingsHelper

/**
 * The layouts of the main drama tab. The online parameter list_type names the chosen one, whose
 * [type] is 0 (the others are 1); without it the first is chosen.
 */
enum class ListType {
    ORG_BLACK_TYPE,
    NEW_LIST_TYPE,
    NEW_MULTIPLE_TYPE,
    NEW_MULTIPLE_SIMPLE_TYPE,
    NEW_SIMPLE_TYPE;

    val type: Int
        get() {
            val chosen = SettingsHelper.getSetting("list_type")?.takeIf { it.isNotBlank() } ?: entries.first().name
            // With list_type "NEW_LIST_TYPE", NEW_LIST_TYPE.type is 0 and ORG_BLACK_TYPE.type is
            // 1; a blank or absent value selects ORG_BLACK_TYPE.
            return if (chosen == name) 0 else 1
        }
}
