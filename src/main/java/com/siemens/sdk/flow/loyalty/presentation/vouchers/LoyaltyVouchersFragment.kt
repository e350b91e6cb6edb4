package com.siemens.sdk.flow.loyalty.presentation.vouchers

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.tabs.TabLayout
import com.siemens.sdk.flow.databinding.FragmentLoyaltyVoucherBinding
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType
import com.siemens.sdk.flow.loyalty.data.VoucherStatus
import com.siemens.sdk.flow.loyalty.domain.LoyaltyVoucherAdapter
import com.siemens.sdk.flow.loyalty.presentation.vouchers.details.LoyaltyVoucherDetailsActivity

/**
 * Shows the user's loyalty vouchers, split by tab into active or ready vouchers and all other vouchers.
 */
class LoyaltyVouchersFragment : Fragment() {

    private val viewModel: LoyaltyVouchersViewModel by viewModels()
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var adapter: LoyaltyVoucherAdapter
    private lateinit var vouchersShimmer: ShimmerFrameLayout
    private lateinit var vouchersSwipeView: SwipeRefreshLayout
    private lateinit var vouchersRecyclerView: RecyclerView
    private lateinit var vouchersEmpty: TextView

    private lateinit var vouchersTabLayout: TabLayout
    /**
     * Starts true to match tab 0, which shows active and ready vouchers. Tab 1 shows all others.
     */
    private var vouchersActive = true

    /**
     * Shows the empty message and hides the list, the refresh indicator and the shimmer
     */
    private fun displayEmptyVoucher() {
        // no vouchers for current user
        vouchersEmpty.visibility = View.VISIBLE
        vouchersRecyclerView.visibility = View.GONE
        // The refresh indicator is stopped here too, so a swipe refresh that ends with no vouchers
        // does not keep spinning.
        vouchersSwipeView.isRefreshing = false
        vouchersShimmer.stopShimmer()
        vouchersShimmer.visibility = View.GONE
    }

    /**
     * Open the Selected Voucher detail page by opening an Intent with the voucher and the voucher distance
     * @param voucher current displayed voucher from the vouchers list
     * @param voucherType the type of the voucher
     * @param sponsorDistance the distace from the current location
     */
    private fun openVoucherDetails(
        voucher: LoyaltyVoucher,
        voucherType: LoyaltyVoucherType,
        sponsorDistance: String
    ) {
        val intent = Intent(requireContext(), LoyaltyVoucherDetailsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("voucher", voucher)
        intent.putExtra("voucherType", voucherType)
        intent.putExtra("sponsorDistance", sponsorDistance)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        viewModel.init(requireContext(), requireActivity())
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Permissions are requested only when coarse location is missing. onResume checks
            // again, so a grant applies once the fragment resumes.
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.POST_NOTIFICATIONS
                ), 2
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentLoyaltyVoucherBinding.inflate(inflater, container, false)
        vouchersShimmer = binding.shimmerLayout
        vouchersSwipeView = binding.trmLoyVoucherListSrl
        vouchersRecyclerView = binding.trmLoyVoucherListRv
        vouchersEmpty = binding.trmLoyVoucherEmptyTv
        vouchersTabLayout = binding.vouchersFilterTl

        // The shimmer runs until the first result arrives and is stopped by the observer or by
        // displayEmptyVoucher.
        vouchersShimmer.startShimmer()
        vouchersSwipeView.setOnRefreshListener {
            // refresh the voucher; before the adapter exists, the load started in onResume ends
            // the refresh.
            if (::adapter.isInitialized) viewModel.loadVoucherTypesAndMyVouchers()
        }

        vouchersTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                vouchersShimmer.startShimmer()
                // A null tab counts as position 0, the active tab.
                val position = p0?.position ?: 0
                // The list is cleared first so the previous tab's vouchers are not shown while the
                // new load runs.
                if (::adapter.isInitialized) adapter.submitList(emptyList())
                // Positions other than 0 and 1 leave the current filter unchanged.
                if (position == 0) vouchersActive = true
                if (position == 1) vouchersActive = false
                // Before the adapter exists, the load started in onResume applies the new filter.
                if (::adapter.isInitialized) viewModel.loadVoucherTypesAndMyVouchers()
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

        })

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.vouchersResult.removeObservers(this)
        viewModel.vouchersResult.observe(this) { vouchers ->
            // if the user has vouchers we display them
            // otherwise we display a nice message
            if (!vouchers.isNullOrEmpty()) {

                // displaying the voucher based on the tab elements
                val activeVouchers = vouchers.filter {
                    // Status depends on a context, so it is worked out here on each emission
                    // rather than stored.
                    val vStat = it.getStatus(requireContext())
                    (vStat == VoucherStatus.ACTIVE || vStat == VoucherStatus.READY)
                }
                if (vouchersActive) {
                    if (activeVouchers.isEmpty()) {
                        displayEmptyVoucher()
                        // Returning early skips the shimmer and refresh cleanup below, so
                        // displayEmptyVoucher does that cleanup itself.
                        return@observe
                    } else
                        adapter.submitList(activeVouchers)
                }
                // This filter is the exact complement of the active filter, so each voucher
                // appears on exactly one tab.
                val otherVouchers = vouchers.filterNot {
                    val vStat = it.getStatus(requireContext())
                    (vStat == VoucherStatus.ACTIVE || vStat == VoucherStatus.READY)
                }
                if (!vouchersActive) {
                    if (otherVouchers.isEmpty()) {
                        displayEmptyVoucher()
                        return@observe
                    } else
                        adapter.submitList(otherVouchers)
                }

                // This clears an empty message left over from an earlier empty result or the other
                // tab.
                vouchersEmpty.visibility = View.GONE
                vouchersRecyclerView.visibility = View.VISIBLE

                // adding the linear layout manager to the voucher list
                vouchersRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                // The adapter is attached again on every emission because onResume may have
                // replaced it with one built from a newer location.
                vouchersRecyclerView.adapter = adapter
            } else {
                displayEmptyVoucher()
            }
            vouchersShimmer.stopShimmer()
            vouchersShimmer.visibility = View.GONE
            vouchersSwipeView.isRefreshing = false
        }

        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without either location permission, vouchers load with no location, so the adapter
            // gets null instead.
            adapter = LoyaltyVoucherAdapter(requireContext(), null, ::openVoucherDetails)
            viewModel.loadVoucherTypesAndMyVouchers()
        } else {
            // The adapter is built only once the last-location request ends, and loading starts
            // only after that, because the observer submits lists to the adapter. A missing
            // location, or a failed request, reaches the adapter as null.
            fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                val location = if (task.isSuccessful) task.result else null
                adapter = LoyaltyVoucherAdapter(requireContext(), location, ::openVoucherDetails)
                viewModel.loadVoucherTypesAndMyVouchers()
            }
        }
    }
}
