/*
 * The three states of a load, SUCCESS, ERROR and LOADING, with a fresh-array all() helper.
 */
package de.talnolor.data;

public enum LoadState {
    SUCCESS, ERROR, LOADING;

    public static LoadState[] all() {
        return new LoadState[]{
                SUCCESS,
                ERROR,
                LOADING
        };
    }
}
