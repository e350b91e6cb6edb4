/*
 * Background thread that downloads a ticket's HTML from its load URL, records the outcome on the
 * Ticket, saves it through TicketStorage and announces completion with a local broadcast. Callers
 * start it with start(); run does nothing for a null ticket. The broadcast carries no extras, so
 * receivers of TICKET_FETCH_RESULT must read the updated ticket back from storage.
 */
package de.talnolor.ticketing.web;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.utils.ByteArrayTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TicketFetcher extends Thread
{
    public static final String TICKET_FETCH_RESULT = "TICKET_FETCH_RESULT";
    private Ticket ticket;
    private Context context;

    public TicketFetcher(Ticket ticket, @NonNull Context context)
    {
        this.ticket = ticket;
        this.context = context;
    }

    @Override
    public void run()
    {
        if(ticket != null)
        {
            int httpResponseCode;
            Ticket.State status;
            // Without a load URL the ticket is left as is but is still stored and announced.
            if(ticket.getLoadURL() != null && !ticket.getLoadURL().isEmpty())
            {
                // Starts from the ticket's current state so the finally block always has a value
                // to write.
                status = ticket.getStatus();

                try
                {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(ticket.getLoadURL()).openConnection();
                    httpResponseCode = urlConnection.getResponseCode();

                    // Any code other than 200 marks the ticket FAILED but still records the code
                    // in httpStatus.
                    if (httpResponseCode == HttpURLConnection.HTTP_OK)
                    {
                        InputStream is = urlConnection.getInputStream();
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        try
                        {
                            byte[] buffer = new byte[1024];
                            int length;
                            // Reads the body in 1024-byte chunks until the stream reports end of
                            // input with -1.
                            while ((length = is.read(buffer)) != -1)
                            {
                                result.write(buffer, 0, length);
                            }
                        }
                        finally
                        {
                            is.close();
                            urlConnection.disconnect();
                        }

                        String output = ByteArrayTools.codeByteArrayToString(result.toByteArray());

                        ticket.setTicketObject(output);

                        ticket.setTicketObjectType(Ticket.TicketType.HTML);

                        status = Ticket.State.LOADED;
                    }
                    else
                    {
                        status = Ticket.State.FAILED;
                    }

                    ticket.setHttpStatus(httpResponseCode);
                }
                catch(Exception ex)
                {
                    // An exception anywhere from opening the connection to reading the body leaves
                    // httpStatus at its previous value.
                    status = Ticket.State.FAILED;
                }
                finally
                {
                    ticket.setStatus(status);
                }
            }

            TicketStorage.getInstance().update(ticket);

            Intent intent = new Intent();
            intent.setAction(TICKET_FETCH_RESULT);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
