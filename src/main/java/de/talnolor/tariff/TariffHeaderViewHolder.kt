/*
 * Inflates the tariff info-box header into a stub. Without a group, it shows the initial info box
 * on its own. With a group, a ViewPager2 and tab indicator page through the group's definitions,
 * starting at the initial box if it is listed. Each page selection writes the chosen definition
 * into infoBox for observers. The content view first lays out a merged box built from each field's
 * longest value, and its measured height sizes the pager before the view is hidden.
 */
package de.talnolor.tariff

import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.talnolor.android.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.setVisible
class TariffHeaderViewHolder(
    initInfoBox: TariffInfoBoxDefinition,
    private val content: TariffInfoBoxGroupDefinition?,
) : ViewStubInflater() {

    /**
     * Starts as the initial definition and is replaced by postValue on each selected page.
     */
    val infoBox = MutableLiveData(initInfoBox)

    override fun inflate(headerStub: ViewStub) {
        headerStub.layoutResource = R.layout.haf_tariff_header_infobox
        val view = headerStub.inflate()

        val infoBoxContent: TariffInfoBoxContentView? =
            view.findViewById(R.id.tariff_info_content)
        val pager: ViewPager2? = view.findViewById(R.id.content_tariff_infobox_pager)
        val pagerIndicator: TabLayout? =
            view.findViewById(R.id.content_tariff_infobox_pager_indicator)

        val hasContent = content != null

        val initChainItem = infoBox.value!!

        infoBoxContent?.let {
            val definition = if (content != null) buildInfoBox(content) else initChainItem
            infoBoxContent.setTariffInfoBox(definition, "TariffDetailsHeaderInfo", true)

            // INVISIBLE rather than GONE keeps the merged box measured and laid out, so the global
            // layout listener can read its height. Without a group, this view is the visible
            // header itself.
            infoBoxContent.visibility = if (hasContent) View.INVISIBLE else View.VISIBLE
        }

        pager.setVisible(hasContent)
        pagerIndicator.setVisible(hasContent)

        if (pager != null && hasContent && pagerIndicator != null) {
            val chainItems = content!!.tariffInfoBoxDefinitions
            pager.adapter = TariffInfoBoxAdapter(chainItems)

            // Matching uses equals. For example, if the initial box equals the third definition,
            // paging starts at index 2; if no definition matches, it starts at 0.
            val startIndex = when {
                chainItems.contains(initChainItem) -> chainItems.indexOf(initChainItem)
                else -> 0
            }

            pager.setCurrentItem(startIndex)
            TabLayoutMediator(pagerIndicator, pager) { tab, position ->
                onTabConfigured(tab, position)
            }.attach()

            pager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
                // Seeded with startIndex so the first swipe's direction is judged against the
                // starting page.
                private var lastPosition = startIndex
                override fun onPageSelected(position: Int) {
                    content?.tariffInfoBoxDefinitions?.also { infoBox.postValue(it[position]) }

                    Webbug.trackEvent(
                        "tariff-overview-header-swiped",
                        Webbug.Param(
                            "type",
                            if (position < lastPosition) "backward" else "forward",
                        ),
                    )
                    lastPosition = position
                }
            })

            // use hidden content layout to determine view pager height
            infoBoxContent?.also {
                infoBoxContent.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first call so the pager height is copied only once and
                        // later layouts do not hide the box again.
                        infoBoxContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val layoutParams = pager.layoutParams
                        layoutParams.height = infoBoxContent.getHeight()
                        pager.layoutParams = layoutParams
                        infoBoxContent.visibility = View.GONE
                        pager.requestLayout()
                    }
                })
            }
        }
    }

    private fun onTabConfigured(tab: TabLayout.Tab, position: Int) {
        // ignore
    }

    fun buildInfoBox(content: TariffInfoBoxGroupDefinition): TariffInfoBoxDefinition {
        return TariffInfoBoxDefinition(
            name = content.tariffInfoBoxDefinitions.longestBy { it.name },
            description = content.tariffInfoBoxDefinitions.longestBy { it.description },
            fromSection = content.tariffInfoBoxDefinitions.longestBy { it.fromSection },
            toSection = content.tariffInfoBoxDefinitions.longestBy { it.toSection },
            subline = content.tariffInfoBoxDefinitions.longestBy { it.subline },
        )
    }

    /**
     * Maps each element to a string and picks the longest, counting null as length 0. For example,
     * "ab", null and "abcd" give "abcd". Ties go to the earliest element, and an empty list gives
     * null.
     */
    fun <T> List<T>.longestBy(selector: (T) -> String?): String? {
        return map(selector).maxByOrNull { it?.length ?: 0 }
    }
}
