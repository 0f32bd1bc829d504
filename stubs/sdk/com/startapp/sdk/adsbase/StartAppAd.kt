// Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows no ads.
package com.startapp.sdk.adsbase

import android.app.Activity
import android.os.Bundle
import com.startapp.sdk.ads.splash.SplashConfig

object StartAppAd {

    @JvmStatic
    fun showSplash(activity: Activity, savedInstanceState: Bundle?, config: SplashConfig) {}
}
