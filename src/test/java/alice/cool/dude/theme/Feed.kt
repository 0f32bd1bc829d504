/*
 * Shared Robolectric test helpers: a loopback HTTP server feeds the app's loads, the activity is
 * built through setup, and results posted to the UI thread are reached by pumping the main looper
 * until a condition holds.
 */
package alice.cool.dude.theme

import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

// Serves stubs/feed at feed_url's port on loopback, with feed as its apps.json.
fun serve(feed: String = "stubs/feed/apps.json"): HttpServer =
    HttpServer.create(InetSocketAddress("localhost", 8080), 0).apply {
        createContext("/") { call ->
            val path = call.requestURI.path
            // Length 0 sends a chunked body, so the file size need not be known first.
            call.sendResponseHeaders(200, 0)
            call.responseBody.use { it.write(File(if (path == "/apps.json") feed else "stubs/feed$path").readBytes()) }
        }
        start()
    }

fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

// Runs the UI thread's tasks, where the loads post their results, until condition holds.
fun waitFor(condition: () -> Boolean) {
    // check throws after ten seconds, failing the test instead of hanging.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end)
        Thread.sleep(20)
        // Sleeping lets the load thread progress; idling runs what it posted with runOnUiThread.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }
}

fun MainActivity.grid() = findViewById<RecyclerView>(R.id.recycler_view)!!

fun MainActivity.loaded() = waitFor { grid().adapter!!.itemCount == 6 }

fun MainActivity.row(position: Int) = grid().findViewHolderForAdapterPosition(position)!!.itemView

fun MainActivity.started() = shadowOf(this).nextStartedActivity
