/*
 * Runs MainActivity against the served feed and checks the header, the strip and its full-screen
 * pager, the item cells, the popup menu, failed reloads and the dialog shown on a later start.
 * Each test gets its own server on the fixed port, while the activity is built only when a test
 * first reads it.
 */
package alice.cool.dude.theme

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.lib.view.AdAdapter
import com.app.lib.view.JSONHelper
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val server = serve()
    private val activity by lazy { start() }

    /**
     * Stopping frees the port for the next test's server.
     */
    @After
    fun stopFeed() = server.stop(0)

    /**
     * Calls the feed load directly and returns the flag it reports, false on a network or parse
     * error.
     */
    private fun load(): Boolean? {
        var result: Boolean? = null
        JSONHelper.onStart(activity) { result = it }
        waitFor { result != null }
        return result
    }

    @Test
    fun startShowsStripAndFullScreenPager() {
        val strip = activity.row(0).findViewById<RecyclerView>(R.id.recycler_s)
        val parent2 = activity.findViewById<View>(R.id.parent2)
        val pages = activity.findViewById<ViewPager2>(R.id.view_pager2).getChildAt(0) as RecyclerView
        // Strip height is 40% of the screen: a 2000 px display gives 800.
        assertEquals((activity.resources.displayMetrics.heightPixels * .4f).toInt(), strip.height)
        assertEquals(3, strip.adapter!!.itemCount)
        assertEquals(View.GONE, parent2.visibility)
        val second = strip.getChildAt(1)
        waitFor { second.findViewById<ImageView>(R.id.s_image).drawable != null }

        // Opening the second image shows the pager at position 1; tapping a page hides it again.
        second.performClick()
        assertEquals(View.VISIBLE, parent2.visibility)
        waitFor { pages.childCount == 1 }
        assertEquals(1, pages.getChildAdapterPosition(pages.getChildAt(0)))
        pages.getChildAt(0).performClick()
        assertEquals(View.GONE, parent2.visibility)

        second.performClick()
        // The first back only closes the pager; the second finishes the activity.
        activity.onBackPressed()
        assertEquals(View.GONE, parent2.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun headerShowsTheFeedCounts() {
        activity.loaded()
        val texts = listOf(R.id.t_rate, R.id.t_like, R.id.t_dl).map { activity.row(0).findViewById<TextView>(it).text }
        assertEquals("[4.8, 2M+, 1k+]", texts.toString())
    }

    @Test
    fun failedLoadsKeepTheLoadedFeed() {
        activity.loaded()
        server.stop(0)
        assertEquals(false, load())
        // A README served as apps.json is not the feed's JSON, so parsing fails too.
        serve("README.md").apply { assertEquals(false, load()) }.stop(0)
        // Both failures leave the earlier six items shown.
        assertEquals(6, activity.grid().adapter!!.itemCount)
    }

    @Test
    fun parseTruncatesToItsUnit() {
        // Values truncate rather than round: 999_999 stays under a million and shows 999k+.
        assertEquals("[999+, 1k+, 999k+, 1M+]", listOf(999, 1000, 999_999, 1_000_000).map(AdAdapter::parse).toString())
    }

    @Test
    fun cellShowsItsAppAndOpensItsStorePage() {
        activity.loaded()
        val cell = activity.row(3)
        waitFor { cell.findViewById<ImageView>(R.id.i_image).drawable != null }
        assertEquals("Weather", cell.findViewById<TextView>(R.id.t_name).text)
        cell.performClick()
        assertEquals("market://details?id=com.example.weather", activity.started().dataString)
    }

    @Test
    fun menuRatesAndShares() {
        activity.row(0).findViewById<View>(R.id.i_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val link = "details?id=alice.cool.dude.theme"
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(0))
        assertEquals("market://$link", activity.started().dataString)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))
        // Share goes through a chooser, whose EXTRA_INTENT carries the ACTION_SEND.
        val send = activity.started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://play.google.com/store/apps/$link", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun laterStartPresentsTheNewestApp() {
        activity.loaded()
        // The first start only records the started flag, so no dialog appears.
        assertNull(getLatestAlertDialog())
        // A second start finds the flag and presents the newest listed app.
        val second = start()
        waitFor { getLatestAlertDialog() != null }
        assertEquals("Weather", shadowOf(getLatestAlertDialog()).title)
        getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the tasks queued by the click before the started activity is read.
        ShadowLooper.idleMainLooper()
        assertEquals("market://details?id=com.example.weather", second.started().dataString)
    }
}
