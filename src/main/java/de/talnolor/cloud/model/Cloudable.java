package de.talnolor.cloud.model;

/**
 * Marks a data object that TalnolorCloud may save and load: it is written to the cloud as JSON
 * and read back into its class.
 */
public interface Cloudable {
}
