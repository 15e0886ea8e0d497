// Stand-in for the DJX drama SDK (not served by any registry): the entry points the app calls.
package com.bytedance.sdk.djx

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.bytedance.sdk.djx.widget.DramaCardView
import com.bytedance.sdk.djx.widget.DramaDetailFragment
import com.bytedance.sdk.djx.widget.DramaHomeFragment
import com.bytedance.sdk.djx.widget.DrawFragment
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object DJXSdk {
    internal lateinit var context: Context
    private var settingFile: String? = null
    private var started = false

    /** Keeps the application context and the asset path of the SDK setting file for [start]. */
    fun init(context: Context, settingFile: String, config: DJXSdkConfig) {
        this.context = context.applicationContext
        this.settingFile = settingFile
    }

    /**
     * Reads the setting file (a JSON object naming "appId") from the assets and opens the
     * catalogue and the stored history; a missing or unreadable file fails the start.
     */
    fun start(callback: (Boolean, String?, DJXError?) -> Unit) {
        val file = settingFile ?: return callback(false, "DJXSdk.init was not called", DJXError(1, "not initialised"))
        try {
            val setting = context.assets.open(file).bufferedReader().use { it.readText() }
            DJXService.open(context, JSONObject(setting).getString("appId"))
            started = true
            callback(true, null, null)
        } catch (e: Exception) {
            val msg = "setting file $file: ${e.message}"
            callback(false, msg, DJXError(2, msg))
        }
    }

    fun isStartSuccess(): Boolean = started

    fun factory(): IDJXWidgetFactory = IDJXWidgetFactory

    fun service(): DJXService = DJXService
}

class DJXSdkConfig private constructor() {
    class Builder {
        fun build() = DJXSdkConfig()
    }
}

/** A widget of the SDK: the app places its fragment. */
interface IDJXWidget {
    val fragment: Fragment
}

/** A loaded drama card: the drama it shows and its view; destroy stops it for good. */
interface IDJXElement {
    val drama: DJXDrama
    val view: View
    fun destroy()
}

/** Builds the SDK's widgets; they need a started SDK. */
object IDJXWidgetFactory {
    interface Callback {
        fun onSuccess(element: IDJXElement?)
        fun onError(error: DJXError)
    }

    fun createDraw(params: DJXWidgetDrawParams): IDJXWidget = widget { DrawFragment(params) }

    fun createDramaHome(params: DJXWidgetDramaHomeParams): IDJXWidget = widget { DramaHomeFragment(params) }

    fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget = widget { DramaDetailFragment(params) }

    fun loadDramaCard(params: DJXWidgetDramaCardParams, id: Int, callback: Callback) {
        val found = DJXSdk.isStartSuccess().takeIf { it }?.let { DJXService.find(id.toLong()) }
            ?: return callback.onError(DJXError(3, "no drama $id"))
        callback.onSuccess(object : IDJXElement {
            override val drama = found
            override val view = DramaCardView(DJXSdk.context, params, found)
            override fun destroy() = view.destroy()
        })
    }

    private fun widget(create: () -> Fragment): IDJXWidget {
        check(DJXSdk.isStartSuccess()) { "DJX SDK not started" }
        val created = create()
        return object : IDJXWidget {
            override val fragment = created
        }
    }
}
