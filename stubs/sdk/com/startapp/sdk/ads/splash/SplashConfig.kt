// Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows no ads.
package com.startapp.sdk.ads.splash

class SplashConfig {

    enum class Theme { ASHEN_SKY }

    /**
     * Drops the theme, unlike the SDK, which keeps it.
     */
    fun setTheme(theme: Theme): SplashConfig = this

    companion object {
        @JvmStatic
        fun getDefaultSplashConfig() = SplashConfig()
    }
}
