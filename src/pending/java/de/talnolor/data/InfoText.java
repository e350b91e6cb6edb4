/*
 * Serializable immutable pair of a code and its text, both held as public final fields.
 */
package de.talnolor.data;

import java.io.Serializable;

public class InfoText implements Serializable {
    public final String code;
    public final String txtN;
    public InfoText(String code, String txtN) {
        this.code = code;
        this.txtN = txtN;
    }
}
