/*
 * Fans out activity and launch calls to two fixed lists: ActivityNavigator handlers (a
 * ScreenHistory, then the shared DefaultCallbacks) and ProcessLauncher listeners (a LoggerTracker,
 * then the same DefaultCallbacks). init creates the single instance and at once passes the context
 * to every listener; getInstance returns null until init has run. Before the two event-taking
 * launch methods forward, they let each ScreenHistory handler add its string form to the event's
 * navigation stack. The name-only launch methods forward with a null event.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class EventDispatcher implements DefaultCodeHolder {
	public static DefaultCodeHolder instance;
	/**
	 * Field initializers run in order, so this object exists before the two lists below are built,
	 * and both lists hold the same instance rather than null.
	 */
	public DefaultCallbacks defaultCallbacks = new DefaultCallbacks();
	/**
	 * Arrays.asList gives a fixed-size list, and its order sets the call order: ScreenHistory
	 * first, then DefaultCallbacks.
	 */
	public final List<ActivityNavigator> handlers =
		Arrays.asList(new ActivityNavigator[] {
			new ScreenHistory(),
		defaultCallbacks
	});
	
	public List<ProcessLauncher> listeners =
			Arrays.asList(new ProcessLauncher[] { new LoggerTracker(), defaultCallbacks });
	
	public static DefaultCodeHolder getInstance() {
		return instance;
	}
	
	/**
	 * Creates the instance only while instance is null and passes ctx to every listener; a call
	 * after that does nothing.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			synchronized (EventDispatcher.class) {
				instance = new EventDispatcher();
				instance.launchFromContext(ctx);
			}
		}
	}

	@Override
	public void launchFromContext(Context ctx) {
		for(ProcessLauncher listener: listeners) {
			listener.launchFromContext(ctx);
		}
	}
	
	@Override
	public void launchWithName(String name) {
		launchWithErrorCallback(name, null);
	}
	
	@Override
	public void attach(Activity newActivity) {
		for(ActivityNavigator listener: handlers) {
			listener.attach(newActivity);
		}
	}
	
	@Override
	public void show(Activity oldActivity, String name) {
		for(ActivityNavigator listener: handlers) {
			listener.show(oldActivity, name);
		}
	}

	@Override
	public void launchWithErrorCallback(String name, PurchaseEvent event) {
		reportHandlerNames(event);
		for(ProcessLauncher listener: listeners) {
			listener.launchWithErrorCallback(name, event);
		}
	}

	/**
	 * Only ScreenHistory entries contribute, and only when event is not null. It runs before
	 * forwarding, so listeners receive an event that already carries the navigation stack.
	 */
	public final void reportHandlerNames(PurchaseEvent event) {
		for(ActivityNavigator handler: handlers) {
				if (handler instanceof ScreenHistory) {
					if (event != null) {
						String name = handler.toString();
						event.addNavigationStack(name);
					}
				}
			}
	}
	
	@Override
	public void launchWithCallback(String name, PurchaseEvent event) {
		reportHandlerNames(event);
		for(ProcessLauncher listener: listeners) {
			listener.launchWithCallback(name, event);
		}
	}
	
	@Override
	public void launchProcess(String name) {
		launchWithCallback(name, null);
	}
	
	/**
	 * Reset goes to the handlers only; the listeners are not called.
	 */
	@Override
	public void reset() {
		for (ActivityNavigator listener : handlers) {
			listener.reset();
		}
	}
}
