// Replacement for the maker's file compat helper (library not served): puts a file into an intent,
// through the app's FileProvider from Android 7 on.
package com.pelrizo.support.compat.file

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

object FileCompat {

    fun setIntentDataAndType(context: Context, file: File, intent: Intent, type: String, writeAble: Boolean) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (writeAble) intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            FileProvider.getUriForFile(context, "com.ralviria.masterskill.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, type)
    }
}
