/*
 * Three-state result of an operation: success, error or still loading.
 */
package de.talnolor.data;

public enum Status {
    SUCCESS, ERROR, LOADING;
}
