/*
 * Feeds a fixed list of onboarding pages to a RecyclerView, and each page builds its own view.
 */
package de.talnolor.planner.kidsapp.onboarding

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class OnboardingPagesAdapter(private val pages: List<OnboardingPage>) : RecyclerView.Adapter<OnboardingPagesAdapter.PageViewHolder>() {

    class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        return PageViewHolder(pages[viewType].createView(parent))
    }

    /**
     * Nothing is bound here, because each page's content comes from its own createView.
     */
    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // NoOp
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    /**
     * Each position is its own view type, so onCreateViewHolder gets the position and asks that
     * page for a view; position 1, for example, builds pages[1]'s view.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
