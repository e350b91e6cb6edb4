/*
 * Holds the context and the Connection shown by a list adapter, and leaves perl timer handling,
 * iconized attributes, element lookup by position or view, and the preview map click callback to
 * subclasses. Subclasses report content changes through an optional listener.
 */
package de.talnolor.ui.adapter;

import android.content.Context;
import android.view.View;

import de.talnolor.data.Attribute;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.data.JourneyPropertyList;

public abstract class ConnectionRepresentationAdapter extends CustomListAdapter {

    protected Context context;
    protected Connection connection;
    /**
     * Optional; stays null until setContentChangeListener is called, and only one listener is
     * kept, so a later call replaces the earlier one.
     */
    private AdapterContentChangeListener contentChangeListener;

    public ConnectionRepresentationAdapter(Context context, Connection connection) {
        this.context = context;
        this.connection = connection;
    }

    public abstract void setPerlTimer();
    public abstract void unsetPerlTimer();
    public abstract void updatePerls();

    public abstract JourneyPropertyList<Attribute> getAllIconizedAttributes();
    public abstract Object getConnectionElement(int position);
    public abstract Object getConnectionElement(View view);
    public abstract void setOnPreviewMapClickListener(OnPreviewMapClickListener onPreviewMapClickListener);

    public final Connection getConnection()
    {
        return connection;
    }

    public void setConnection(Connection connection)
    {
        // Only swaps the reference; it neither refreshes views nor calls the content change
        // listener.
        this.connection = connection;
    }

    public void setContentChangeListener(AdapterContentChangeListener contentChangeListener)
    {
        this.contentChangeListener = contentChangeListener;
    }

    protected final void notifyContentChangeListener()
    {
        // Without a registered listener the notification is silently dropped.
        if (contentChangeListener != null)
        {
            contentChangeListener.onAdapterContentChanged();
        }
    }

    public interface AdapterContentChangeListener
    {
        void onAdapterContentChanged();
    }


    public interface OnPreviewMapClickListener
    {
        void onPreviewMapClicked(ConSection conSection);
    }

}
