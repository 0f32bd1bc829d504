package com.app.lib.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupMenu
import com.app.lib.R
import org.json.JSONObject
import java.net.URL

// Loads the feed of listed apps (the URL setting feed_url) and carries out the header's buttons.
object JSONHelper {

    private var items: List<AdItem> = emptyList()
    private var likeCount = 0
    private var dlCount = 0

    // Package of the launcher the theme is for; null until the feed has loaded.
    private var apply: String? = null

    fun onStart(activity: Activity, done: (Boolean) -> Unit) {
        Thread {
            try {
                // The fetch runs off the main thread because Android forbids network calls there.
                // A missing key or wrong type in any app entry throws, so the whole load fails
                // rather than keeping part of it.
                val json = JSONObject(URL(activity.getString(R.string.feed_url)).readText())
                val apps = json.getJSONArray("apps")
                val list = (0 until apps.length()).map { i ->
                    val app = apps.getJSONObject(i)
                    AdItem(app.getString("name"), app.getString("pac"), app.getString("url"),
                        app.getInt("dl"), app.getInt("like"), app.getLong("time"))
                }
                val like = json.getInt("like")
                val dl = json.getInt("dl")
                val launcher = json.getString("apply")
                // All four fields are replaced together on the UI thread, so readers there never
                // see half of a new feed.
                activity.runOnUiThread {
                    items = list
                    likeCount = like
                    dlCount = dl
                    apply = launcher
                    done(true)
                }
            } catch (e: Exception) {
                // A network or JSON error: what was loaded before stays.
                activity.runOnUiThread { done(false) }
            }
        }.start()
    }

    fun getItems(): List<AdItem> = items

    fun getLikeCount(): Int = likeCount

    fun getDlCount(): Int = dlCount

    fun open(activity: Activity, pac: String) {
        // Throws ActivityNotFoundException when no installed app handles market: links.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pac")))
    }

    fun button(themeView: ThemeView) {
        val activity = themeView.activity
        val launcher = apply
        if (launcher == null) {
            // The feed has not loaded yet: fetch it again.
            themeView.reload()
        } else {
            // Null when the launcher is not installed or has no launcher activity; its store page
            // opens instead.
            val launch = activity.packageManager.getLaunchIntentForPackage(launcher)
            if (launch != null) activity.startActivity(launch) else open(activity, launcher)
        }
    }

    fun openMenu(view: View, activity: Activity) {
        val popup = PopupMenu(activity, view)
        popup.menu.add(0, 0, 0, R.string.rate)
        popup.menu.add(0, 1, 1, R.string.share)
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == 0) {
                open(activity, activity.packageName)
            } else {
                val link = "https://play.google.com/store/apps/details?id=${activity.packageName}"
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                activity.startActivity(Intent.createChooser(send, null))
            }
            true
        }
        popup.show()
    }

    // False on the first start, which records that the app has started; true on every later one.
    fun checkPrefValue(activity: Activity): Boolean {
        val prefs = activity.getSharedPreferences("theme", Context.MODE_PRIVATE)
        val started = prefs.getBoolean("started", false)
        if (!started) {
            // apply() writes to disk later, but the next read already sees true.
            prefs.edit().putBoolean("started", true).apply()
        }
        return started
    }

    // Presents the newest listed app (largest time); nothing when the list is empty.
    fun onDoneLoadingAgain(activity: Activity) {
        // On equal times, the first such item in feed order wins.
        val newest = items.maxByOrNull { it.time } ?: return
        AlertDialog.Builder(activity)
            .setTitle(newest.name)
            .setPositiveButton(R.string.open) { _, _ -> open(activity, newest.pac) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
