/*
 * A home module that hosts a ticket overview fragment. It loads the fragment class by name at
 * runtime and places a new instance into the module container when a FragmentManager is attached.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;

public class HomeModuleEosTicketsView extends HomeModuleView implements FragmentAttachListener {

    public HomeModuleEosTicketsView(Context context) {
        this(context, null);
    }

    @Override
    public void attachFragmentManager(FragmentManager fm, LifecycleOwner owner) {
        // Any failure is only logged and leaves the container empty. Failures include a missing
        // class, no public no-argument constructor, or a class that is not a Fragment.
        try {
            Class<?> fragmentClass = Class.forName("de.eosuptrade.mticket.overview.TICKeosOverviewListFragment");
            Fragment ticketOverviewListFragment = (Fragment) fragmentClass.getConstructor().newInstance();
            fm.beginTransaction()
                    .replace(R.id.home_module_eos_tickets_fragment, ticketOverviewListFragment)
                    .commit();
            // Runs the committed replace immediately instead of leaving it pending.
            fm.executePendingTransactions();
        } catch (Exception fragmentException) {
            Log.e("HomeModuleEosTicketsView", "Could not attach ticket overview fragment", fragmentException);
        }
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_eos_tickets);
    }

    public HomeModuleEosTicketsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleEosTicketsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
