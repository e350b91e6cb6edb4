package de.talnolor.net.hci

/**
 * Unchecked exception raised when a recorded HCI result is missing or cannot be read.
 */
internal class HciRecorderException(message: String) : RuntimeException(message)
