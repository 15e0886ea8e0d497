/*
 * Gives every playlet list type the same reselect and resume behaviour: the fragment listens on
 * the default EventBus from onCreate to onDestroy and passes each DramaTabReselectEvent to the
 * subclass's backToTop.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bytedance.sdk.commonsdk.biz.proguard.b2.DramaTabReselectEvent
import com.pelrizo.happlaylet.utils.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * What every list type of the playlet tab shares: tapping the playlet tab again while it shows
 * (the DramaTabReselectEvent) takes the list back to its top and reloads it, and each resume asks for the
 * user's coupons again.
 */
abstract class PlayletBaseFragment : Fragment() {

    /** Back to the top of the list, then reloaded. */
    protected abstract fun backToTop()

    /**
     * Registration spans the whole fragment, not just its view, so this can fire while no view
     * exists; backToTop must handle that case.
     */
    @Subscribe
    fun onPlayletTabTapped(event: DramaTabReselectEvent) = backToTop()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        UserSession.refreshUserInfo { }
    }
}
