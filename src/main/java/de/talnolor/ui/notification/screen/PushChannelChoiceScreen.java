/*
 * Lets the user choose the delivery channels of a push subscription in a list of checkboxes, shown
 * as a dialog on tablets. onCreateView inflates the checkbox layout and makes the accept button
 * visible. PushScreenUtils then fills the container with one checkbox per channel, collecting them
 * in the shared checkBoxes vector and passing the accept button along. When the config forces
 * channels to be checked, accept starts enabled only if the subscription already has a channel.
 * Pressing accept is handled by ChannelChoiceAcceptListener, which receives this screen.
 */
package de.talnolor.ui.notification.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.common.R;
import de.talnolor.data.PushAbo;
import de.talnolor.framework.TalnolorView;

import java.util.List;
import java.util.Vector;

public class PushChannelChoiceScreen extends TalnolorView {
    private ViewGroup rootView;
    private Button acceptButton;
    TalnolorView backScreen;
    PushAbo pushAbo;
    Vector<CheckBox> checkBoxes;

    public PushChannelChoiceScreen(TalnolorContext context, TalnolorView parentScreen, PushAbo pushAbo) {
        super(context);
        this.backScreen = parentScreen;
        this.pushAbo = pushAbo;

        // Created once per screen and handed to PushScreenUtils in onCreateView, which receives it
        // together with the container and the accept button.
        checkBoxes = new Vector<>();
        setTitle(getContext().getString(R.string.haf_push_channels));
        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false);
        acceptButton = rootView.findViewById(R.id.accept_button);
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setText(R.string.haf_accept);

        TextView textView = rootView.findViewById(R.id.checkboxes_header_text);
        textView.setText(getContext().getResources().getString(R.string.haf_push_channels_description));
        LinearLayout container2 = rootView.findViewById(R.id.checkboxes_container);
        PushScreenUtils.addChannelCheckboxes(getContext(), container2, pushAbo, checkBoxes, acceptButton);

        // With forced channels, a subscription whose subscribed channel id list is empty starts
        // with accept disabled; one or more ids enable it.
        if (TalnolorConfig.getInstance().isForcePushChannelsChecked()) {
            List<String> channels = pushAbo.getSubscribedChannelIds();
            acceptButton.setEnabled(channels.size() > 0);
        }

        layoutTabletContent();

        return rootView;
    }


    private void layoutTabletContent() {
        acceptButton.setOnClickListener(new ChannelChoiceAcceptListener(this));
    }

    @Override
    public boolean showsDialogOnTablets() {
        return true;
    }
}
