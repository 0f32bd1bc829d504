/*
 * Shows the three bundled screenshot images from the app's assets, one per row, in either a
 * full-size or a compact padded form. Clicks report the tapped index through the tapped callback,
 * which does nothing by default. TopHolder uses it to open the pager, and ThemeView's pager uses
 * it to close itself.
 */
package com.app.lib.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.R
import com.squareup.picasso.Picasso

internal class SAdapter(
    private val full: Boolean = false,
    private val tapped: (position: Int) -> Unit = {
        // do nothing
    }
) : RecyclerView.Adapter<SAdapter.Companion.SHolder>() {

    private val list: List<String> = listOf("screen_1.webp", "screen_2.webp", "screen_3.webp")

    companion object {
        class SHolder(itemView: View, full: Boolean) : RecyclerView.ViewHolder(itemView) {

            private val image = itemView.findViewById<ImageView>(R.id.s_image)

            init {
                if (!full) {
                    // Compact mode lets each screenshot size to its image width and adds 4 dp of
                    // padding, e.g. 12 px at density 3.
                    itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    val padding = (itemView.resources.displayMetrics.density * 4).toInt()
                    itemView.setPadding(padding, padding, padding, padding)
                }
            }

            fun bind(path: String) {
                Picasso.with(image.context)
                    .load("file:///android_asset/screen/$path")
                    .into(image)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sitem, parent, false)
        return SHolder(view, full)
    }

    override fun onBindViewHolder(holder: SHolder, position: Int) {
        holder.bind(list[position])
        // Captures the position at bind time; the list is fixed, so the index does not go stale.
        holder.itemView.setOnClickListener {
            tapped(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
