/*
 * Adapts a server journey record to the Journey interface, resolving its product through the
 * shared common tables passed to the HciProduct superclass. The stop sequence is held in a field
 * that starts null and changes only through setStopSequence, so hasStopSequenceLoaded and
 * getAllStops reflect the last value set. getFrequency builds one child HciJourney for each
 * planned journey of a frequency block, each with a stop sequence already set. Loading and
 * reloading start tasks from the DataLoaderTaskFactory.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyFrequency;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.StopSequence;
import de.talnolor.data.StyledLine;
import de.talnolor.data.callbacks.JourneyLoaderCallback;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.data.generic.GenericJourneyFrequency;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyFreq;
import de.talnolor.hci.model.HCIJourneySubscriptionState;
import de.talnolor.hci.model.HCIUrl;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class HciJourney extends HciProduct implements Journey
{

    @NonNull
    protected final HCIJourney journey;
    private StopSequence stopSequence;

    public HciJourney(@NonNull HCIJourney journData, HCICommon common1)
    {
        // The product is looked up by the journey's product index in the common product list
        // before the journey record is stored.
        super(HciUtils.getAssertedListItem(common1.getProdL(), journData.getProdX()), common1);
        journey = journData;
    }

    /**
     * Problem state is not provided; always NOINFO.
     */
    @Override
    public TalnolorDataTypes.ProblemState getProblemState()
    {
        return TalnolorDataTypes.ProblemState.NOINFO;

    }

    @Override
    public String getDestination()
    {
        return journey.getDirTxt();
    }

    @Override
    public String getOrigin()
    {
        // No origin is available from this record, so this is always null.
        return null;
    }

    @Override
    public JourneyHandle getHandle()
    {
        return new HciJourneyHandle(journey.getJid());
    }

    @Override
    public boolean isAllStopsAvailable()
    {
        // All stops count as available only when the journey has a non-empty jid, which getHandle
        // and reload use to identify it.
        return journey.getJid() != null && journey.getJid().length() > 0;
    }

    public void setStopSequence(StopSequence sStopSequence)
    {
        stopSequence = sStopSequence;
    }

    @Override
    public boolean hasStopSequenceLoaded()
    {
        return stopSequence != null;
    }

    @Override
    public void loadStopSequence(DataLoaderTaskFactory data, LoadDataCallback cb)
    {
        // Starts a stop sequence loader task for this journey; stopSequence stays as before until
        // setStopSequence is called.
        data.getStopSequenceLoaderTask(true, this, cb).execute();
    }

    @Override
    public StopSequence getAllStops()
    {
        return stopSequence;
    }


    @Override
    public JourneyFrequency getFrequency()
    {
        // Returns null without a frequency block. The journey list passed on is null when the
        // block lists no journeys. Otherwise it holds one HciJourney per planned journey, each
        // with a stop sequence built from that journey's own data and an empty list.
        HCIJourneyFreq  freq = journey.getFreq();
        JourneyFrequency genFreq = null;

        if (freq != null)
        {
            int minc = freq.getMinC();
            int maxc = freq.getMaxC();
            List<HCIJourney> planJourneys = freq.getJnyL();
            List<Journey> realJourneys = null;

            if (planJourneys != null && planJourneys.size() != 0)
            {
                realJourneys = new ArrayList<>(planJourneys.size());
                for (int i = 0; i < planJourneys.size(); i++)
                {
                    HCIJourney planJourney = planJourneys.get(i);
                    HciJourney realJourney = new HciJourney(planJourney, common);
                    realJourney.setStopSequence(new HciStopSequence(planJourney, common, new ArrayList<>(), null,
                                                                    null));
                    realJourneys.add(realJourney);
                }
            }
            genFreq = new GenericJourneyFrequency(minc, maxc, realJourneys);
        }

        return genFreq;
    }

    @Override
    public boolean isSubscribable()
    {
        // Subscribable when a subscription state is present and it is anything other than N.
        return journey.getSubscr() != null && journey.getSubscr() != HCIJourneySubscriptionState.N;
    }

    @Override
    public GeoPoint getPosition()
    {
        if (journey.getPos() == null)
        {
            return null;
        }

        // The y coordinate is passed first, then x, both truncated to int.
        return new GeoPoint(journey.getPos().getY().intValue(), journey.getPos().getX().intValue());
    }

    @Override
    public List<String> getImageUrls()
    {
        List<String> imageUrls = new ArrayList<>();
        List<HCIUrl> images = common.getUrlL();
        // Each entry is an index into the common URL list, resolved to that entry's URL string.
        for (Integer image : journey.getImgUrlL())
        {
            imageUrls.add(images.get(image).getUrl());
        }

        return imageUrls;
    }

    public void reload(DataLoaderTaskFactory data, JourneyLoaderCallback cb)
    {
        // Requests a fresh journey through a new handle built from the same jid.
        data.getJourneyLoaderTask(new HciJourneyHandle(journey.getJid()), cb).execute();
    }

    @Override
    @NonNull
    public StyledLine getOverviewStyle()
    {
        // Journeys always use a solid line, with start icon texts taken from the product's icon
        // tags.
        HciStyledLine style = new HciStyledLine(icon, TalnolorDataTypes.LineStyle.SOLID);
        style.getStartIcon().setShortText(getShortIconTag());
        style.getStartIcon().setLongText(getIconTag());
        return style;
    }

    @Override
    @NonNull
    public StyledLine getDetailStyle()
    {
        return getOverviewStyle();
    }
}
