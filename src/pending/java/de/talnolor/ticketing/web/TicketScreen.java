/*
 * Shows one ticket in a screen titled with the ticket's name, with its HTML content rendered in a
 * JavaScript-enabled web view. The constructor stores the ticket and sets the title, the default
 * menu actions and the back screen. onCreateView inflates the layout and loads content only when
 * the ticket holds an HTML object.
 */
package de.talnolor.ticketing.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.talnolor.android.R;
import de.talnolor.app.TalnolorContext;
import de.talnolor.framework.TalnolorView;

public class TicketScreen extends TalnolorView
{
    private Ticket ticket;

    public TicketScreen(@NonNull TalnolorContext talnolorContext, @Nullable TalnolorView backScreen, @NonNull Ticket ticket)
    {
        super(talnolorContext);
        this.ticket = ticket;

        setTitle(ticket.getName());

        addDefaultMenuActions();
        setBackScreen(backScreen);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.haf_screen_ticket, viewGroup, false);
        
        WebView webView = (WebView) view.findViewById(de.talnolor.common.R.id.ticket_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
                
        // A ticket with no type or object, or of a type other than HTML, leaves the web view
        // empty, but the inflated layout is still returned.
        if (ticket != null && ticket.getTicketObjectType() != null && ticket.getTicketObject() != null)
        {
            if (ticket.getTicketObjectType().equals(Ticket.TicketType.HTML))
            {
                webView.loadDataWithBaseURL(null, ticket.getTicketObject(), "text/html", "utf-8", null);
            }
        }

        return view;
    }
    
}
