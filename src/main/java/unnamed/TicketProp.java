/*
 * Holds one ticket product's properties for six kinds, 0 to 5, each filled by its own constructor
 * that also sets kind. Every constructor writes its five numeric values into the six-slot values
 * array and puts -1 into the slot that kind lacks, which is the slot whose index equals the kind.
 * Several getters check kind, log an error when it does not match, but still return the field.
 * Through LabelSource, getValue gives description, getLabel gives ticketText and getHint gives
 * hint.
 */
package unnamed;

/**
 * Repräsentiert die Eigenschaften eines Tickets
 */
public class TicketProp extends NamedValue implements LabelSource {

    /**
     * Product number, returned by getType.
     */
    public int id;
    public String hint;
    /**
     * Set only by the constructors: 0 field, 1 VDV, 2 BonSys, 3 CNS, 4 DELFI, 5 NTS.
     */
    public int kind;

    public String code = "";

    public int validity = -1;
    /**
     * Always six slots; the constructors leave exactly one of them at -1.
     */
    public long[] values = new long[6];

    // Flags

    public int flag = 0;

    /**
     * Read by needsZone2 for kind 1 and by needsVFD2 for kind 2, so its meaning depends on kind.
     */
    public int zone = 0;
    public int route = 0;
    /**
     * Keeps 2 unless the kind 2 constructor sets it.
     */
    public int pricingType = 2;
    public int use = 0;

    // Labels

    public String labelA = "";
    public String labelB = "";
    public String extraA = "";
    public String description = "";
    public String ticketText = "";
    /**
     * Only the kind 1 constructor sets tariffInfo, remark and extraB; every other kind leaves them
     * null.
     */
    public String tariffInfo = null;
    public String remark = null;
    public String extraB = null;

    /**
     * Einstellungen für ein Feld (Art 0)
     */
    public TicketProp(int id, String hint, String code, int validity, long value1, long value2,
                      long value3, long value4, long value5, String extraA,
                      String ticketText, String description )
    {
        super();
        this.id = id;
        this.hint = hint;
        this.code = code;
        this.kind = 0;
        // Slot 0 stays -1, so the inputs 10, 20, 30, 40, 50 give [-1, 10, 20, 30, 40, 50].
        setValues( -1, value1, value2, value3, value4, value5 );
        this.validity = validity;
        this.extraA   = extraA;
        this.description = description;
        this.ticketText = ticketText;
    }

    /**
     * Einstellungen für ein VDV Ticket (Art 1)
     */
    public TicketProp(int id, String hint, long value1, long value2, long value3, long value4, long value5,
                      int flag, int zone, int route, int use, String labelA, String labelB,
                      String ticketText, String description, String tariffInfo,
                      String remark, String extraB )
    {
        super();
        this.id = id;
        this.hint = hint;
        this.kind = 1;
        // Slot 1 stays -1, and value2 moves to slot 2: [value1, -1, value2, value3, value4,
        // value5].
        setValues( value1, -1, value2, value3, value4, value5 );
        this.flag = flag;
        this.zone = zone;
        this.route = route;
        this.use = use;
        this.labelA = labelA;
        this.labelB = labelB;
        this.description = description;
        this.ticketText = ticketText;
        this.tariffInfo = tariffInfo;
        this.remark = remark;
        this.extraB = extraB;
    }

    /**
     * Einstellungen für ein BonSys Ticket (Art 2)
     */
    public TicketProp(int id, String hint, long value1, long value2, long value3, long value4, long value5,
                      boolean canBuyMulti, int zone, int pricingType, String ticketText, String description )
    {
        super();
        this.id = id;
        this.hint = hint;
        this.kind = 2;
        this.pricingType = pricingType;
        setValues( value1, value2, -1, value3, value4, value5 );
        // canBuyMulti is kept as 1 or 0 in flag and read back by canBuyMulti2.
        this.flag = canBuyMulti ? 1 : 0;
        this.zone = zone;
        this.description = description;
        this.ticketText = ticketText;
    }

    /**
     * Einstellungen für ein CNS Ticket (Art 3)
     */
    public TicketProp(int id, String hint, String code, long value1, long value2, long value3, long value4, long value5,
                      String ticketText, String description ) {
        super();
        this.id = id;
        this.hint = hint;
        this.kind = 3;
        // Slot 3 is the -1 slot for this kind.
        setValues( value1, value2, value3, -1, value4, value5 );
        this.code = code;
        this.description = description;
        this.ticketText = ticketText;
    }

