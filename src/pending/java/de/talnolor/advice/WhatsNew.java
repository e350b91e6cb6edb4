package de.talnolor.advice;

import android.app.Activity;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.TalnolorContext;
import de.talnolor.app.RunnableChain;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.tracking.Webbug;

/**
 * Small utility for showing a dialog to inform the user about a new
 * app version.
 */
public class WhatsNew {
  /**
   * True until the check for the dialog has run once in this session. Once it is
   * false, this class will not offer the dialog again, even if it was not shown.
   */
  private static boolean shownThisSession = true;
  /**
   * The name of the map with the data about this dialog.
   */
  public static final String MAP_WHATS_NEW_NAME = "firststart";
  /**
   * The key under which the id of the whats new dialog is stored.
   */
  public static final String MAP_WHATS_NEW_SHOWN_ID = "whatsNewShown";

  /**
   * Helper class for implementing the {@link de.talnolor.app.RunnableChain.ChainRunnable} that
   * shows the what's new dialog.
   * 
   */
  static class WhatsNewRunnable extends RunnableChain.ChainRunnable {

    private Activity activity;
    TalnolorContext context;
    /**
     * Creates a new instance of ChainRunnable. 
     *
     * @param chain the TalnolorChain this Runnable is used in.
     */
    WhatsNewRunnable(@NonNull Activity activity, @NonNull TalnolorContext ctx, @NonNull RunnableChain chain) {
      super(chain);
      this.activity = activity;
      this.context = ctx;
    }

    @Override
    public void run() {
      WhatsNewDialogHelper helper = new WhatsNewDialogHelper(activity);
      helper.setOnDismissListener(new DismissListener(this));
      // The screen is tracked before the dialog is shown.
      Webbug.trackScreen(helper.getDialog().getOwnerActivity(), "whatsnew");
      helper.getDialog().show();
    }
  }

  /**
   * Checks, whether the whats new dialog must be shown to the user. If this method
   * returns <code>true</code>, you should show this dialog. After this method returns true
   * or if <code>markAsShown</code> must be true, it marks the current id of the what's new dialog
   * as shown.
   *
   * @param markAsShown if this is <code>true</code> the method <code>true</code> which will
   *                    always be <code>false</code>, but in addition mark the status as shown
   * @return <code>true</code> if you should show the whats new dialog to the user
   */
  public static boolean mustShow(boolean markAsShown) {
    // now show?
    if (TalnolorConfig.getInstance().isWhatsNewEnabled() &&
        !TextUtils.isEmpty(TalnolorConfig.getInstance().getWhatsNewUrl())) {
      // Reached only when the dialog is enabled and has a URL. Otherwise nothing is stored and
      // false is returned.
      MapStorage map = StorageFactory.getMap(WhatsNew.MAP_WHATS_NEW_NAME);
      // 'shown' flag already set?
      boolean shown = !markAsShown &&
          map.containsKey(WhatsNew.MAP_WHATS_NEW_SHOWN_ID) &&
          map.get(WhatsNew.MAP_WHATS_NEW_SHOWN_ID).equals(TalnolorConfig.getInstance().getWhatsNewId());

      // The id is stored before returning true, so a second call with the same config returns
      // false. With markAsShown the id is stored, but the result is always false.
      if (!shown && !markAsShown) {
        map.put(WhatsNew.MAP_WHATS_NEW_SHOWN_ID, TalnolorConfig.getInstance().getWhatsNewId());
        return true;
      } else if (markAsShown) {
        map.put(WhatsNew.MAP_WHATS_NEW_SHOWN_ID, TalnolorConfig.getInstance().getWhatsNewId());
      }
    }
    return false;
  }

  /**
   * Checks, whether the current session is marked as shown and if the whats new dialog
   * must be shown (e.g. by calling {@link #mustShow(boolean)}. If it must be shown,
   * a {@link de.talnolor.app.RunnableChain.ChainRunnable} is constructed,
   * that shows the what's new dialog. This runnable is added.
   *
   * If this method is called twice on the same session, it will not add the
   * runnable twice.
   *
   * @param activity    the current activity
   * @param ctx         the TalnolorContext to be used
   * @param chain       the RunnableChain in which the runnable will be added
   * @param markAsShown if this is <code>true</code> the method <code>true</code>
   *                    will never added but in addition mark the status as shown in the
   *                    persistent storage layer.
   */
  public static void addWhatsNewToRunnableChainIfRequired(@NonNull Activity activity, @NonNull TalnolorContext ctx,
                                                          RunnableChain chain, boolean markAsShown) {
    // Static per process. The first call uses up the flag even when nothing is added or
    // markAsShown is true.
    if (shownThisSession) {
      // only show once from now on, even if it was not shown
      shownThisSession = false;
      if (WhatsNew.mustShow(markAsShown)) {
        // This only queues the runnable. The dialog appears when the chain runs it.
        chain.addRunnable(new WhatsNewRunnable(activity, ctx, chain));
      }
    }
  }
}
