package de.talnolor.app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;

/**
 * Represents a menu which is shown in a bottom sheet.
 *
 * The menu is displayed in a {@link NavigationView}.
 * Extends {@link BottomSheetDialogFragment}.
 *
 */
public class TalnolorBottomSheetMenu extends BottomSheetDialogFragment {

    /** the menu layout resource id*/
    public int menuResId;
    public NavigationView.OnNavigationItemSelectedListener listener;

    /**
     * Used when the system recreates the menu; registers like the other constructor.
     */
    public TalnolorBottomSheetMenu() {
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Registers with MemoryLeakFragmentCounter on every construction. The menu id is kept in the
     * arguments, so a recreated menu shows the same entries.
     */
    public TalnolorBottomSheetMenu(int menuResId, NavigationView.OnNavigationItemSelectedListener listener) {
        this.menuResId = menuResId;
        this.listener = listener;
        MemoryLeakFragmentCounter.getInstance().add(this);
        Bundle args = new Bundle();
        args.putInt("menuResId", menuResId);
        setArguments(args);
    }

    public static NavigationView.OnNavigationItemSelectedListener getListener(TalnolorBottomSheetMenu entry) {
        return entry.listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuResId = requireArguments().getInt("menuResId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        final View view = inflater.inflate(R.layout.haf_bottom_sheet_menu, container);
        final NavigationView ne = view.findViewById(R.id.navigation_view);
        if (ne != null) {
            // A null tint list keeps the icons in their own colours.
            ne.setItemIconTintList(null);
            ne.inflateMenu(menuResId);
            ne.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // The sheet is dismissed on every selection, before the listener runs. With no
                    // listener the result is false.
                    dismiss();
                    return getListener(TalnolorBottomSheetMenu.this) != null && getListener(TalnolorBottomSheetMenu.this).onNavigationItemSelected(item);
                }
            });
        }
        return view;
    }
}
