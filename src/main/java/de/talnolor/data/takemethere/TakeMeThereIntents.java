package de.talnolor.data.takemethere;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.shortcuts.ShortcutIntentBuilder;
import de.talnolor.shortcuts.ShortcutType;

/**
 * Reads the launch intents of the "take me there" shortcuts: their dynamic-shortcut type is
 * {@link ShortcutType#TAKE_ME_THERE} and their key the serialized target location (see
 * {@link ShortcutType#populateBuilder}).
 */
public final class TakeMeThereIntents {

    private TakeMeThereIntents() {
    }

    /** Whether the intent was sent by a take-me-there shortcut. */
    public static boolean isTakeMeThereIntent(@Nullable Intent intent) {
        return intent != null
                && ShortcutType.TAKE_ME_THERE.name().equals(intent.getStringExtra(ShortcutIntentBuilder.DYNAMIC_SHORTCUT_TYPE));
    }

    /** Whether the take-me-there intent names no target, so the user picks one. */
    public static boolean isWithoutTarget(@NonNull Intent intent) {
        return TextUtils.isEmpty(intent.getStringExtra(ShortcutIntentBuilder.DYNAMIC_SHORTCUT_KEY));
    }

    /**
     * The saved location of the intent's target (with its alias and icon, if the user saved it),
     * or the empty candidate when the target can't be read.
     */
    @NonNull
    public static SmartLocationCandidate extractCandidate(@NonNull Context context, @NonNull Intent intent) {
        Location target = Location.deserialize(intent.getStringExtra(ShortcutIntentBuilder.DYNAMIC_SHORTCUT_KEY));
        if (target == null) {
            return SmartLocationCandidate.getEmpty();
        }
        return History.getSmartLocation(target);
    }
}