    /**
     * Einstellungen für ein DELFI Ticket (Art 4)
     */
    public TicketProp(int id, String hint, boolean flag, long value1, long value2, long value3, long value4, long value5,
                      String tariffInfo, String description ) {
        super();
        this.id = id;
        this.hint = hint;
        this.kind = 4;
        setValues( value1, value2, value3, value4, -1, value5 );
        this.flag = flag ? 1 : 0;
        this.description = description;
        // The tariffInfo parameter goes into ticketText, so getLabel returns it while
        // getTariffInfo stays null; flag as 1 or 0 is read by isCombined.
        this.ticketText = tariffInfo;
    }

    /**
     * Einstellungen für ein NTS Ticket (Art 5)
     */
    public TicketProp(int id, String hint, long value1, long value2, long validity, long allowance, long value4,
                      String ticketText, String description ) {
        super();
        this.id = id;
        this.hint = hint;
        this.kind = 5;
        // validity and allowance land in slots 2 and 3, and the validity field keeps -1; slot 5 is
        // the -1 slot.
        setValues( value1, value2, validity, allowance, value4, -1 );
        this.description = description;
        this.ticketText = ticketText;
    }

    /**
     * Overwrites all six slots at once.
     */
    public final void setValues( long value1, long value2, long value3, long value4, long value5, long value6 ) {
        values[ 0 ] = value1;
        values[ 1 ] = value2;
        values[ 2 ] = value3;
        values[ 3 ] = value4;
        values[ 4 ] = value5;
        values[ 5 ] = value6;
    }

    public long getValue( int index ) {
        // Any index outside 0 to 5 returns -1, the same value as a missing slot, so getValue(6)
        // and a kind's unused slot cannot be told apart.
        if ( index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5 ) {
            return values[ index ];
        }
        return -1;
    }

    @Override
    public String getValue() {
        return description;
    }

    @Override
    public String getHint() {
        return hint;
    }

    /**
     * @return true, wenn das Flag gesetzt ist
     */
    public boolean canBuyMulti2() {
        // A wrong kind only logs the error; the result still comes from flag.
        if ( kind != 2 ) {
            AppLog.error("EjcTicketProp", "Falscher Parametertyp in canBuyMulti(): " + kind);
        }
        return flag == 1;
    }

    /**
     * Liefert die Bemerkung
     *
     * @return Bemerkung
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Liefert die sechs Werte
     *
     * @return Wertearray
     */
    public long[] getValues() {
        // Returns the object's own array, so changes by the caller change this TicketProp.
        return values;
    }

    /**
     * Liefert die Produktnummer
     *
     * @return Produktnummer
     */
    public int getType() {
        return id;
    }

    /**
     * Liefert eine Textkennung
     *
     * @return Textkennung
     */
    public String getLabelA() {
        return labelA;
    }

    @Override
    public String getLabel() {
        return ticketText;
    }

    /**
     * @return den Tariftext
     */
    public String getTariffInfo() {
        return tariffInfo;
    }

    /**
     * @return the extraA
     */
    public String getExtraA() {
        return extraA;
    }

    /**
     * @return den Wert use
     */
    public int getUse2() {
        if ( kind != 1 ) {
            AppLog.error("EjcTicketProp", "Falscher Parametertyp in getUse(): " + kind);
        }
        return use;
    }

    /**
     * @return pricingType
     */

    public int getPricingType() {
        return pricingType;
    }

    /**
     * @return the labelB
     */
    public String getLabelB() {
        return labelB;
    }

    public boolean isCombined() {
        // True only for kind 4 with its flag set.
        return kind == 4 && flag == 1;
    }

    /**
     * @return den Schlüssel Ziele
     */
    public int needsFromTo2() {
        // Returns flag itself as a number, not a boolean.
        if ( kind != 1 ) {
            AppLog.error("EjcTicketProp", "Falscher Parametertyp in needsFromTo(): " + kind);
        }
        return flag;
    }

    /**
     * @return den Schlüssel Tarifelement(Tarifstufe)
     */
    public int needsRoute2() {
        if ( kind != 1 ) {
            AppLog.error("EjcTicketProp", "Falscher Parametertyp in needsRoute(): " + kind);
        }
        return route;
    }

    /**
     * @return den Schlüssel VFD
     */
    public int needsVFD2() {
        // Same field as needsZone2; only the expected kind differs.
        if ( kind != 2 ) {
            AppLog.error("EjcTicketProp", "Falscher Parametertyp in needsVFD(): " + kind);
        }
        return zone;
    }

    /**
     * @return den Schlüssel Personentarifzone
     */
    public int needsZone2() {
        if ( kind != 1 ) {
            AppLog.error("EjcTicketProp", "Falscher Parametertyp in needsZone(): " + kind);
        }
        return zone;
    }
}
