/*
 * Lets kotlinx.serialization store a Bitmap as one string. serialize compresses the image to PNG
 * bytes and Base64-encodes them, and deserialize decodes the Base64 and rebuilds the image from
 * those bytes.
 */
package de.talnolor.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
internal class BitmapSerializer : KSerializer<Bitmap> {
    /**
     * The primitive STRING kind makes formats such as JSON write a plain string value rather than
     * an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Bitmap", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Bitmap) {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument 100 is ignored and the pixel values survive a
        // round trip.
        value.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteArray = stream.toByteArray()
        // Base64.DEFAULT inserts line breaks into long output; deserialize decodes with the same
        // flag, which accepts them.
        val base64String = Base64.encodeToString(byteArray, Base64.DEFAULT)
        encoder.encodeString(base64String)
    }

    override fun deserialize(decoder: Decoder): Bitmap {
        val base64String = decoder.decodeString()
        val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }
}
