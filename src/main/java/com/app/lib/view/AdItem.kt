/*
 * Plain value holder for one listed entry, as bound by AdAdapter.MidHolder.
 */
package com.app.lib.view

data class AdItem(
    val name: String,
    val pac: String,
    val url: String,
    val dl: Int,
    val like: Int,
    val time: Long
)
