/*
 * Shows any fragment inside a material bottom sheet. The fragment given to the constructor is
 * kept, and when the sheet creates its view, it is added through the child fragment manager into
 * the content container of the inflated sheet layout. Each instance registers with the leak
 * counter when it is constructed.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;

public class BottomDialog extends BottomSheetDialogFragment {

    private Fragment content;

    /**
     * The no-argument form leaves content null, as it is after the system recreates the fragment,
     * and the sheet then shows only its own layout.
     */
    public BottomDialog() {
        this(null);
    }

    public BottomDialog(Fragment fragContent) {
        super();
        content = fragContent;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.haf_bottomsheet_dialog, container, false);
        addContentFragment();
        return view;
    }

    private void addContentFragment() {
        // Nothing is added when content is null. The transaction is committed rather than executed
        // at once, so it completes after onCreateView has returned the view.
        if (content != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.haf_bottomsheet_content, content);
            fragmentTransaction.commit();
        }
    }
}
