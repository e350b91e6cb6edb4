/*
 * Fills the hooks of the base view for a header layout. It hides the bottom divider and the
 * position label, and sets the header text from the request and the journey. Each view lookup is
 * null-checked, so layouts without that element are skipped quietly.
 */
package de.talnolor.proxy.sot;

import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;

public class SotHeaderView extends SotBaseView
{
    public SotHeaderView(View view)
    {
        super(view);
    }

    @Override
    public void hideBottomDivider()
    {
        final View divider = view.findViewById(R.id.sot_divi_bot);
        if (divider != null)
        {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateHeader()
    {
        final TextView tvHeader = (TextView) view.findViewById(R.id.sot_header);
        if (tvHeader == null)
        {
            return;
        }
        // The texts are tried in order of priority. A request that carries a journey gives the
        // on-train text. Otherwise any non-null state on the journey gives the realtime text, and
        // the live text is the fallback.
        if (connection.getJourney() != null)
        {
            tvHeader.setText(R.string.haf_sot_header_ontrain);
        }
        else if (journey.getSotState() != null)
        {
            tvHeader.setText(R.string.haf_sot_header_realtime);
        }
        else
        {
            tvHeader.setText(R.string.haf_sot_header_live);
        }
    }

    @Override
    public void hidePosition()
    {
        final TextView tvPosition = view.findViewById(R.id.sot_position);
        if (tvPosition != null)
        {
            tvPosition.setVisibility(View.GONE);
        }
    }
}
