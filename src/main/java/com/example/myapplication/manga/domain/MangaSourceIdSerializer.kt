/*
 * Serializes MangaSourceId as an inline value class that wraps one string, so formats see the bare
 * string rather than an object. Encoding and decoding both go through the inline descriptor, whose
 * single element matches the lone child serializer. The opt-in and suppressions allow use of
 * internal kotlinx.serialization types.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.myapplication.manga.domain

import kotlinx.serialization.InternalSerializationApi
import app.manga.prefetch.MangaSourceId
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor
import kotlinx.serialization.internal.StringSerializer

public object MangaSourceIdSerializer : GeneratedSerializer<MangaSourceId> {
    public override fun deserialize(decoder: Decoder): MangaSourceId {

            // Reading through decodeInline lets formats handle the inline wrapper, and the decoded
            // string is wrapped again, so JSON "abc" becomes MangaSourceId("abc").
            return MangaSourceId(value = decoder.decodeInline(descriptor).decodeString())
        }

        /**
         * Serializes the [MangaSourceId] using the provided [encoder].
         *
         * @param encoder The encoder used for serialization.
         * @param value The [MangaSourceId] to be serialized.
         */
    public override fun serialize(encoder: Encoder, value: MangaSourceId) {
                // Writes only the wrapped string, mirroring deserialize.
                encoder.encodeInline(descriptor).encodeString(value.value)
        }


    public override val descriptor: SerialDescriptor =
        InlineClassDescriptor("com.example.myapplication.manga.domain.MangaSourceId", MangaSourceIdSerializer).apply {
                // This single required element must match the one StringSerializer returned by
                // childSerializers.
                addElement("value", isOptional = false)
        }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
