package de.talnolor.app.startup.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.startup.StartupPriority;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.app.startup.StartupTaskExecutedCallback;
import de.talnolor.utils.AppUtils;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Shows the queued messages one after another on the UI thread, then runs performTask on a new
 * background thread.
 */
public class DialogShowingTask extends StartupTask {

	private final Queue<Message> messages = new ArrayDeque<>();

	protected DialogShowingTask(@NonNull StartupPriority priority, @Nullable StartupTaskExecutedCallback callback) {
		super(priority, callback);
	}

	public final void addMessage(@NonNull Message message) {
		messages.offer(message);
	}

	/**
	 * Final so that subclasses cannot skip the message sequence.
	 */
	@Override
	public final void run() {
		// Overriding this method is prohibited, please override #performTask() instead!
		AppUtils.runOnUiThread(this::showNextMessage);
	}

	/**
	 * Will show all messages in sequence, until all given messages are shown. The task will be
	 * performed then.
	 */
	final void showNextMessage() {
		final AppCompatActivity activity = getActivity();
		// Without an activity, the remaining messages are skipped. performTask still runs, so the
		// task completes.
		if (activity == null || messages.isEmpty()) {
			// no messages left: perform the task in a background thread
			new Thread(this::performTask).start();
			return;
		}

		Message poll = messages.poll();
		// The next message appears only when this one is dismissed, through the dismiss listener.
		new AlertDialog.Builder(activity)
				.setTitle(poll.title)
				.setMessage(poll.text)
				.setPositiveButton(R.string.haf_ok, null)
				.setOnDismissListener(di -> showNextMessage())
				.show();
	}

	/**
	 * Called after all messages are shown. Override this to perform further work.
	 */
	protected void performTask() {
		// Subclasses that override this must still call notifyTaskComplete.
		notifyTaskComplete();
	}

	public static final class Message {
		private final String title;
		private final CharSequence text;

		public Message(String title, CharSequence text) {
			this.title = title;
			this.text = text;
		}
	}
}
