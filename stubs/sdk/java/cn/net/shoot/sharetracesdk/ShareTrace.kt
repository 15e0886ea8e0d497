// Stand-in for the ShareTrace install-attribution SDK (SDK not served): it keeps its key and
// traces nothing.
package cn.net.shoot.sharetracesdk

import android.app.Application

object ShareTrace {
    var appKey: String? = null
        private set

    @JvmStatic
    fun init(application: Application, appKey: String?) { this.appKey = appKey }
}
