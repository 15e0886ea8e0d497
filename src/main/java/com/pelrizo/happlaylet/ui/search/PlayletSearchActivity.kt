/*
 * Hosts a search screen that puts a PlayletSearchFragment in the container and sends the typed
 * keyword to that fragment's search method. A search can start from the keyboard's search action
 * or from the search button. Blank input shows a toast instead. The activity gives focus to the
 * input and shows the soft keyboard shortly after it starts. The enter and exit transitions are
 * turned off in init and finish.
 */
package com.pelrizo.happlaylet.ui.search

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.support.utils.utils.StatusBarUtil

class PlayletSearchActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, PlayletSearchActivity::class.java))
        }
    }

    private lateinit var inputView: EditText
    private lateinit var searchView: TextView
    private lateinit var backView: View

    /**
     * Overriding finish means every call to it, including the back view's, leaves without an
     * animation.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(0, 0);
    }

    override fun init() {
        overridePendingTransition(0, 0);

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent))
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.top_view))
        StatusBarUtil.setStatusBarDarkMode(this, false)
        StatusBarUtil.setTranslucentStatus(this, true)
        val fragment = PlayletSearchFragment()
        // This fragment instance is captured by both listeners below. commitAllowingStateLoss does
        // not throw if the state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();

        inputView = findViewById(R.id.input_view);
        searchView = findViewById(R.id.search_view);
        backView = findViewById(R.id.back_view);

        // 设置输入框回车监听
        inputView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // Only the search action is consumed here. Returning false for any other action
                // leaves it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 执行搜索操作
                    val keyword = inputView.text
                    // Empty or whitespace-only text is consumed with a toast, so the keyboard
                    // stays open and the fragment is not called.
                    if (keyword.isNullOrBlank()) {
                        ToastUtils.show(inputView.getContext(), "");
                        return true
                    }

                    // The text is passed untrimmed, so input like "  cat " reaches search with its
                    // spaces.
                    fragment.search(inputView.getText().toString());
                    hideKeyboard();
                    return true
                }
                return false
            }
        });

        // 主动弹出键盘
        inputView.requestFocus()
        // Posting with a 100 ms delay runs showSoftInput after the current main-thread work, once
        // the focus request above has been processed.
        Handler(Looper.getMainLooper()).postDelayed({
            val imm =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
        }, 100)

        backView.setOnClickListener {
            finish();
        }
        // This path runs the same blank check as the keyboard action but leaves the keyboard open
        // after searching.
        searchView.setOnClickListener {
            if (inputView.text.isNullOrBlank()) {
                ToastUtils.show(it.getContext(), "");
                return@setOnClickListener;
            }

            fragment.search(inputView.getText().toString());
        }
    }

    override fun onResume() {
        super.onResume()
        ActivityHelper.onActivityResume(this);
    }

    override fun getLayoutId(): Int = R.layout.activity_playlet_search
}
