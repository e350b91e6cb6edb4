package unnamed;

import android.os.Bundle;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;

import java.util.ArrayList;

/**
 * Fragment that presents the PV selection list.
 */
public class SelectPvFragment extends SelectFragmentBase
{

    @Override
    public void setupAdapter()
    {
        // Fast-forwarding needs a connector with a PV and a non-empty item list. Otherwise the
        // normal list is shown.
        if (this.externalConnector != null && this.externalConnector.getPv() != null && this.items != null && !this.items.isEmpty())
        {

            for (TicketProp p : this.items)
            {
                // Exact, case-sensitive match on the hint. The first match wins and
                // super.setupAdapter is skipped.
                if (p.getHint().equals(this.externalConnector.getPv()))
                {
                    //we hit, thats good because we can fastforward
                    selectItem(p, true);
                    return;
                }
            }
        }

        //we are here, we have a pv or not, its not found or additional params are not given => call super
        super.setupAdapter();
    }

    /**
     * Resolves the next fragment from the given parameters and shows it.
     *
     * @param viewLoadMode
    **/
    @Override
    public void loadItems(Bundle values, boolean viewLoadMode)
    {
        showFragmentAfterPop(ParamSelector.resolveFragment(values, this), viewLoadMode);
    }

    public SelectPvFragment()
    {
        super(0);
    }

    /**
     * Selects a PV entry.
     *
     * @param p
     * @param viewLoadMode
     */
    @Override
    public void selectItem(TicketProp p, boolean viewLoadMode)
    {
        if (this.externalConnector != null && this.externalConnector.getStartFunction() == 12)//this is an external connector binding
        {
            Ticket3 ticket = ExternalStartHelper.getTicketRequest();
            //update bitmasks
            System.arraycopy(p.getValues(), 0, ticket.bitmasks, 0, p.getValues().length);
            //this is somewhat hardcoded
            ArrayList<Integer> nextIndices = new ArrayList<java.lang.Integer>();
            // Resulting order is 2,1,7,9,3,[6],5,4. 6 is inserted only when the hint contains
            // "VRR", giving eight entries instead of seven.
            nextIndices.add(2);
            nextIndices.add(1);
            nextIndices.add(7);
            nextIndices.add(9);
            nextIndices.add(3);
            if (p.getHint().contains("VRR"))
            {
                nextIndices.add(6); //only for VRR
            }
            nextIndices.add(5);
            nextIndices.add(4);

            ticket.setParamOrder(com.google.android.gms.common.util.ArrayUtils.toPrimitiveArray(nextIndices));
            ExternalStartHelper.setTicketRequest(ticket);

            Bundle nb = new Bundle();
            nb.putIntArray("nextParams", ticket.getParamOrder());
            //apply pv text to Ticket
            ticket.setParamValue(0, p.getHint());

            loadItems(nb, viewLoadMode);
        }
        else
        {
            // viewLoadMode is not passed on; the base class always receives false.
            super.selectItem(p, false);
        }
    }

    @Override
    public void onResume()
    {
        //reset the ticket request on loading PV mask 
        if (externalConnector != null && externalConnector.getStartFunction() == 12)
        {
            // Runs before super.onResume, so every return to this screen starts with an empty
            // Ticket3.
            ExternalStartHelper.setTicketRequest(new Ticket3());
        }

        super.onResume();
        updateTitle(getString(R.string.select_pv_title));
    }

    @Override
    public String getScreenTag()
    {
        return "SelectPv";
    }
}
