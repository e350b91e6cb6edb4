/*
 * Shows a station location as a set of address and parking-space modules, a bottom divider, an
 * external-content button, and a scrolling list of the location's child locations. The overriding
 * properties hand this layout's views to the base class, so the base bindLocation fills the
 * modules and the button. This class then sets a StationAdapter over childLocations. Each row
 * shows the child's name and three modules, shows an icon when the child has extCont, and on tap
 * selects the child's external link.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.tariff.ExtContLinkProvider
import de.talnolor.utils.setVisible

class ContentTemplateStationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ContentTemplateView(context, attrs) {

    /**
     * Backing fields are filled in init once the layout is inflated, and the overriding getters
     * below expose them to the base class.
     */
    private val moduleViews2: List<LocationFilter>
    private val dividerView2: View
    private val externalButton2: Button
    /**
     * Nullable, so the item decoration and the adapter are skipped when the layout has no list
     * view.
     */
    private val recyclerView: RecyclerView?
    override val moduleViews: List<LocationFilter>
        get() = moduleViews2
    override val dividerView: View?
        get() = dividerView2
    override val externalButton: Button?
        get() = externalButton2

    init {
        // Attaches the inflated views to this FrameLayout, which must happen before the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_template_station, this, true)

        recyclerView = findViewById(R.id.list_content_template_views)
        recyclerView?.addItemDecoration(HorizontalDividerDecoration(context))

        // Each of these modules receives accept(location) from the base bindLocation, in this
        // order.
        moduleViews2 = listOf(
            findViewById<TextIconContentModuleView>(R.id.content_module_address),
            findViewById<TextIconContentModuleView>(R.id.content_module_spaces),
            findViewById<TextIconContentModuleView>(R.id.content_module_free_spaces),
            findViewById<TextIconContentModuleView>(R.id.content_module_charging_spaces),
            findViewById<TextIconContentModuleView>(R.id.content_module_free_charging_spaces)
        )
        dividerView2 = findViewById(R.id.divider_bottom)
        externalButton2 = findViewById(R.id.button_external_content)
    }

    /**
     * The base call binds the modules and the button first, but its result is ignored: this view
     * always reports content, even with no visible modules and no children.
     */
    override fun bindLocation(location: Location, tariffHandler: ExtContLinkProvider): Boolean {
        super.bindLocation(location, tariffHandler)
        // A new adapter is built on every bind, replacing the previous child list.
        recyclerView?.adapter = StationAdapter(location.childLocations, tariffHandler)

        return true
    }

    /**
     * Supplies one row per child location and shares tariffHandler with every row holder.
     */
    class StationAdapter(
        private val locations: List<Location>,
        val tariffHandler: ExtContLinkProvider
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder {
            val context = parent.context
            val view = LayoutInflater.from(context).inflate(
                R.layout.haf_content_template_station_list_item, parent, false
            )
            return StationViewHolder(view)
        }

        override fun getItemCount(): Int {
            return locations.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? StationViewHolder)?.bind(locations[position])
        }

        /**
         * Declared inner so that click handling can read the adapter's tariffHandler.
         */
        inner class StationViewHolder(v: View) : RecyclerView.ViewHolder(v) {

            private val itemLayout: View = v
            private val vehicleNumberText: TextView = v.findViewById(R.id.text_header_vehicle_number)
            private val mspLinkImage: ImageView = v.findViewById(R.id.image_msp_link)
            val moduleViews: List<LocationFilter> = listOf(
                v.findViewById(R.id.content_module_charge_level),
                v.findViewById(R.id.content_module_pricing),
                v.findViewById(R.id.content_module_image)
            )

            /**
             * Runs for each new or recycled row. Every value is reset from the given location, so
             * a reused row keeps nothing from its earlier child.
             */
            fun bind(location: Location) {
                vehicleNumberText.text = location.name
                mspLinkImage.setVisible(location.extCont != null)

                // Unlike the base view, the results of accept are ignored here.
                moduleViews.forEach { view -> view.accept(location) }

                // The listener is replaced on each bind so that a recycled row acts on its current
                // location.
                itemLayout.setOnClickListener {
                    onTariffClick(location, it)
                }
            }

            private fun onTariffClick(location: Location, view: View) {
                // This is the same lookup the base view uses. When no link is returned, a tap does
                // nothing.
                val link = tariffHandler.getExtContLink(location.extCont, null, location)
                link?.select()
            }

        }

    }
}
