package de.talnolor.app.menu.actions;

import android.content.Context;
import android.content.Intent;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.gethelp.GetHelpActivity;
import de.talnolor.framework.MenuAction;

/**
 * This class implements the opening of the emergency screen (get help activity).
 */
public final class ShowEmergencyMenuAction extends MenuAction {
    public final ContextProvider contextProvider;

    public ShowEmergencyMenuAction(ContextProvider contextProvider) {
        super(R.string.haf_action_dial_emergency);
        this.contextProvider = contextProvider;
        setTitleResId(R.string.haf_action_dial_emergency);
        setIconResId(R.drawable.haf_action_warning);
    }

    /**
     * Always reports the fixed emergency item id, whatever value was given to the base
     * constructor.
     */
    @Override
    public int getItemId() {
        return R.id.emergency_menu_item;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTooltipKey() {
        // Resolved through the provider on every call, so the provider must already return a
        // usable context here.
        return contextProvider.getContext().getString(R.string.haf_tooltip_menuaction_help_key);
    }

    @Override
    public void performAction() {
        startHelpActivity(contextProvider.getContext()); //call the helper method: start the help activity
    }

    /**
     * Helper method to start the help activity.
     *
     * @param context the calling context
     */
    public void startHelpActivity(Context context) {
        Intent intent = new Intent(context, GetHelpActivity.class);
        // Suppresses the transition animation. The context has to be able to start activities
        // without FLAG_ACTIVITY_NEW_TASK, as an Activity can.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * This interface is meant to provide a context to the overridden methods in this class.
     */
    public interface ContextProvider {
        Context getContext();
    }
}
