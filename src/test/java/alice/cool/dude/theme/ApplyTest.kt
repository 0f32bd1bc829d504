/*
 * Drives the header's apply button through three cases: before any feed has loaded a click fetches
 * it again, then it opens the launcher's store page, and once that launcher has a launch activity
 * it starts it.
 */
package alice.cool.dude.theme

import android.content.*
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// A JVM of its own (reuseForks=false): no feed has loaded before it.
@RunWith(RobolectricTestRunner::class)
class ApplyTest {

    @Test
    fun applyReloadsThenStartsTheLauncherOrItsStorePage() {
        val activity = start() // no server: the feed does not load
        assertEquals(1, activity.grid().childCount)
        val apply = activity.row(0).findViewById<View>(R.id.b_apply)
        // Started only now, so the click's reload is what loads the feed.
        val server = serve()
        apply.performClick()
        activity.loaded()
        server.stop(0)

        apply.performClick()
        assertEquals("market://details?id=com.example.launcher", activity.started().dataString)
        val home = ComponentName("com.example.launcher", "Home")
        // A MAIN/LAUNCHER filter lets the package manager resolve a launch intent.
        shadowOf(activity.packageManager).run {
            addActivityIfNotPresent(home)
            addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        apply.performClick()
        assertEquals(home, activity.started().component)
    }
}
