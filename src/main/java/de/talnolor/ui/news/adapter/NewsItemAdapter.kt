/*
 * Lists RSS items in a RecyclerView, newest first. submitList sorts a copy by publish date before
 * ListAdapter diffs it, and each holder fills the inflated summary layout through
 * bindItemWithImage and forwards taps along with the bound item.
 */
package de.talnolor.ui.news.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.ui.news.viewmodel.bindItemWithImage
import de.talnolor.utils.Bindable

class NewsItemAdapter(
        private val placeholder: Drawable?,
        private val onClickListener: (RssItem) -> Unit
) : ListAdapter<RssItem, NewsItemAdapter.NewsItemViewHolder>(RssItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_news_item_summary, parent, false)
        return NewsItemViewHolder(view, placeholder, onClickListener)
    }

    override fun onBindViewHolder(holder: NewsItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // Newest items first
    override fun submitList(list: List<RssItem>?) {
        // Sorting before super means the diff always compares already-ordered lists; a null list
        // skips sorting and goes straight to ListAdapter.
        super.submitList(list?.sortedWith(PublishDateComparator()))
    }

    class PublishDateComparator : Comparator<RssItem> {
        override fun compare(o1: RssItem, o2: RssItem): Int {
            // Arguments are swapped to get descending order: with dates 5 and 9, compareValues(9,
            // 5) is positive, so the item dated 9 sorts first; because compareValues ranks null
            // below any value, null dates sort last.
            return compareValues(o2.publishDate, o1.publishDate)
        }
    }

    class NewsItemViewHolder(
            view: View,
            private val placeholder: Drawable?,
            private val onClickListener: (RssItem) -> Unit
    ) : RecyclerView.ViewHolder(view), Bindable<RssItem> {

        override fun bind(content: RssItem) {
            itemView.bindItemWithImage(content, placeholder)
            // Replaced on every bind so the lambda captures the item now shown, not one from an
            // earlier use of this recycled view.
            itemView.setOnClickListener { onClickListener(content) }
        }
    }
}
