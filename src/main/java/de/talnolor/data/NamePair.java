/*
 * Holds two public, mutable Strings, first and second, set by the constructor and read through
 * getters.
 */
package de.talnolor.data;

public class NamePair {

    public String first;
    public String second;

    public NamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
