/*
 * Feeds a RecyclerView with one header row followed by one row per item from
 * JSONHelper.getItems(). Position 0 is typed TOP and built as a TopHolder, which shows counts, a
 * screenshot strip and apply and menu buttons. Every later position is MID and is bound to the
 * item at that position minus one. The header row gets its callbacks from the ThemeView passed in,
 * so the adapter only works inside that view.
 */
package com.app.lib.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.lib.R
import com.squareup.picasso.Picasso

class AdAdapter(private val themeView: ThemeView): RecyclerView.Adapter<AdAdapter.Companion.VHolder>() {

    companion object {

        const val TOP = 1
        const val MID = 2

        @JvmStatic
        fun parse(value: Int): String {
            return when {
                // Integer division truncates: 2_500_000 gives "2M+", 1_999 gives "1k+" and 999
                // gives "999+".
                value >= 1_000_000 -> "${value / 1_000_000}M+"
                value >= 1_000 -> "${value / 1_000}k+"
                else -> "$value+"
            }
        }

        open class VHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class TopHolder(itemView: View, themeView: ThemeView) : VHolder(itemView) {

            private val recycler = itemView.findViewById<RecyclerView>(R.id.recycler_s)

            init {
                // Tapping a screenshot opens the full-screen pager at the same index.
                recycler.adapter = SAdapter(false) { position ->
                    themeView.openPager(position)
                }

                // The screenshot area takes 40% of the screen height, e.g. 800 px on a display
                // 2000 px tall.
                val height = (itemView.resources.displayMetrics.heightPixels * .4f).toInt()
                itemView.findViewById<FrameLayout>(R.id.content_s).layoutParams.height = height

                itemView.findViewById<ImageButton>(R.id.i_menu).setOnClickListener { view ->
                    JSONHelper.openMenu(view, themeView.activity)
                }

                itemView.findViewById<Button>(R.id.b_apply).setOnClickListener {
                    JSONHelper.button(themeView)
                }
            }

            private val tvLike = itemView.findViewById<TextView>(R.id.t_like)
            private val tvDL = itemView.findViewById<TextView>(R.id.t_dl)
            private val tvRate = itemView.findViewById<TextView>(R.id.t_rate)

            fun bind() {
                tvRate.text = "4.8"
                tvLike.text = parse(JSONHelper.getLikeCount())
                tvDL.text = parse(JSONHelper.getDlCount())

                // Refreshes the inner screenshot strip each time the header is rebound.
                recycler.adapter?.notifyDataSetChanged()
            }

        }

        class MidHolder(itemView: View) : VHolder(itemView) {

            private val image = itemView.findViewById<ImageView>(R.id.i_image)
            private val text = itemView.findViewById<TextView>(R.id.t_name)

            fun bind(item: AdItem) {
                text.text = item.name
                Picasso.with(itemView.context)
                    .load(item.url)
                    .into(image)

                // The listener is replaced on each bind, so a recycled row opens the package of
                // its current item. Nothing happens when the context is not an Activity.
                itemView.setOnClickListener { view ->
                    if (view.context is Activity) {
                        JSONHelper.open(view.context as Activity, item.pac)
                    }
                }
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHolder {
        // Any type other than MID, TOP included, gets the header layout.
        return if (viewType != MID) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.top, parent, false)
            TopHolder(view, themeView)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item, parent, false)
            MidHolder(view)
        }
    }

    override fun onBindViewHolder(holder: VHolder, position: Int) {
        when (holder) {
            is TopHolder -> {
                holder.bind()
            }
            is MidHolder -> {
                // position 0 is the header row
                val item = JSONHelper.getItems()[position - 1]
                holder.bind(item)
            }
        }

    }

    override fun getItemCount(): Int {
        // One extra slot holds the header, so with an empty item list only the header shows.
        return JSONHelper.getItems().size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TOP else MID
    }
}
