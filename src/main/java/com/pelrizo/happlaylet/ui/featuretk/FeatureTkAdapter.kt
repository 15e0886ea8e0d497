/*
 * Holds the game entries and shows each one as a row with an icon, an HTML-formatted name and
 * description, and one action button. setItems replaces the data and always calls sortItems.
 * sortItems drops this app's own package and puts uninstalled games before installed ones, keeping
 * the server order within each group. When a row is bound, the button takes one of three actions:
 * it opens an installed game, installs a file already downloaded, or starts a download through
 * ApkDownloader. In the download case the row also reattaches to a download that is already
 * running.
 */
package com.pelrizo.happlaylet.ui.featuretk

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.commonsdk.biz.proguard.h2.Game
import com.facebook.drawee.view.SimpleDraweeView
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.ApkDownloader
import com.pelrizo.happlaylet.utils.AppInstallChecker
import java.io.File

class FeatureTkAdapter : RecyclerView.Adapter<FeatureTkAdapter.ItemViewHolder>() {

    /**
     * This is the only data the adapter shows. sortItems rebuilds it in place, so positions can
     * change after every sort.
     */
    private val items = mutableListOf<Game>()

    /**
     * Sort items: uninstalled apps first, installed apps last.
     * Also filter out this app itself.
     */
    fun sortItems(context: Context) {
        // Example: items [A installed, B, own package, C] become [B, C, A]. Filtering and forEach
        // keep the order, so each group keeps its relative order.
        val uninstalled = mutableListOf<Game>()
        val installed = mutableListOf<Game>()

        // Filter out this app itself, then split by install status
        items.filter { it.app_bundle != context.packageName }.forEach { item ->
            if (AppInstallChecker.isInstalled(context, item.app_bundle)) {
                installed.add(item)
            } else {
                uninstalled.add(item)
            }
        }

        // Clearing first is fine because the two group lists already hold every kept entry. Any
        // position may move, so the whole list is refreshed.
        items.clear()
        items.addAll(uninstalled)
        items.addAll(installed)
        notifyDataSetChanged()
    }

    fun setItems(context: Context, newItems: List<Game>?) {
        // A null list leaves the current items untouched. An empty list clears them.
        newItems ?: return
        items.clear()
        items.addAll(newItems)
        sortItems(context)
    }

    /**
     * Looks up the child views once for each inflated row, so later binds reuse them.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView = itemView.findViewById<SimpleDraweeView>(R.id.app_icon)
        private val nameView = itemView.findViewById<TextView>(R.id.app_name)
        private val descView = itemView.findViewById<TextView>(R.id.app_subsidy)
        private val actionButton = itemView.findViewById<TextView>(R.id.status_button)

        fun getNameView(): TextView = nameView
        fun getDescView(): TextView = descView

        fun getIconView(): SimpleDraweeView = iconView

        fun getActionButton(): TextView = actionButton
    }

    // Click handlers for the action button

    private fun launchApp(model: Game, view: View) {
        val packageManager = view.context.packageManager
        // A missing bundle becomes an empty name, and no launch intent is found for it. When the
        // intent is null, a tap does nothing.
        val launchIntent = packageManager.getLaunchIntentForPackage(model.app_bundle ?: "")
        if (launchIntent != null) {
            view.context.startActivity(launchIntent)
        }
    }

    private fun installApk(saveFile: File, view: View) {
        ApkDownloader.install(saveFile)
    }

    private fun startDownload(model: Game, callback: DownloadCallback, view: View) {
        ApkDownloader.download(view.context, model.download_url, callback)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val model = items[position]
        holder.getNameView().text = HtmlCompat.fromHtml(model.app_name ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.getIconView().setImageURI(model.app_icon)
        holder.getDescView().text = HtmlCompat.fromHtml(model.app_desc ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Determine install status / action
        val saveFile = ApkDownloader.getSaveFile(model.download_url)
        val context = holder.itemView.context

        // The installed check comes before the file check. A leftover download of an installed
        // game therefore still shows the open action.
        val isInstalled = AppInstallChecker.isInstalled(context, model.app_bundle)

        if (isInstalled) {
            holder.getActionButton().text = "打开"
            // Each branch sets its own listener, which replaces the one a recycled holder kept
            // from its previous row.
            holder.getActionButton().setOnClickListener {
                launchApp(model, it)
            }
        } else if (saveFile.exists()) {
            holder.getActionButton().text = "安装"
            holder.getActionButton().setOnClickListener {
                installApk(saveFile, it)
            }
        } else {
            holder.getActionButton().text = "安装"
            // One callback is created per bind, tied to this holder, game and file. The tapped
            // download and a resumed download share it.
            val callback = DownloadCallback(holder, model, saveFile)
            holder.getActionButton().setOnClickListener {
                startDownload(model, callback, it)
            }
            // Resume download if in progress
            if (ApkDownloader.isDownloading(model.download_url)) {
                // If the download for this URL is already running, for example when the row
                // scrolls back into view, the new callback is handed to it, so the row follows
                // that download.
                ApkDownloader.download(holder.itemView.context, model.download_url, callback)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view is inflated with attachToRoot false, because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_feature_task, parent, false)
        return ItemViewHolder(view)
    }
}
