/*
 * Shows an about screen with the installed app's label and version name. init looks up the views
 * from activity_about, sets the toolbar title and style, and fills both texts. onResume makes the
 * toolbar's navigation button close the screen. Other code opens it through start.
 */
package com.pelrizo.happlaylet.ui.about

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.support.utils.utils.AppInfoUtils

class AboutActivity : BaseActivity() {

    private lateinit var navigationBar: Toolbar
    private lateinit var appNameView: TextView
    private lateinit var appVersionView: TextView

    companion object {
        /**
         * Builds an explicit intent with no extras, because the screen reads everything it shows
         * from the package itself.
         */
        fun start(context: Context) {
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        appNameView = findViewById(R.id.name_view)
        appVersionView = findViewById(R.id.version_view)

        navigationBar.title = "关于我们"
        ToolbarStyler.applyToolbarStyle(this, navigationBar)

        // The label comes from the application info through PackageManager, so it follows the
        // manifest rather than a fixed string.
        val applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
        appNameView.text = applicationName

        appVersionView.text = "版本号：" + AppInfoUtils.getVersionName(this)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume. Setting the listener again replaces the old one, so only one
        // listener is ever attached.
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }
}
