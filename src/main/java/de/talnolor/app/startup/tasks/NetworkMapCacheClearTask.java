/*
 * Startup task in the NORMAL phase that empties the NETWORKMAPLIST store when it was constructed
 * with true and does nothing otherwise.
 */
package de.talnolor.app.startup.tasks;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPhase;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.storage.StorageFacade;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NetworkMapCacheClearTask extends StartupTask {
	public final boolean clearCache;

	public NetworkMapCacheClearTask(boolean clearCache) {
		super(StartupPhase.NORMAL);
		this.clearCache = clearCache;
	}

	@Nullable
	@Override
	public Object run(@NotNull AppCompatActivity activity, @NotNull Continuation<? super Unit> continuation) {
		// Both branches return Unit synchronously, so this task never suspends the coroutine.
		if (!clearCache) return Unit.INSTANCE;
		// The store is opened by name on each run rather than held by the task.
		StorageFacade.openStore("NETWORKMAPLIST").clear();
		return Unit.INSTANCE;
	}
}
