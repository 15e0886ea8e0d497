// Replacement for the maker's privacy dialog callback (library not served).
package com.pelrizo.support.privacy

import androidx.fragment.app.DialogFragment

interface PrivacyCallback {
    fun onAgree(dialog: DialogFragment)
    fun onDisagree(dialog: DialogFragment)
    fun onLinkClick(url: String)
}
