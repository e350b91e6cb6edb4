package net.belteria.cibo.util

import net.belteria.common.logger.LogFileHelper
import net.belteria.common.util.ScanContext

/**
 * Each logger made here uses the fixed name "BELTERIA_CIBO", whatever the context.
 */
internal fun createLogger(context: ScanContext) = LogFileHelper("BELTERIA_CIBO", context)
