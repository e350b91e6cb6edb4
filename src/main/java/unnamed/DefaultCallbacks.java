/*
 * Implements the ProcessLauncher and ActivityNavigator callbacks as no-ops: each interface method
 * forwards to a final helper with an empty body, and createInstance yields null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class DefaultCallbacks implements ProcessLauncher, ActivityNavigator {

  public final void configure(Context ctx) {

  }

  public final Object createInstance(Context ctx) {

    return null;
  }

  public final void sendEvent(String processName, PurchaseEvent ticketPrepareFuture) {

  }

  public final void dispatchEvent(String processName, PurchaseEvent ticketPrepareFuture) {

  }

  @Override
  public void reset() {

  }

  /**
   * Calls createInstance before configure and discards the returned value, which is null here.
   */
  @Override
  public void launchFromContext(Context ctx) {

    this.createInstance(ctx);

    this.configure(ctx);

  }

  @Override
  public void launchWithCallback(String processName, PurchaseEvent ticketPrepareFuture) {

    sendEvent(processName, ticketPrepareFuture);
  }

  /**
   * Passes a null category to handleActivity, the same helper show calls with a caller-supplied
   * one.
   */
  @Override
  public void attach(Activity ctx) {

    handleActivity(ctx, null);
  }

  @Override
  public void launchWithErrorCallback(String processName, PurchaseEvent ticketPrepareFuture) {

    dispatchEvent(processName, ticketPrepareFuture);
  }


  @Override
  public void show(Activity ctx, String cat) {

    handleActivity(ctx, cat);
  }

  public final void handleActivity(Activity ctx, String cat) {

  }


}
