/*
 * An exception that carries an Error and uses that error's message as its own message.
 */
package net.belteria.cibo.util

import net.belteria.cibo.Error

class CiboException(val error: Error) : Exception(error.message)
