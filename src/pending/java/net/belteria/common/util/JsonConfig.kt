package net.belteria.common.util

import kotlinx.serialization.json.Json

// Shared JSON instance with four builder options switched on
val json: Json = Json {
    // Every caller shares this instance, so changing an option affects them all.
    g(true)
    f(true)
    c(true)
    i(true)
}
