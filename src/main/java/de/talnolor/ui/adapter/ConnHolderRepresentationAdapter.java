package de.talnolor.ui.adapter;

import android.content.Context;
import android.view.View;

import de.talnolor.data.ConnectionHolder;
import de.talnolor.ui.listener.ConnectionClickListener;

/**
 * Adapter for displaying Connections in a ListView.
 * 
 */
public abstract class ConnHolderRepresentationAdapter extends
        CustomListAdapter {

    protected ConnectionHolder connectionHolder;
    protected Context context;
    /**
     * This may be null if no listener was ever set.
     */
    protected ConnectionClickListener tariffButtonClickListener;
    private View.OnClickListener pushButtonListener;
    /**
     * The push button is hidden by default.
     */
    private boolean displayPushButton = false;

    public ConnHolderRepresentationAdapter(Context context,
            ConnectionHolder conn) {
        this.context = context;
        connectionHolder = conn;
    }

    /**
     * Get the ConnectionHolder object.
     * 
     * @return The ConnectionHolder
     */
    public final ConnectionHolder getConnectionHolder() {
        return connectionHolder;
    }

    /**
     * Set the ConnectionHolder object.
     * @param connectionHolder
     */
    public final void setConnectionHolder(ConnectionHolder connectionHolder) {
        // No change notification happens here. The list must be refreshed by the caller.
        this.connectionHolder = connectionHolder;
    }

    /**
     * Returns whether the push button on the left side of the row is shown.
     */
    public boolean isDisplayPushButton() {
        return displayPushButton;
    }

    public View.OnClickListener getPushButtonListener() {
        return pushButtonListener;
    }

    /**
     * Set onclicklistener for the pushbutton on the left side.
     * 
     * @param pushButtonListener
     */
    public void setPushButtonListener(View.OnClickListener pushButtonListener) {
        // This only stores the listener. Nothing is rebound here.
        this.pushButtonListener = pushButtonListener;
    }

    /**
     * Set listener for the tariff button.
     * 
     * @param tariffButtonClickListener
     */
    public void setTariffButtonClickListener(
            ConnectionClickListener tariffButtonClickListener) {
        this.tariffButtonClickListener = tariffButtonClickListener;
    }

    /**
     * Shows or hides the push button on the left side of the row. If set to
     * true the button will be shown.
     * 
     * @param displayPushButton
     */
    public void setDisplayPushButton(boolean displayPushButton) {
        // This only stores the flag. No refresh is triggered here.
        this.displayPushButton = displayPushButton;
    }

    /**
     * Set the error message of the connectionholder. if this method is called,
     * the given errormessage is displayed. The listview must be informed about
     * this changes outside of this adapter.
     * 
     * @param errorMessage
     */
    public abstract void setErrorMessage(CharSequence errorMessage);

}
