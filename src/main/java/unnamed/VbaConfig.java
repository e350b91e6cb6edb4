/*
 * Serializable configuration entry built from seven constructor values, which are stored in
 * inherited fields. It offers getters and single-bit tests on type. Each isFlagNSet checks the bit
 * whose value is N, and toString lists every field for logging.
 */
package unnamed;

import java.io.Serializable;

public class VbaConfig extends ConfigBaseItem implements Serializable {

    public VbaConfig(int pv, int type, String ef1, String ef2, String rbHst, String rbAdr, String rbPoi) {
        this.pV = pv;
        this.type = type;
        this.ef1 = ef1;
        this.ef2 = ef2;
        this.rbHst = rbHst;
        this.rbAdr = rbAdr;
        this.rbPoi = rbPoi;
    }

    public String getEf1() {
        return this.ef1;
    }

    public String getEf2() {
        return this.ef2;
    }

    public String getRbAdr() {
        return rbAdr;
    }

    public String getRbHst() {
        return rbHst;
    }

    public String getRbPoi() {
        return rbPoi;
    }

    public int getPv() {
        return this.pV;
    }

    public boolean isFlag16Set() {
        // For example, type 0x14 (20) has bits 16 and 4 set, so isFlag16Set and isFlag4Set return
        // true and isFlag1Set returns false.
        return (this.type & 0x10) == 16;
    }

    public boolean isFlag4Set() {
        return (this.type & 0x4) == 4;
    }

    public boolean isFlag1Set() {
        return (this.type & 0x1) == 1;
    }

    public boolean isFlag2Set() {
        return (this.type & 0x2) == 2;
    }

    public boolean isFlag8Set() {
        return (this.type & 0x8) == 8;
    }

    public boolean isFlag32Set() {
        return (this.type & 0x20) == 32;
    }

    @Override
    public String toString() {
        return "VbaConfig: " +
                "[pv = " + getPv() + "]" +
                " [type = " + this.type + "]" +
                " [EF1 = " + getEf1() + "]" +
                " [EF2 = " + getEf2() + "]" +
                " [RbHst = " + getRbHst() + "]" +
                " [RbAdr = " + getRbAdr() + "]" +
                " [RbPoi = " + getRbPoi() + "]";
    }
}
