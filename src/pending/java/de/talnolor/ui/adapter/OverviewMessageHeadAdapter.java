/*
 * Builds the message header list for a connection overview, replacing detailed messages with short
 * generic entries. createMessageList first counts the top-level messages plus those of every
 * section into messageTotal, and useMessage and the branches below depend on that count. With at
 * most one message and no cancellation, section messages are added one by one. With more than one
 * message and no cancellation, a single generic summary entry is added instead. A cancellation
 * suppresses both, leaving it to the cancellation message.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.graphics.Color;

import de.talnolor.android.R;
import de.talnolor.data.Connection;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Message;
import de.talnolor.data.generic.GenericMessage;

public class OverviewMessageHeadAdapter<T extends Connection> extends MessageHeadAdapter<T>
{

    private int messageTotal;


    public OverviewMessageHeadAdapter(Context appContext, T connection)
    {
        super(appContext, connection);
    }


    @Override
    protected void createMessageList()
    {
        // The count must be complete before super.createMessageList() runs, so any useMessage call
        // made during it sees the current total.
        messageTotal = messages.getMessageCount();
        for (int i = 0; i < messages.getSectionCount(); i++)
        {
            messageTotal += messages.getSection(i).getMessageCount();
        }

        super.createMessageList();

        // For 0 or 1 messages, section messages are added individually; for example, 0 top-level
        // messages and sections holding 1 and 2 messages give a total of 3, so this loop is
        // skipped.
        if (messageTotal <= 1)
        {
            for (int i = 0; i < messages.getSectionCount(); i++)
            {
                for (int j = 0; j < messages.getSection(i).getMessageCount(); j++)
                {
                    Message message = messages.getSection(i).getMessage(j);
                    if (useMessage(message))
                    {
                        messageList.add(getView(message));
                    }
                }
            }
        }

        // With a total above 1 and no cancellation, one summary entry stands in for all the
        // messages.
        if (!hasCancellation() && messageTotal > 1)
        {
            String txt = context.getString(R.string.haf_ov_rt_messages);
            GenericMessage.Builder builder = new GenericMessage.Builder();
            builder.setId("generic").setLead(txt).setPriority(1);
            messageList.add(getView(builder.build()));
        }
    }


    @Override
    protected boolean useMessage(Message message)
    {
        // The decision ignores the message itself; any message passes only when there is no
        // cancellation and the total is at most 1.
        return (!hasCancellation() && messageTotal <= 1);
    }


    @Override
    protected Message generateCancellationMessage(Connection conn)
    {
        // Returns null when nothing is cancelled.
        if (hasCancellation())
        {
            String txt = context.getString(de.talnolor.common.R.string.haf_ov_rt_cancelled);
            GenericMessage.Builder builder = new GenericMessage.Builder();
            builder.setId("cancel").setLead(txt).setPriority(1).setColor(Color.RED).setType("cancel").setGlobal(true);
            return builder.build();
        }
        else
        {
            return null;
        }
    }


    @Override
    protected Message generateAlternativeMessage(Connection conn)
    {
        // Only a connection marked IS_ALTERNATIVE gets the alternative notice; otherwise null is
        // returned.
        if (conn.getAlternativeState() == TalnolorDataTypes.Alternatives.IS_ALTERNATIVE)
        {
            String txt = context.getString(de.talnolor.common.R.string.haf_cd_rt_alternative);
            GenericMessage.Builder builder = new GenericMessage.Builder();
            builder.setId("alternative").setLead(txt).setPriority(1).setType("alternative").setGlobal(true);
            return builder.build();
        }
        else
        {
            return null;
        }
    }


    /**
     * True if any section has a cancelled departure or a cancelled arrival, or if the connection's
     * problem state is CANCEL; the loop checks every section without stopping early.
     */
    private boolean hasCancellation()
    {
        boolean hasCanceledSection = false;
        for (int i = 0; i < messages.getSectionCount(); i++)
        {
            if (messages.getSection(i).getDepartureStop().isDepartureCanceled() || messages.getSection(i).getArrivalStop().isArrivalCanceled())
            {
                hasCanceledSection = true;
            }
        }
        return hasCanceledSection || messages.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

}
