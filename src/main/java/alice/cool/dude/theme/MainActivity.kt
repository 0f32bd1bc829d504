/*
 * Hosts a ThemeView, passes it the saved state after inflation and lets it decide whether back
 * leaves the app.
 */
package alice.cool.dude.theme

import android.app.Activity
import android.os.Bundle
import com.app.lib.view.ThemeView

class MainActivity : Activity() {

    private val themeView by lazy {
        findViewById<ThemeView>(R.id.theme_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Must follow setContentView, since the lazy lookup needs the inflated layout.
        themeView.create(savedInstanceState)
    }

    override fun onBackPressed() {
        if (themeView.canExitApp()) {
            super.onBackPressed()
        }
    }

}
