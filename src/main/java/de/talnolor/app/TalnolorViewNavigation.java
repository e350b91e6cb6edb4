package de.talnolor.app;

import java.util.Stack;

import de.talnolor.framework.TalnolorView;

/**
 * The navigation of the {@link TalnolorView} screens: one stack of screens per named navigation
 * stack ("connection", "departure", "livemap", "ticket_dlg", ...), of which one is the current
 * stack. The hosting activity implements it; {@link TalnolorView#provideTalnolorViewNavigation()}
 * and {@link TalnolorContext#getTalnolorViewNavigation()} hand it on.
 * <p>
 * The flags of {@link #showView} and {@link #addView} tell where the screen goes: 7 puts it on top
 * of the stack, 9 goes back to it (the screens above it are dropped; {@code null} goes back to the
 * bottom of the stack), 12 makes it the new root of the stack.
 */
public interface TalnolorViewNavigation {

    /**
     * Shows the screen in the current stack.
     *
     * @param view   the screen to show
     * @param parent the screen that goes back to (may be {@code null})
     * @param flags  where the screen goes (see above)
     */
    void showView(TalnolorView view, TalnolorView parent, int flags);

    /**
     * Shows the screen in the given stack, which becomes the current stack ({@code null}: the current
     * stack).
     */
    void showView(TalnolorView view, TalnolorView parent, String stack, int flags);

    /**
     * Shows the screen in the given stack.
     *
     * @param switchToStack whether that stack becomes the current stack; else the screen waits in its
     *                      stack until the stack is shown
     */
    void showView(TalnolorView view, TalnolorView parent, String stack, int flags, boolean switchToStack);

    /**
     * Puts the screen into the given stack ({@code null}: the current stack) without showing it; it is
     * shown when its stack is shown next.
     */
    void addView(TalnolorView view, TalnolorView parent, String stack, int flags);

    /**
     * Shows the screen as a dialog above the current screen.
     */
    void showDialog(TalnolorView dialog);

    /**
     * @return the screen on top of the current stack, or {@code null}
     */
    TalnolorView getCurrentView();

    /**
     * @param ignoreDialog whether a screen shown as a dialog is passed over for the screen under it
     * @return the screen shown, or {@code null}
     */
    TalnolorView getCurrentScreen(boolean ignoreDialog);

    /**
     * @return the name of the current stack
     */
    String getCurrentStack();

    /**
     * Makes the stack of that name the current stack and shows its top screen.
     */
    void showStack(String stack);

    /**
     * @return the screens of the stack of that name, the top screen last
     */
    Stack<TalnolorView> getStackByName(String stack);

    /**
     * Shows the screen as the current screen in the content column without changing the stacks.
     *
     * @param selectedTab the tab of the screen to select
     */
    void setCurrent(TalnolorView view, int selectedTab);

    /**
     * Sets the stack that is shown at the start and that back leads to from the other stacks.
     *
     * @param show whether that stack is shown now
     */
    void setMainStack(String stack, boolean show);

    /**
     * @return the screen on top of the stack of that name, or {@code null} if it is empty
     */
    TalnolorView getLastOnStack(String stack);

    /**
     * Enables or disables opening the navigation drawer.
     */
    void setNavigationDrawerEnabled(boolean enabled);
}
