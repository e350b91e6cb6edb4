/*
 * Provides a split-based substring count ("/a/b" gives 2) and the package logger.
 */
package net.belteria.common.io

import net.belteria.common.logger.LoggerFactory

internal fun String.countOccurrences(sub: String) = split(sub).size - 1

internal val logger = LoggerFactory.createLogger("ResourcesManager")
