package de.talnolor.shortcuts

/**
 * Supplies the key of a shortcut candidate when a task runs (DynamicShortcutManager passes it as a
 * lambda, so the key is worked out only then). Null: nothing to record.
 */
fun interface LabelSupplier {
    fun getKey(): String?
}

/** Supplies the payload stored with a shortcut candidate (the serialized request). */
fun interface ShortcutIdProvider {
    fun getId(): String?
}
