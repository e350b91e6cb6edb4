/*
 * Shows a fixed transmission screen whose only action, the send button, returns to the start
 * screen through showStartScreen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.norlalin.htd.android.lib.R;

public class AboTransmissionFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the view.
        View view = inflater.inflate(R.layout.fragment_abo_subs_transmission, container, false);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button sendBtn = (Button) view.findViewById(R.id.abo_subs_transmission_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartScreen();
            }
        });

    }

    @Override
    public String getScreenTag() {
        return "AboTransmissionFragment";
    }
}
