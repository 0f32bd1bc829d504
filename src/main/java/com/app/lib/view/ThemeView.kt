/*
 * A FrameLayout that hosts the theme screen: a three-column grid of AdAdapter rows plus a hidden
 * full-screen screenshot pager in parent2. The host activity must call create after inflation.
 * That call shows the splash ad, attaches both adapters and starts JSONHelper loading, and the
 * loading callback refreshes the grid. openPager and canExitApp toggle parent2, so back first
 * closes the pager before leaving. The context must be an Activity, or construction fails at the
 * cast.
 */
package com.app.lib.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.lib.R
import com.startapp.sdk.ads.splash.SplashConfig
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

class ThemeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int,
                    defStyleRes: Int) : this(context, attrs, defStyleAttr)

    internal val activity = context as Activity

    init {
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true)
    }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val parent2 by lazy { findViewById<FrameLayout>(R.id.parent2) }
    private val pager2 by lazy { findViewById<ViewPager2>(R.id.view_pager2) }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val layoutManager = GridLayoutManager(activity, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The header spans all three columns and each item row takes one, giving three
                // items per grid line.
                return if (position == 0) 3 else 1
            }
        }

        recyclerView.layoutManager = layoutManager
    }

    private val adapter by lazy { AdAdapter(this) }

    private var canShowPopup = false

    fun create(savedInstanceState: Bundle?) {

        StartAppAd.showSplash(activity, savedInstanceState,
            SplashConfig.getDefaultSplashConfig().setTheme(SplashConfig.Theme.ASHEN_SKY))

        recyclerView.adapter = adapter

        pager2.adapter = SAdapter(
            full = true,
            tapped = {
                parent2.visibility = GONE
            }
        )

        // Read once before loading, so the follow-up call fires at most once per create even if
        // the callback succeeds repeatedly.
        canShowPopup = JSONHelper.checkPrefValue(activity)

        JSONHelper.onStart(activity) { success ->
            adapter.notifyDataSetChanged()
            if (success) {
                if (canShowPopup) {
                    canShowPopup = false
                    JSONHelper.onDoneLoadingAgain(activity)
                }
            }
        }
    }

    fun canExitApp(): Boolean {
        // Back closes an open pager and consumes the press instead of exiting.
        if (parent2.visibility == VISIBLE) {
            parent2.visibility = GONE
            return false
        }

        return true
    }

    fun openPager(position: Int) {
        // No smooth scroll: the hidden pager has no pages laid out to scroll through.
        pager2.setCurrentItem(position, false)
        parent2.visibility = VISIBLE
    }

    fun reload() {
        // Reloads data without the one-time follow-up that create may trigger.
        JSONHelper.onStart(activity) {
            adapter.notifyDataSetChanged()
        }
    }
}
