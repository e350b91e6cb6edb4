/*
 * Shows the about screen with the default menu actions and a way back to the given screen. The
 * constructor sets the title from the about string. Each created view is inflated through data
 * binding and bound to a new AppInfoViewModel built from the screen's TalnolorContext.
 */
package de.talnolor.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.databinding.HafScreenAppInfoBinding;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.framework.TalnolorView;
import de.talnolor.ui.viewmodel.AppInfoViewModel;

public class AppInfoScreen extends TalnolorView {

    public AppInfoScreen(TalnolorContext c, TalnolorView backScreen) {
        super(c);

        setTitle(c.getContext().getResources().getString(R.string.haf_settings_about));
        addDefaultMenuActions();

        setBackScreen(backScreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup ctnr, Bundle savedInstanceState) {
        HafScreenAppInfoBinding binding = HafScreenAppInfoBinding.inflate(inflater, ctnr, false);
        View view = binding.getRoot();

        binding.setInfo(new AppInfoViewModel(talnolorContext));

        return view;
    }
}
