/*
 * Its only work is to launch FeedbackActivity's photoLauncher with a null input.
 */
package com.pelrizo.happlaylet.ui.feedback

/** Once the storage permissions are granted, opens the gallery to pick a feedback image. */
class PermissionCallback(private val activity: FeedbackActivity) : () -> Unit {
    override fun invoke() = activity.photoLauncher.launch(null)
}
