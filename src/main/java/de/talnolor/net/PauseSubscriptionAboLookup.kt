package de.talnolor.net

import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushRepository

/**
 * Looks up the locally stored abo whose pause state is changed; null when it is not stored.
 */
class PauseSubscriptionAboLookup(private val aboId: String) : suspend (PushRepository) -> PushAbo? {

    override suspend fun invoke(repository: PushRepository): PushAbo? = repository.getAbo(aboId)
}
