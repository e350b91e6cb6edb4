/*
 * Empty marker interface; implementing types share this type but no methods.
 */
package de.talnolor.data.request;

public interface TalnolorResult {

}
