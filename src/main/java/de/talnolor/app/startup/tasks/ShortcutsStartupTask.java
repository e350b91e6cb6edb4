/*
 * Startup task in the LOW phase that rebuilds all dynamic shortcuts through a suspending call,
 * handling the Kotlin coroutine protocol by hand from Java.
 */
package de.talnolor.app.startup.tasks;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.startup.StartupPhase;
import de.talnolor.app.startup.StartupTask;
import de.talnolor.shortcuts.DynamicShortcutManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShortcutsStartupTask extends StartupTask {

    public ShortcutsStartupTask() {
        super(StartupPhase.LOW);
    }

    @Nullable
    @Override
    public Object run(@NotNull AppCompatActivity activity, @NotNull Continuation<? super Unit> continuation) {
        Object result = new DynamicShortcutManager(activity).rebuildAllShortcuts(continuation);
        // If rebuilding suspended, the COROUTINE_SUSPENDED marker must be passed up unchanged so
        // the caller waits for the continuation to resume; any other result means it finished and
        // is replaced by Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
