package de.talnolor.app.startup;

import android.os.Handler;
import android.os.HandlerThread;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.CrashReporter;
import de.talnolor.app.TalnolorConfig;
import de.talnolor.app.startup.tasks.ClearMapStorageTask;
import de.talnolor.app.startup.tasks.CrashlyticsTask;
import de.talnolor.app.startup.tasks.DynamicShortcutUpdateTask;
import de.talnolor.app.startup.tasks.HistoryUpdateTask;
import de.talnolor.app.startup.tasks.KernelInitializationTask;
import de.talnolor.app.startup.tasks.LocationPrefetchTask;
import de.talnolor.app.startup.tasks.NetworkMapManagerTask;
import de.talnolor.app.startup.tasks.NotificationChannelTask;
import de.talnolor.app.startup.tasks.OnlineLogTask;
import de.talnolor.app.startup.tasks.OptInDialogTask;
import de.talnolor.app.startup.tasks.PermissionCheckTask;
import de.talnolor.app.startup.tasks.PermissionTrackingTask;
import de.talnolor.app.startup.tasks.PushTask;
import de.talnolor.app.startup.tasks.RatingReminderTask;
import de.talnolor.app.startup.tasks.RssSyncTask;
import de.talnolor.app.startup.tasks.ServerInfoTask;
import de.talnolor.app.startup.tasks.ServersideClientInfoTask;
import de.talnolor.app.startup.tasks.SmartReviewTask;
import de.talnolor.app.startup.tasks.SplashTask;
import de.talnolor.app.startup.tasks.TabletTask;
import de.talnolor.app.startup.tasks.TicketLibTask;
import de.talnolor.app.startup.tasks.TutorialTask;
import de.talnolor.app.startup.tasks.WearTask;
import de.talnolor.app.startup.tasks.WhatsNewTask;
import de.talnolor.data.MyCalendar;
import de.talnolor.storage.MapStorage;
import de.talnolor.storage.StorageFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorHandlingThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs startup tasks in two lanes: a serial queue ordered by priority, and a thread pool for
 * parallel tasks. Tasks in either lane may report sub-tasks, which always join the serial queue.
 * Startup completes only when both lanes are empty.
 */
public final class StartupCoordinator {

	private final StartupCompleteCallback completeCallback;
	private final AppCompatActivity activity;
	/**
	 * Parallel tasks not yet reported done. It is set once before any parallel task is submitted
	 * and decremented under the coordinator lock.
	 */
	private int taskCount;
	private boolean historyUpdated;
	private boolean firstStart;
	/**
	 * Keeps the complete callback from firing twice.
	 */
	private boolean completed = false;
	private boolean cancelled = false;

	private final ParallelTaskCallback callback1 = new ParallelTaskCallback();
	/**
	 * Core and maximum size are equal and the queue is unbounded, so the pool never grows past
	 * this size. Surplus tasks wait in the queue.
	 */
	private final ThreadPoolExecutor executor =
			new TaskThreadPool(
					computeThreadCount(),
					computeThreadCount(),
					30,
					TimeUnit.SECONDS,
					new LinkedBlockingQueue<>());

	private final SerialTaskCallback callback2 = new SerialTaskCallback();
	/**
	 * Ordered by StartupTask.compareTo, which follows the StartupPriority declaration order. Tasks
	 * with equal priority have no defined order.
	 */
	private final PriorityQueue<StartupTask> queue = new PriorityQueue<>();
	/**
	 * Serial tasks are posted to this thread's looper, so they run one at a time and off the UI
	 * thread.
	 */
	private final HandlerThread handlerThread;
	private final Handler handler;
	private boolean taskRunning;

