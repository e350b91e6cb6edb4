/*
 * Empty open serializable base type that the service result models here extend.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public open class HCIServiceResult
