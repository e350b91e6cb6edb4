/*
 * Embeds a connection request screen without history into the home module. The fragment is created
 * along with the view, then placed into the module's container once a FragmentManager is attached.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;

public class HomeModuleConnectionRequestView extends HomeModuleView implements FragmentAttachListener {

    /**
     * Created once per view in initView and reused on every attach.
     */
    public ConnectionRequestScreen requestScreen;

    public HomeModuleConnectionRequestView(Context context) {
        this(context, null);
    }

    @Override
    public void attachFragmentManager(FragmentManager fm, LifecycleOwner owner) {
        // Nothing is attached before the layout exists. executePendingTransactions runs the
        // replace at once, and disallowAddToBackStack keeps back navigation from undoing it.
        if (requestScreen != null && layoutView != null) {
            fm.beginTransaction().disallowAddToBackStack().replace(R.id.home_module_connectionrequest_fragment, requestScreen).commit();
            fm.executePendingTransactions();
        }
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_connectionrequest);
        requestScreen = ConnectionRequestScreen.newInstanceWithoutHistory(true);
        requestScreen.disableTrm();
    }

    public HomeModuleConnectionRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeModuleConnectionRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