	public StartupCoordinator(@NonNull AppCompatActivity activity, @NonNull StartupCompleteCallback callback) {
		this.activity = activity;
		completeCallback = callback;

		// Started here so the handler exists before the first dispatch. It is quit on finish or
		// cancel.
		handlerThread = new HandlerThread("StartupCoordinator.serialExecutionThread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Reserve one cpu for other usage in foreground, but have at least 3 worker threads.
	 */
	private static int computeThreadCount() {
		// For example, 8 cores give 7 threads, while 2 or 4 cores give 3.
		return Math.max(Runtime.getRuntime().availableProcessors() - 1, 3);
	}

	/**
	 * Run tasks that have something to do with the initial setup and configuration (serial)
	 * and the initialization of the data (parallel).
	 *
	 * Serial tasks are taken from a priority queue one after another. Parallel tasks run in
	 * worker threads.
	 */
	public void performStartup() {
		// Must run first, because it sets firstStart and historyUpdated, which the task
		// constructors in the next two steps read.
		initStorageAndVersion();

		queueSerialTasks();

		runParallelTasks();
	}

	/**
	 * Initialize the rms storage and prepare the version check for later.
	 */
	private void initStorageAndVersion() {
		final TalnolorConfig config = TalnolorConfig.getInstance();

		// init crash reporter if necessary
		if (config.getBool("CRASH_REPORTER_ACTIVATED", false))
			CrashReporter.bind(activity.getApplication());

		// first reset if data version conflict
		final MapStorage firstStartStorage = StorageFactory.getMap("firststart");
		final String dataVersionAct = TalnolorConfig.getInstance().getString("DATA_VERSION", null);

		if(dataVersionAct != null && !dataVersionAct.equals("4"))
		{
			// Reset when no data version is stored yet, or when the stored one differs from the
			// configured one.
			boolean resetStorage = (firstStartStorage.get("DATA_VERSION") == null) || (!firstStartStorage.get("DATA_VERSION").equals(dataVersionAct));
			if (resetStorage)
			{
				StorageFactory.reset(activity);
			}
		}

		// Written every time, so the next start compares against the current data version.
		firstStartStorage.put("DATA_VERSION", dataVersionAct);

		// save timestamp of first start
		if (firstStartStorage.get("TIMESTAMP_FIRSTSTART") == null) {
			// Only the very first start writes this, so later starts keep the original value.
			firstStartStorage.put("TIMESTAMP_FIRSTSTART", String.valueOf(new MyCalendar().getTimeInMillis()));
		}

		// prepare the history update check (migration to new version of application)
		final String prevVersion = firstStartStorage.get("version");
		// Any change of version name counts as an update, including the first start.
		// historyUpdated is set in both cases, and firstStart only when no version was stored.
		if (prevVersion == null || !prevVersion.equals(AppUtils.getVersionName(true))) {
			// This may be the first start
			firstStart = (prevVersion == null);

			// save actual version number
			firstStartStorage.put("version", AppUtils.getVersionName(true));

			// History migration on version update:
			historyUpdated = true;
		}
	}

	/**
	 * Queue all serial tasks that define the initial setup progress and start the first one.
	 */
	private void queueSerialTasks() {
		// Opt-In dialog
		queue.offer(new OptInDialogTask(callback2));

		// shows an activity tutorial on first app start
		queue.offer(new TutorialTask(callback2, firstStart));

		// Detect denied permissions and request them
		queue.offer(new PermissionCheckTask(callback2));

		// migration/update of the complete history
		queue.offer(new HistoryUpdateTask(callback2, historyUpdated));

		// smart review dialog
		queue.offer(new SmartReviewTask(callback2));

		// smart review remind me dialog
		queue.offer(new RatingReminderTask(callback2));

		// shows an activity which contains information about the functions of the newest release
		queue.offer(new WhatsNewTask(callback2, firstStart));

		// get location info for location dependent functionality like "NearbyLocation"
		queue.offer(new LocationPrefetchTask(callback2, firstStart, historyUpdated));

		// update client information provided
		queue.offer(new ServersideClientInfoTask(callback2));

		// RSS sync
		queue.add(new RssSyncTask(callback2));

		// crashlytics
		queue.add(new CrashlyticsTask(callback2, firstStart));

		// Hook for additional serial tasks:
		prepareSerialTasks();

		// Execute the first serial task:
		dispatchNextSerialTask();
	}

	/**
	 * Run tasks that will be required in foreground (parallel).
	 */
	private void runParallelTasks() {
		// All tasks are listed and counted before any is submitted. Otherwise a fast task could
		// bring taskCount to zero while others are still unsubmitted.
		final List<StartupTask> tasks = new ArrayList<>();

		// Splash prefetching
		tasks.add(new SplashTask(callback1));

		// Clear the map storage if the app version changed.
		tasks.add(new ClearMapStorageTask(callback1, historyUpdated));

		// Kernel / Plan Data initialization
		tasks.add(new KernelInitializationTask(callback1, historyUpdated));

		tasks.add(new TicketLibTask(callback1));

		// Wear initialization
		tasks.add(new WearTask(callback1));

		// TALNOLOR online logging
		tasks.add(new OnlineLogTask(callback1));

		tasks.add(new PermissionTrackingTask(callback1));

		tasks.add(new NetworkMapManagerTask(callback1));

		tasks.add(new ServerInfoTask(callback1));

		tasks.add(new NotificationChannelTask(callback1));

		tasks.add(new PushTask(callback1, historyUpdated));

		tasks.add(new TabletTask(callback1));

		tasks.add(new DynamicShortcutUpdateTask(callback1));

		// All add-calls must be placed above the line "taskCount = tasks.size();",
		// otherwise the last parallel task may be finished before the others are submitted!

		// Hook for additional parallel tasks:
		onTasksListed(tasks);

		// Add and execute all parallel tasks at once.
		taskCount = tasks.size();
		// Each task receives the activity before it is submitted and reads it back through a weak
		// reference.
		for (StartupTask task : tasks) {
			task.setActivity(activity);
			executor.submit(task);
		}
	}

	/**
	 * Hook for additional serial tasks.
	 */
	private void prepareSerialTasks() {
	}

	/**
	 * Appends the given tasks to the serial queue.
	 */
	private synchronized void enqueueTasks(StartupTask... tasks) {
		// After cancel, sub-tasks reported by tasks that are still running are dropped.
		if (cancelled) return;
		for (StartupTask task : tasks) {
			// Sub-tasks are created with a null callback. The callback is replaced here so that
			// their completion goes to the serial lane, even when a parallel task reported them.
			task.setCallback(callback2);
			queue.offer(task);
		}
	}

	/**
	 * @see StartupTask#notifyTaskComplete(StartupTask...)
	 */
	class SerialTaskCallback implements StartupTaskExecutedCallback {
		@Override
		public void notifyExecuted(StartupTask... subTasks) {
			// The running flag is cleared first so that the dispatch below can start the next
			// task.
			synchronized (StartupCoordinator.this) {
				taskRunning = false;
			}
			// Sub-tasks are queued before dispatching. A higher-priority sub-task then runs next,
			// and the queue is not mistaken for empty.
			enqueueTasks(subTasks);

			dispatchNextSerialTask();
		}
	}

	/**
	 * Exchanges the current task with the next one in the task-queue. It doesn't have to be executed
	 * on the ui-thread.
	 */
	private synchronized void dispatchNextSerialTask() {
		if (cancelled)
			return;

		// Only one serial task runs at a time. A call while one is running, or with an empty
		// queue, only checks whether startup is complete.
		if (!taskRunning && !queue.isEmpty()) {
			// taskRunning here prevents another concurrent call to continue with a task.
			taskRunning = true;

			// Take next task:
			StartupTask task = queue.poll();

			// Hand over the activity refs
			task.setActivity(activity);

			// Serial tasks run on the serial execution thread.
			handler.post(task);
		} else if(!cancelled) {
			// nothing to do
			finishIfDone();
		}
	}

	/**
	 * @see StartupTask#notifyTaskComplete(StartupTask...)
	 */
	class ParallelTaskCallback implements StartupTaskExecutedCallback {
		@Override
		public void notifyExecuted(StartupTask... subTasks) {
			// tell the serial queue dispatcher.
			enqueueTasks(subTasks);
			// Dispatching here restarts the serial lane in case it had gone idle before these
			// sub-tasks arrived.
			dispatchNextSerialTask();

			// let the finalizer take care of the relevant callback, when all are done
			onParallelTaskDone();
		}
	}

	/**
	 * Checks, if all parallel threads are done. If so, shuts down the executor.
	 */
	private synchronized void onParallelTaskDone() {
		// Decremented once per finished parallel task. Duplicate completions are already filtered
		// by StartupTask.
		if (--taskCount <= 0) {
			// Lets already submitted work finish but accepts no new tasks.
			executor.shutdown();
			finishIfDone();
		}
	}

	/**
	 * Checks, if all parallel tasks are finished, and if there are no running/pending serial tasks.
	 * Otherwise ignore. If so, then finish the StartupCoordinator.
	 */
	private synchronized void finishIfDone() {
		// The callback fires at most once and never after cancel.
		if (cancelled || completed) return;
		// Both lanes are checked, because parallel tasks can add serial work after the serial lane
		// has drained.
		if (isSerialDone() && allParallelDone()) {
			finish();
		}
	}

	/**
	 * Checks if all parallel tasks have been finished.
	 */
	private boolean allParallelDone() {
		return taskCount == 0;
	}

	/**
	 * Checks if all serial tasks have been finished.
	 * Tasks may be added by other tasks, that's why we check these conditions separately.
	 */
	private boolean isSerialDone() {
		return !taskRunning && queue.isEmpty();
	}

	/**
	 * Finish the startup and fire the callback.
	 */
	private void finish() {
		// Runs on whichever thread finished last, while the coordinator lock is held.
		completeCallback.notifyStartupComplete();
		completed = true;

		// Quitting the looper drops any serial messages still pending.
		handlerThread.quit();
	}

	/**
	 * Cancel all remaining tasks that have not yet been completed.
	 */
	public synchronized void cancel() {
		// Set first so that concurrent callbacks stop dispatching and enqueuing.
		cancelled = true;

		queue.clear();

		handlerThread.quit();
		// Interrupts running parallel tasks. Their notifyTaskComplete then returns without calling
		// back, because the thread is interrupted.
		executor.shutdownNow();
	}

	// region Hooks
	private void onTasksListed(List<StartupTask> list) {
		// hook for additional parallel tasks
	}
	// endregion

	/**
	 * Manages tasks that are executed in-parallel. The difference is that we must handle thread-wise
	 * uncaught exceptions here, too.
	 */
	static class TaskThreadPool extends ErrorHandlingThreadPoolExecutor {

		public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}

		@Override
		public void handleError(@NonNull Runnable r, @NonNull Throwable t) {
			// Any failure in a parallel task is rethrown, naming the class of the failing
			// runnable.
			throw new RuntimeException("StartupTask " +  r.getClass().getSimpleName()  + " failed with error!", t);
		}

	}
}
