/*
 * Provides the HCIViaStatus serializer through a no-argument function object that returns it as a
 * star-projected KSerializer.
 */
package de.talnolor.hci.model

public object HciViaStatusSerializerFactory : () -> kotlinx.serialization.KSerializer<*> {
    override operator fun invoke(): kotlinx.serialization.KSerializer<*> = de.talnolor.hci.model.HCIViaStatus.serializer()
}
