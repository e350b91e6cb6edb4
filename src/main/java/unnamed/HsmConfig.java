/*
 * Holds a pv value plus a type and two strings stored in the inherited code, label and detail
 * fields; each isFlagN tests one bit of code.
 */
package unnamed;

import java.util.Locale;

public class HsmConfig extends StatusInfo {
    public int pv;

    public HsmConfig(int pv, int type, String ef1, String ef2) {
        this.pv = pv;
        this.code = type;
        this.label = ef1;
        this.detail = ef2;
    }

    public String getEf1() {
        return label;
    }

    public String getEf2() {
        return detail;
    }

    public int getPv() {
        return pv;
    }

    /**
     * Each flag getter masks a single bit. For example, code 20 (0x14) gives true for isFlag16 and
     * isFlag4 and false for the other three.
     */
    public boolean isFlag16() {
        return (code & 0x10) == 16;
    }

    public boolean isFlag4() {
        return (code & 0x04) == 4;
    }

    public boolean isFlag1() {
        return (code & 0x01) == 1;
    }

    public boolean isFlag2() {
        return (code & 0x02) == 2;
    }

    public boolean isFlag8() {
        return (code & 0x08) == 8;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "HsmConfig: [pv = %d] [type = %d] [EF1 = %s] [EF2 = %s]", getPv(), code, getEf1(), getEf2());
    }
}
