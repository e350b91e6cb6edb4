/*
 * Sets a fixed correlation id from debug preferences only while its debug switch is on; otherwise
 * the config stays unchanged.
 */
package de.talnolor.net

import de.talnolor.app.debug.DebugPrefs

object CorrelationIdConfigurer : (CorrelationId.Config) -> Unit {
    override fun invoke(config: CorrelationId.Config) {
        if (DebugPrefs.getBoolean("fixed_correlation_id_enable")) {
            config.fixedCorrelationId = DebugPrefs.getString("fixed_correlation_id")
        }
    }
}
