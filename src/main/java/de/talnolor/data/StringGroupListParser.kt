/*
 * Serializes a list of string-typed JourneyProperty entries, handing DefaultValueSerializer an
 * empty list as its default value.
 */
package de.talnolor.data

import de.talnolor.data.json.DefaultValueSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class StringGroupListParser : DefaultValueSerializer<List<JourneyProperty<String>>>(
    ListSerializer(JourneyProperty.serializer(String.serializer())),
    listOf()
)
