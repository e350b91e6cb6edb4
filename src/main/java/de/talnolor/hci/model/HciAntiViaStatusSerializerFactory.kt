/*
 * Provides the HCIAntiViaStatus serializer through a no-argument function object that returns it
 * as a star-projected KSerializer.
 */
package de.talnolor.hci.model

public object HciAntiViaStatusSerializerFactory : () -> kotlinx.serialization.KSerializer<*> {
    override operator fun invoke(): kotlinx.serialization.KSerializer<*> = de.talnolor.hci.model.HCIAntiViaStatus.serializer()
}
