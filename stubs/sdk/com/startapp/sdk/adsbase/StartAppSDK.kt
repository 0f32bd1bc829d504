// Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows no ads.
package com.startapp.sdk.adsbase

import android.content.Context

object StartAppSDK {

    @JvmStatic
    fun init(context: Context, appId: String, returnAds: Boolean) {}
}
