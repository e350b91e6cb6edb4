/*
 * Shows one ticket as a cycle of pages built from its XML. The constructor parses the XML with
 * this object as consumer. Each textview adds a text page with a label, and each extraview adds a
 * text/option pair, a label and an overflow menu action. parserEnd then builds one menu action per
 * label. Showing the screen forces portrait and disables the navigation drawer, and hiding
 * restores both. Taps, clicks and center or enter keys move currentIndex to the next page and
 * redraw through ActViewUpdater on the UI thread.
 */
package de.talnolor.ticketing.dialogsprache.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import de.talnolor.app.TalnolorContext;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.framework.TalnolorView;
import de.talnolor.framework.MenuAction;
import de.talnolor.main.IXmlConsumer;
import de.talnolor.main.XmlParser;
import de.talnolor.style.R;
import de.talnolor.utils.ByteArrayTools;

import java.util.Hashtable;
import java.util.Vector;

public final class TicketScreen
        extends TalnolorView
        implements
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener,
        IXmlConsumer
{

    /**
     * One action per label, built in parserEnd; each one advances to the next page.
     */
    MenuAction[] menuActions2;
    /**
     * Holds a String for a textview page and a two-element String array (text, option) for an
     * extraview page. Entries match labels one for one by index, since each parsed page adds
     * exactly one label.
     */
    Vector<Object> views = new Vector<Object>();
    Vector<String> labels = new Vector<String>();
    private Vector<MenuAction> extraActions = new Vector<MenuAction>();
    LinearLayout layout = null;
    Object activeView;
    /**
     * Stays -1 until the first onShow, which starts at page 0.
     */
    int currentIndex;

    public TicketScreen(final TalnolorContext talnolorContext, final String xml, final TicketListScreen previousView)
    {
        super(talnolorContext);

        XmlParser parser = new XmlParser(this);
        try
        {
            parser.parse(xml);
        } catch (RuntimeException e)
        {
            throw e;
        }

        // A ticket must yield at least one page; an XML with none throws here.
        if (views.size() == 0)
        {
            throw new RuntimeException("Vector mit views ist leer");
        }

        currentIndex = -1;

        layout = new LinearLayout(this.getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        setBackScreen(previousView);
    }

    public boolean entity(String entity, Hashtable attr, boolean tag, String text)
    {
        if (entity.equals("textview"))
        {
            views.addElement(text);
            String label = (String) attr.get("label");
            if (label == null)
            {
                // A textview without a label gets "<->" so labels keeps pace with views.
                label = "<->";
            }
            labels.addElement(label);
        }

        if (entity.equals("extraview"))
        {
            String type = (String) attr.get("type");
            if (type == null)
            {
                // Both the type and label attributes are required; a missing one aborts parsing
                // with a RuntimeException.
                throw new RuntimeException();
            }

            String value = (String) attr.get("option");

            String[] result = new String[2];
            result[0] = text;
            result[1] = value;

            String label = (String) attr.get("label");
            if (label != null)
            {
                labels.addElement(label);
            }
            else
            {
                throw new RuntimeException();
            }

            // The extraview's menu action calls setupToolbar, which does nothing when chosen.
            MenuAction action = new SimpleMenuAction(TicketScreen::setupToolbar)
                    .setShowAsActionIfRoom(false)
                    .setTitle(label)
                    .setPriority(10);
            extraActions.addElement(action);
            addMenuAction(action);

            views.addElement(result);
        }

        return false;
    }

    public void parserStart()
    {
    }

    // menu actions of extra views do nothing
    private static void setupToolbar()
    {
    }

    public void parserEnd()
    {
        menuActions2 = new MenuAction[labels.size()];
        for (int i = 0; i < menuActions2.length; i++)
        {
            menuActions2[i] = new SimpleMenuAction(this::layoutTabletContent)
                    .setShowAsActionIfRoom(false)
                    .setTitle(labels.elementAt(i))
                    .setPriority(0);
        }
    }

    private void layoutTabletContent()
    {
        // Behaves like a center-key press, so choosing any page menu action advances by one page.
        keyReleased(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    public void makeActView()
    {
        // Blocks the caller until ActViewUpdater has run on the UI thread.
        runOnUiThreadAndWait(new ActViewUpdater(this));
    }

    public void onShow()
    {
        super.onShow();

        // Forces portrait; onHide resets to unspecified rather than to the orientation in use
        // before.
        if (talnolorContext.getAppCompatActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            talnolorContext.getAppCompatActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        talnolorContext.getTalnolorViewNavigation().setNavigationDrawerEnabled(false);

        // Only the first show draws page 0; later shows keep the current page.
        if (currentIndex == -1)
        {
            currentIndex = 0;
            makeActView();
        }
    }

    public void onHide()
    {
        super.onHide();

        talnolorContext.getTalnolorViewNavigation().setNavigationDrawerEnabled(true);
        talnolorContext.getAppCompatActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public View getMyView()
    {
        return layout;
    }

    protected void sizeChanged(int width, int height)
    {

    }

    protected void keyReleased(int keyCode)
    {
        // advance to the next view, wrapping around after the last one
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        {
            // Wraps around after the last page; with three pages the index goes 0, 1, 2, 0.
            if (currentIndex == views.size() - 1)
                currentIndex = 0;
            else
                currentIndex++;

            makeActView();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final int action = event.getAction();

        switch (action)
        {
            // Only finger-up advances and consumes the event; down and move return false so other
            // handlers still receive them.
            case MotionEvent.ACTION_UP:
            {
                keyReleased(KeyEvent.KEYCODE_DPAD_CENTER);
                return true;
            }

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                return false;

        }
        return false;
    }

    @Override
    public boolean onLongClick(View v)
    {

        // Consumes the long press without doing anything.
        return true;
    }

    @Override
    public void onClick(View v)
    {
        keyReleased(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    static WebView createHtmlView(Context context, String title, String[] lines, int color)
    {

        WebView webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(false);
        // The screen background shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);

        //create html source as string
        String htmlSource = "<html>";
        htmlSource += "<head><title>" + title + "</title>";
        // Font size is the haf_t4 dimension divided by screen density and written as CSS px. Color
        // is converted by ByteArrayTools.getHTMLColorString and applied to every element.
        htmlSource += "<style type=\"text/css\">html * {font-size:" + context.getResources().getDimension(R.dimen.haf_t4) / context.getResources().getDisplayMetrics().density + "px;color:" + ByteArrayTools.getHTMLColorString(color) + ";}body {margin:2px;}p{margin-bottom:2px;margin-top:0px;}</style>";
        htmlSource += "</head>";
        htmlSource += "<body>";
        // Each line becomes its own paragraph, inserted into the HTML as given.
        if (lines.length == 1)
            htmlSource += "<p>" + lines[0] + "</p>";
        else
            for (int i = 0; lines != null && i < lines.length; i++)
            {
                htmlSource += "<p>" + lines[i] + "</p>";
            }
        htmlSource += "</body>";
        htmlSource += "</html>";

        webView.setWebViewClient(new TicketWebViewClient(context, context));
        // Loaded with a null base URL and rendered as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, htmlSource, "text/html", "UTF-8", null);

        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    static WebView createTimeServerView(Context context, String htmlSource)
    {
        WebView webView = new WebView(context);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener(new TicketWebViewTouchListener());
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Unlike createHtmlView, JavaScript is enabled here. The page's base URL is the configured
        // TICKET_TIME_SERVER_HOST, so relative references in the HTML resolve against that host.
        webView.getSettings().setJavaScriptEnabled(true);
        String ticketInfoServer = MainConfig.getInstance().getString("TICKET_TIME_SERVER_HOST");
        webView.loadDataWithBaseURL(ticketInfoServer, htmlSource, "text/html", "UTF-8", null);

        return webView;
    }
}
