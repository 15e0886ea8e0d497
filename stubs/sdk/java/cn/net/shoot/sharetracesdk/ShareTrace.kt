// Stand-in for the ShareTrace install-attribution SDK (SDK not served): a plain stand-in that
// traces nothing.
package cn.net.shoot.sharetracesdk

import android.app.Application

@Suppress("UNUSED_PARAMETER")
object ShareTrace {
    @JvmStatic
    fun init(application: Application, appKey: String?) {}
}
