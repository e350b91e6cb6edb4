package net.belteria.tracking

import net.belteria.tracking.stopInfo.StopInfoProviderConfiguration

/**
 * Settings that TrackerFactory hands on to the providers it builds.
 */
class TrackingConfiguration(val providerConfiguration: StopInfoProviderConfiguration)
