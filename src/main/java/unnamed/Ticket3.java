/*
 * Holds one ticket selection as twelve indexed parameter slots, each with a bitmask of allowed
 * configuration items, a text and a set flag, and turns that selection into display texts, a
 * request XML fragment, a saved record and a positional string. Selections come in through
 * setValue, setParamValue, applyFilter, applyParameter and the point setters. setValue narrows the
 * masks of unset slots 0 to 5 using the chosen item's per-slot value masks, then hands the whole
 * ticket to TicketConfig.fixIllegalCombination. Most steps look up
 * TicketConfig.fromContext(context), so context must be set before reset runs. serialize and
 * parseFrom share one field layout, and buildRequestXml writes fromHst and toHst, which serialize
 * later appends to the from and to texts.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import de.norlalin.htd.android.lib.ExternalStartHelper;
import de.norlalin.htd.android.lib.R;
import de.norlalin.htd.android.lib.ausk.produktParameter.ProduktParameter;
import de.norlalin.htd.android.lib.dbobj.Point;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Slot usage as read by the code: getAreaNr reads slot 1, product parameters put their time number
 * into slot 2, slot 3 holds per-item counts, getClassNr reads slot 4, getDayNr reads slot 5, slot
 * 6 holds a date, slots 7 to 10 hold location texts and slot 11 the route text.
 */
public class Ticket3 implements Cloneable {

    /**
     * Set only by setType and resolveType; isClipTicket compares against it.
     */
    public TicketType type;

    public enum TicketType {
        NORMAL, WSW_ABO, YOUNG_TICKET_PlUS, FLEX, CLIP_TICKET;

        /**
         * Builds a fresh array on each call, in declaration order, so a caller may modify it
         * without affecting other callers.
         */
        public static TicketType[] all() {
            return new TicketType[]{NORMAL, WSW_ABO, YOUNG_TICKET_PlUS, FLEX, CLIP_TICKET};
        }
    }

    /**
     * Set from the time item's canBuyMulti2 in setValue. When true, applyFilter leaves slot 3's
     * text alone and buildTicketMessage puts "1 " before a single count.
     */
    public boolean includeReturn;
    /**
     * Copied from the area item's needsZone2. A value above zero makes applyParameter fill the via
     * text, and bit 32 picks the second half of a '#'-split title for slot 9.
     */
    public int flags9;
    /**
     * Copied from the area item's needsRoute2. applyParameter combines it with the mode to decide
     * whether slot 11 counts as set, and it is sent as the needRoute attribute.
     */
    public int viaCount;
    public Vector<String> extras;
    /**
     * Source of every TicketConfig lookup. The constructor assigns it before calling reset, which
     * already needs it.
     */
    public Context context;
    /**
     * One long per slot: bit i set means configuration item i of that slot is still allowed, and
     * -1 means unrestricted or unset. Slot 6 instead holds a date in epoch milliseconds.
     */
    public long[] bitmasks;
    /**
     * Text per slot. For slots 7 to 9 the place, stop and type parts are joined by '#'.
     */
    public String[] texts;
    /**
     * Marks slots the user fixed or that need no input. setValue narrows only the slots whose flag
     * is still false.
     */
    public boolean[] isSet;
    /**
     * Slot indices in display order. toString and buildDisplayTexts walk only these slots.
     */
    public int[] paramOrder;
    /**
     * Filled by buildRequestXml from the part after '#' in the from text. serialize appends it to
     * that text unless the text already ends with it; toHst works the same way for slot 8.
     */
    public String fromHst;
    public String toHst;
    /**
     * One count per configuration item of slot 3, sized by reset and parseFrom. All readers skip
     * entries that are zero.
     */
    public int[] counts;
    public Point fromPoint;
    public Point toPoint;
    public Point viaPoint;
    /**
     * When present, buildRequestXml emits this parameter's text in place of the slot 7 to 10
     * texts.
     */
    public ProduktParameter product;
    /**
     * Candidates gathered by addParam. setParamValue for slot 1 or 2 keeps only those matching the
     * chosen bit, applies the first and drops the list.
     */
    public Vector<ProduktParameter> productParams;
    /**
     * Serialized as five digits. parseFrom falls back to 1 when it cannot read it.
     */
    public int quantity;
    public String priceText;

    public String region;

    public String origin;
    /**
     * Copied from the area item's needsFromTo2 and sent as the needFromTo attribute. Bit 32 picks
     * the second half of a '#'-split title for slots 7 and 8.
     */
    public int flags78;
    /**
     * Chooses how setParamValue reads slot 6 input (4 is a month name, 5 a week choice) and how
     * buildRequestXml formats the date.
     */
    public int dateMode;
    public String remark;
    public String note;

    /**
     * The arrays must exist and context must be set before reset fills every slot from
     * TicketConfig. reset does not touch quantity, type, dateMode, region, origin or note, so
     * their defaults come only from here.
     */
    public Ticket3() {
        this.product = null;
        this.productParams = null;
        this.paramOrder = new int[0];
        this.fromHst = "";
        this.toHst = "";
        this.counts = null;
        this.flags9 = 0;
        this.flags78 = 0;
        this.viaCount = 0;
        this.dateMode = 0;
        this.priceText = "";
        this.remark = "";
        this.extras = null;
        this.context = ExternalStartHelper.getAppContext();
        this.fromPoint = null;
        this.toPoint = null;
        this.viaPoint = null;
        this.region = "";
        this.origin = "";
        this.note = "";
        this.quantity = 1;
        this.includeReturn = true;
        this.bitmasks = new long[12];
        this.texts = new String[12];
        this.isSet = new boolean[12];
        this.type = TicketType.NORMAL;
        for (int i = 0; i < 12; i++) {
            this.isSet[i] = false;
        }
        this.reset();
    }


    public void setProduct(ProduktParameter product) {
        this.product = product;
    }

    /**
     * Unlike assignFromPoint, this stores only slot 7's text and set flag and leaves fromPoint
     * untouched.
     */
    public final void setFromPoint(Point fromPoint) {
        setPointText(7, fromPoint);
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * True only when the slot's mask equals exactly one configured item's bit; -1, 0 and masks
     * with several bits give false. For slot 3, markBit also sets that item's count to 1 as a side
     * effect.
     */
    public boolean isFilterSet(int paramType) {
        return this.markBit(this.bitmasks[paramType], paramType);
    }

    public final void setToPoint(Point toPoint) {
        setPointText(8, toPoint);
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPriceText(String s) {
        this.priceText = s;
    }

    /**
     * Turns slot 1's mask into a 1-based item number: AppPrefs.log2 of the mask plus one. An unset
     * mask of -1 is returned unchanged.
     */
    public long getAreaNr() {
        long value = this.bitmasks[1];
        if (value != -1L) {
            return (AppPrefs.log2(value) + 1);
        }
        return -1L;
    }

    public void setDateMode(int dateMode) {
        this.dateMode = dateMode;
    }

    /**
     * Takes the first non-null of place text, first place-stop text and universal type, without
     * the '#' parts that setPointText adds. A null point leaves the text as it was but still marks
     * slot 9 set.
     */
    public final void setViaPointText(Point point) {
        if (point != null) {
            if (point.getOrtText() != null) {
                this.texts[9] = point.getOrtText();
            } else if (point.getFirstOrtHaltestelleText() != null) {
                this.texts[9] = point.getFirstOrtHaltestelleText();
            } else if (point.getUniversalTyp() != null) {
                this.texts[9] = String.valueOf(point.getUniversalTyp());
            }
        }

        this.isSet[9] = true;


    }

    public void setOrigin(String s) {
        this.origin = s;
    }

    /**
     * Same conversion as getAreaNr, applied to slot 4.
     */
    public long getClassNr() {
        long value = this.bitmasks[4];
        if (value != -1L) {
            return (AppPrefs.log2(value) + 1);
        }
        return -1L;
    }

    /**
     * Builds the text place#stop#type: the place text, a '#' when the point or universal type is
     * non-empty, then the point text or, if that is empty, the first place-stop text, then '#' and
     * the type. For place A, point B and type U the text is A#B#U, which the displays shorten to
     * A,B.
     */
    public void assignFromPoint(Point fromPoint) {
        this.fromPoint = fromPoint;
        this.isSet[7] = true;
        this.texts[7] = fromPoint.getOrtText();
        if (!StringUtils2.isEmpty(fromPoint.getPoint()) || !StringUtils2.isEmpty(fromPoint.getUniversalTyp())) {
            this.texts[7] += "#";
        }

        String text = StringUtils2.isEmpty(fromPoint.getPoint()) ? fromPoint.getFirstOrtHaltestelleText() : fromPoint.getPoint();
        if (!StringUtils2.isEmpty(text)) {
            this.texts[7] += text;
        }

        if (!StringUtils2.isEmpty(fromPoint.getUniversalTyp())) {
            this.texts[7] += "#" + fromPoint.getUniversalTyp();
        }


    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getNote() {
        return this.note;
    }

    /**
     * Same layout as assignFromPoint, except that an empty point text is not replaced by the first
     * place-stop text.
     */
    public void assignToPoint(Point toPoint) {
        this.toPoint = toPoint;
        this.isSet[8] = true;
        this.texts[8] = toPoint.getOrtText();
        if (StringUtils2.isNotEmpty(toPoint.getPoint()) || StringUtils2.isNotEmpty(toPoint.getUniversalTyp())) {
            this.texts[8] += "#";
        }

        if (StringUtils2.isNotEmpty(toPoint.getPoint())) {
            this.texts[8] += toPoint.getPoint();
        }

        if (StringUtils2.isNotEmpty(toPoint.getUniversalTyp())) {
            this.texts[8] += "#" + toPoint.getUniversalTyp();
        }


    }

    /**
     * Same layout as assignToPoint, written to slot 9.
     */
    public void assignViaPoint(Point viaPoint) {
        this.viaPoint = viaPoint;
        this.isSet[9] = true;
        this.texts[9] = viaPoint.getOrtText();
        String text = viaPoint.getPoint();
        if (!StringUtils2.isEmpty(text) || !StringUtils2.isEmpty(viaPoint.getUniversalTyp())) {
            this.texts[9] += "#";
        }

        if (!StringUtils2.isEmpty(text)) {
            this.texts[9] += text;
        }

        if (!StringUtils2.isEmpty(viaPoint.getUniversalTyp())) {
            this.texts[9] += "#" + viaPoint.getUniversalTyp();
        }


    }

    public int[] getCounts() {
        return this.counts;
    }

    public int[] getParamOrder() {
        return this.paramOrder;
    }

    /**
     * Removes every item for which some slot 0 to 4 is set with a positive mask that shares no bit
     * with the item's filter for that slot. Slots that are unset or -1 filter nothing. The list
     * from getScreen2Items is edited through its own iterator and then returned.
     */
    public List<Screen2ListItem> getAvailableTickets() {
        TicketConfig centralRes = TicketConfig.fromContext(this.context);
        List<Screen2ListItem> screen2Tickets = centralRes.getScreen2Items();

        for (Iterator<Screen2ListItem> iterator = screen2Tickets.iterator(); iterator.hasNext(); ) {
            Screen2ListItem ti = iterator.next();
            boolean wasInList = true;

            // One slot without overlap is enough to drop the item. Later slots are still checked
            // but cannot bring it back.
            for (int i = 0; i < 5; ++i) {
                if (this.isSet[i] && this.bitmasks[i] > 0L) {
                    long isValidForScreen2 = ti.getFilter()[i];
                    if ((this.bitmasks[i] & isValidForScreen2) == 0L) {
                        wasInList = false;
                    }
                }
            }

            if (!wasInList) {
                iterator.remove();
            }
        }

        return screen2Tickets;
    }

    public String getPriceText() {
        return this.priceText;
    }

    public ProduktParameter getProduct() {
        return this.product;
    }

    /**
     * Same conversion as getAreaNr, applied to slot 5.
     */
    public long getDayNr() {
        long value = this.bitmasks[5];
        if (value != -1L) {
            return (AppPrefs.log2(value) + 1);
        }
        return -1L;
    }

    /**
     * 0 when a favourite's tariff version is the loaded configuration's; otherwise the difference
     * of the two version numbers.
     */
    public int checkTariffVersion(String version) {
        return TicketConfig.parseVersion(TicketConfig.fromContext(this.context).getVersion()) - TicketConfig.parseVersion(version);
    }

    /**
     * Wraps the positional string as the current ticket of a TicketArguments and returns
     * parseFrom's result.
     */
    public int loadFromString(String data) {
        TicketArguments ta = new TicketArguments.TicketArgumentsBuilder().setCurrentTicket(data).build();
        return this.parseFrom(ta);
    }

    public String getOrigin() {
        return this.origin;
    }

    /**
     * Searches the multi-line summary from toString for fixed markers. The first marker wins; the
     * second applies only when isVrr is true. If neither matches, the current type is kept.
     */
    public TicketType resolveType() {
        String packed = this.toString();
        if (packed.contains("YoungTicketPLUS")) {
            this.type = TicketType.YOUNG_TICKET_PlUS;
        } else if (this.isVrr() && packed.contains("Flex")) {
            this.type = TicketType.FLEX;
        }

        return this.type;
    }

    /**
     * Reads, in order, two length-prefixed headers, the slot order, twelve set flags, a mask and
     * text for every slot except 6, the counts, three flag numbers, the product, the product
     * parameters, three points and the quantity. A stored KVP that differs from the active one is
     * only logged. Slot 6 is not stored, so its mask stays -1 from reset and getDateMillis falls
     * back to the current time.
     */
    public int parseFrom(TicketArguments ta) {
        this.reset();
        // Field order mirrors serialize()
        PositionalReader reader = new PositionalReader(ta.getCurrentTicket());
        int kvp = Integer.parseInt(reader.readLengthPrefixed());
        int activeKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);
        if (kvp != activeKvp) {
            AppLog.info("ObjTicket", "Current TM: " + activeKvp + " / Fav: " + kvp);
        }

        // The configuration code that serialize writes second is read and discarded.
        reader.readLengthPrefixed();
        int paramCount = reader.readInt(2);
        int paramCount1 = paramCount;
        this.paramOrder = new int[paramCount];

        int i;
        for (i = 0; i < paramCount1; ++i) {
            this.paramOrder[i] = reader.readInt(2);
        }

        // Flag 6 comes back false, because serialize writes it as 0.
        for (i = 0; i < 12; ++i) {
            this.isSet[i] = reader.readBoolean();
        }

        for (i = 0; i < 12; ++i) {
            if (i != 6) {
                this.bitmasks[i] = Long.parseLong(reader.readLengthPrefixed());
                this.texts[i] = reader.readLengthPrefixed();
            }
        }

        i = reader.readInt(2);
        this.counts = new int[i];

        // Each count is read as a single character.
        for (int k = 0; k < i; ++k) {
            this.counts[k] = reader.readInt(1);
        }

        this.includeReturn = reader.readBoolean();
        this.flags78 = reader.readInt(2);
        this.flags9 = reader.readInt(2);
        this.viaCount = reader.readInt(2);
        // A zero length means no product was stored, and product keeps the null set by reset.
        int bytesNeeded = reader.readInt(4);
        String serialized;
        if (bytesNeeded != 0) {
            serialized = reader.readString(bytesNeeded);
            this.product = ObjectFactory.deserialize(ProduktParameter.class, serialized);
        }

        // If the string ends before this section, the exception is swallowed and whatever was
        // parsed so far is kept.
        try {
            int productParamCount = reader.readInt(2);
            if (productParamCount > 0) {
                for (int n = 0; n < productParamCount; ++n) {
                    ProduktParameter param = ObjectFactory.deserialize(ProduktParameter.class,
                            reader.readString(reader.readInt(4)));
                    if (this.productParams == null) {
                        this.productParams = new Vector<>();
                    }

                    this.productParams.add(param);
                }
            }
        } catch (Exception ignored) {
        }

        // A failure here leaves the remaining points null.
        try {
            this.fromPoint = this.readPoint(reader);
            this.toPoint = this.readPoint(reader);
            this.viaPoint = this.readPoint(reader);
        } catch (Exception ignored) {
        }

        // A missing or unreadable quantity falls back to 1.
        try {
            this.quantity = reader.readInt(5, 1);
        } catch (Exception e) {
            this.quantity = 1;
        }

        // The ticket date is passed to ExternalStartHelper only when the arguments require it and
        // carry a non-zero date.
        Long val = ta.getValidFromDate();
        if (ta.isVfdRequired() && val != null && val != 0L) {
            ExternalStartHelper.setTicketDate(val);
        }

        return 0;
    }

    /**
     * A mask of -1 means no date was chosen, which reads as the current time.
     */
    public long getDateMillis() {
        long value = this.bitmasks[6];
        return value != -1L ? value : Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Returns the raw mask: -1 means unset, and slot 6 holds epoch milliseconds.
     */
    public long getBitmask(int paramType) {
        return this.bitmasks[paramType];
    }

    public int getDateMode() {
        return this.dateMode;
    }

    /**
     * Reads the '1' or '0' flag that encodePoint writes, then a four-digit length and that many
     * characters.
     */
    public final Point readPoint(PositionalReader reader) {
        if (!reader.readBoolean()) {
            return null;
        } else {
            int len = reader.readInt(4);
            String str = reader.readString(len);
            return ObjectFactory.deserialize(Point.class, str);
        }
    }

    public boolean isClipTicket() {
        return this.type == TicketType.CLIP_TICKET;
    }

    /**
     * Writes '1', the length of point.toString() formatted to width 4, and the text itself; a null
     * point is written as just '0'. readPoint takes the parts apart in the same order.
     */
    public final String encodePoint(Point point) {
        StringBuilder sb = new StringBuilder();
        String serialized = "";
        if (point != null) {
            sb.append(1);
            serialized = point.toString();
            sb.append(AppPrefs.formatPadded(serialized.length(), 4));
            sb.append(serialized);
        } else {
            sb.append(0);
        }

        return sb.toString();
    }

    public boolean isIncludeReturn() {
        return this.includeReturn;
    }

    /**
     * Object.clone makes a shallow copy, so the arrays, vectors, points and product are shared
     * with the original: writing into bitmasks, texts, isSet or counts of the copy changes both.
     * The catch cannot fire, because the class implements Cloneable.
     */
    public Ticket3 copy() {
        try {
            return (Ticket3) this.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * These three checks look for fixed markers in slot 0's text; the empty text set by reset
     * matches none of them.
     */
    public boolean isKcm() {
        return this.texts[0].contains("KCM");
    }

    public boolean isVrr() {
        return this.texts[0].contains("VRR");
    }

    public boolean isVrs() {
        return this.texts[0].contains("VRS");
    }

    /**
     * Slots whose configuration item count is -1 are marked set, so they wait for no input. counts
     * gets one zero entry per configured item of slot 3.
     */
    public void reset() {
        for (int i = 0; i < 12; ++i) {
            this.bitmasks[i] = -1L;
            this.isSet[i] = false;
            this.texts[i] = "";
            if (TicketConfig.fromContext(this.context).getItemCountFor(i) == -1) {
                this.isSet[i] = true;
            }
        }

        this.counts = new int[TicketConfig.fromContext(this.context).getItemCountFor(3)];

        for (int i = 0; i < TicketConfig.fromContext(this.context).getItemCountFor(3); ++i) {
            this.counts[i] = 0;
        }

        this.includeReturn = true;
        this.flags78 = 0;
        this.flags9 = 0;
        this.viaCount = 0;
        this.fromHst = "";
        this.toHst = "";
        this.product = null;
        this.priceText = "";
        this.remark = "";
        this.extras = null;
        this.productParams = null;
        this.paramOrder = new int[0];
        this.fromPoint = null;
        this.toPoint = null;
        this.viaPoint = null;
    }

    /**
     * Replaces the slot's mask with 2 to the power pos, built by doubling: pos 3 gives 8. pos 63
     * gives Long.MIN_VALUE, pos 64 or more gives 0, and a negative pos gives 1.
     */
    public void setBit(int paramType, int pos) {
        long bit = 1L;

        for (int i = 0; i < pos; ++i) {
            bit *= 2L;
        }

        this.bitmasks[paramType] = bit;
    }

    /**
     * Selects the last slot 4 item marked as combined, as a single bit. If no item is combined,
     * the mask is left as it was.
     */
    public final void fillClassNr() {
        int max = TicketConfig.fromContext(this.context).getItemCountFor(4);

        for (int i = 0; i < max; ++i) {
            if (TicketConfig.fromContext(this.context).getItem(4, i).isCombined()) {
                this.bitmasks[4] = 1L << i;
            }
        }

    }

    /**
     * Intersects the slot's mask with the filter. An empty intersection is replaced by the filter
     * itself, so 0110 filtered by 1000 becomes 1000, and an unrestricted -1 becomes the filter.
     * Only when exactly one item is left does the item's text go through setValue, which also
     * narrows the other slots.
     */
    public void applyFilter(int paramType, long filterits) {
        if ((this.bitmasks[paramType] &= filterits) == 0L) {
            AppLog.info("ObjTicket", "filterParam führt zu (im XML) unzulässiger Kombination?");
            this.bitmasks[paramType] = filterits | this.bitmasks[paramType];
        }

        if (this.isFilterSet(paramType)) {
            if (paramType == 1) {
                try {
                    // For slot 1, the item's tariff info and remark are copied into origin and
                    // note when the tariff info is non-empty. Lookup errors are ignored and the
                    // selection goes on.
                    TicketProp tp = TicketConfig.fromContext(AppContext.getContext()).getItems(1).get(AppPrefs.log2(this.bitmasks[paramType]));
                    if (tp != null && StringUtils2.isNotEmpty(tp.getTariffInfo())) {
                        this.setOrigin(tp.getTariffInfo());
                        this.setNote(tp.getRemark());
                    }
                } catch (Exception ignored) {
                }
            }

            // Slot 3's text is rewritten only when includeReturn is false.
            if (paramType != 3) {
                this.setValue(paramType, TicketConfig.fromContext(this.context).getItemText(paramType, this.bitmasks[paramType]));
            } else if (!this.includeReturn) {
                this.setValue(paramType, TicketConfig.fromContext(this.context).getItemText(paramType, this.bitmasks[paramType]));
            }
        }

    }

    /**
     * Maps each slot in paramOrder to a label and value pair, skipping slot 6 and empty values.
     * Choice slots show the item text only when the configuration offers more than one item, slot
     * 4 also hides combined items, and location slots take their label from the '#'-split
     * parameter title.
     */
    public HashMap<Integer, String[]> buildDisplayTexts() {
        String s = "";
        String via = "";
        HashMap<Integer, String[]> displayTexts = new HashMap<>();
        TicketConfig cfg = TicketConfig.fromContext(this.context);

        for (int j = 0; j < this.paramOrder.length; ++j) {
            switch (this.paramOrder[j]) {
                case 3:
                    // When exactly one category has a positive count and that count is 1, only its
                    // hint is shown. Otherwise each positive count becomes code#count, and a ';'
                    // follows every index, empty ones included, so counts 2, 0, 1 give
                    // code#2;;code#1 once the trailing ';' is cut.
                    StringBuilder countsStr = new StringBuilder();
                    int max = cfg.getItemCountFor(3);
                    // A counts array shorter than the configured item count gives an empty value.
                    if (this.counts != null && this.counts.length >= max) {
                        int counter = 0;

                        int ticketsetName;
                        int value;
                        for (ticketsetName = 0; ticketsetName < max; ++ticketsetName) {
                            value = this.counts[ticketsetName];
                            if (value > 0) {
                                ++counter;
                            }
                        }

                        for (ticketsetName = 0; ticketsetName < max; ++ticketsetName) {
                            value = this.counts[ticketsetName];
                            if (value > 0) {
                                long selectedBit = this.bitmasks[3] & 1L << ticketsetName;
                                if (value == 1 && counter == 1) {
                                    countsStr.append(cfg.getItem(3, AppPrefs.log2(selectedBit)).getHint());
                                    break;
                                }

                                countsStr.append(cfg.getItem(3, AppPrefs.log2(selectedBit)).code);
                                countsStr.append("#").append(this.counts[ticketsetName]);
                            }

                            countsStr.append(";");
                        }
                    }

                    via = countsStr.toString();
                    if (via.endsWith(";")) {
                        via = via.substring(0, via.length() - 1);
                    }

                    displayTexts.put(this.paramOrder[j], new String[]{"", via});
                    break;
                case 6:
                    break;
                case 11:
                    if (StringUtils2.isNotEmpty(this.texts[this.paramOrder[j]])) {
                        displayTexts.put(this.paramOrder[j], new String[]{this.context.getString(R.string.lbl_Ueber), this.texts[this.paramOrder[j]].replace('#', '-')});
                    }
                    break;
                case 1:
                case 2:
                    if (this.bitmasks[this.paramOrder[j]] != -1L) {
                        String ticketsetNameX = "";
                        if (cfg.getItemCountFor(this.paramOrder[j]) > 1) {
                            ticketsetNameX = cfg.getItemText(this.paramOrder[j], this.bitmasks[this.paramOrder[j]]);
                        }

                        if (StringUtils2.isNotEmpty(ticketsetNameX)) {
                            displayTexts.put(this.paramOrder[j], new String[]{"", ticketsetNameX});
                        }
                    }
                    break;
                case 4:
                    s = "";
                    if (this.bitmasks[this.paramOrder[j]] != -1L) {
                        TicketProp selected = cfg.getItem(this.paramOrder[j], AppPrefs.log2(this.bitmasks[this.paramOrder[j]]));
                        if (cfg.getItemCountFor(this.paramOrder[j]) > 1 && !selected.isCombined()) {
                            s = cfg.getItemText(this.paramOrder[j], this.bitmasks[this.paramOrder[j]]);
                        }

                        if (StringUtils2.isNotEmpty(s)) {
                            displayTexts.put(this.paramOrder[j], new String[]{"", s});
                        }
                    }
                    break;
                default:
                    s = "";
                    if (this.bitmasks[this.paramOrder[j]] != -1L) {
                        if (cfg.getItemCountFor(this.paramOrder[j]) > 1) {
                            s = cfg.getItemText(this.paramOrder[j], this.bitmasks[this.paramOrder[j]]);
                        }

                        if (StringUtils2.isNotEmpty(s)) {
                            displayTexts.put(this.paramOrder[j], new String[]{"", s});
                        }
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    if (StringUtils2.isNotEmpty(this.texts[this.paramOrder[j]])) {
                        // The title is looked up by the product item index and the slot. A '#'
                        // after its first character splits it, and bit 32 of flags78 (slots 7 and
                        // 8) or of flags9 (slot 9) picks the part after it; otherwise the part
                        // before it is used.
                        String ticketset2 = cfg.getParamTitle(AppPrefs.log2(this.bitmasks[0]), this.paramOrder[j]);
                        if (ticketset2.indexOf("#") > 0) {
                            if ((this.flags78 & 32) == 32 && (this.paramOrder[j] == 7 || this.paramOrder[j] == 8)) {
                                ticketset2 = ticketset2.substring(ticketset2.indexOf("#") + 1);
                            } else if ((this.flags9 & 32) == 32 && this.paramOrder[j] == 9) {
                                ticketset2 = ticketset2.substring(ticketset2.indexOf("#") + 1);
                            } else {
                                ticketset2 = ticketset2.substring(0, ticketset2.indexOf("#"));
                            }
                        }

                        String v0 = "";
                        // For slots 7 and 8, a text with two or more '#' loses its last part
                        // before '#' is turned into ','. A#B#U shows as A,B, and A#B also shows as
                        // A,B.
                        if (this.paramOrder[j] == 7 || this.paramOrder[j] == 8) {
                            if (this.texts[this.paramOrder[j]].indexOf("#") == this.texts[this.paramOrder[j]].lastIndexOf("#".charAt(0))) {
                                v0 = v0 + this.texts[this.paramOrder[j]].replace('#', ',');
                            } else {
                                v0 = v0 + this.texts[this.paramOrder[j]].substring(0, this.texts[this.paramOrder[j]].lastIndexOf("#".charAt(0))).replace('#', ',');
                            }
                        } else {
                            v0 = v0 + this.texts[this.paramOrder[j]].replace('#', ',');
                        }

                        // A text that starts with '#' would otherwise show a leading comma.
                        v0 = v0.trim();
                        if (v0.startsWith(",")) {
                            v0 = v0.substring(1).trim();
                        }

                        displayTexts.put(this.paramOrder[j], new String[]{ticketset2, v0});
                    }
            }
        }

        return displayTexts;
    }

    /**
     * Starts from the first non-null of place text, first place-stop text and universal type. It
     * then appends '#' and the first stop text when present, plus '#' and the type only when the
     * place text and type are both present. A null point leaves the text as it was but still marks
     * the slot set.
     */
    public final void setPointText(int paramType, Point point) {
        if (point != null) {
            if (point.getOrtText() != null) {
                this.texts[paramType] = point.getOrtText();
            } else if (point.getFirstOrtHaltestelleText() != null) {
                this.texts[paramType] = point.getFirstOrtHaltestelleText();
            } else if (point.getUniversalTyp() != null) {
                this.texts[paramType] = String.valueOf(point.getUniversalTyp());
            }


            if (point.getFirstHaltestelleText() != null) {
                this.texts[paramType] = this.texts[paramType] + "#" + point.getFirstHaltestelleText();
                if (point.getOrtText() != null && point.getUniversalTyp() != null) {
                    this.texts[paramType] = this.texts[paramType] + "#" + point.getUniversalTyp();
                }
            }
        }

        this.isSet[paramType] = true;
    }

    /**
     * Writes the layout that parseFrom reads. Lengths go through AppPrefs.prefixWithLength or
     * fixed-width AppPrefs.formatPadded fields, so the widths here and the read widths in
     * parseFrom must change together.
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();

        String t;
        t = Integer.toString(AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1));
        sb.append(AppPrefs.prefixWithLength(t));
        // The code of the first slot 0 item is stored here, but parseFrom does not use it.
        sb.append(AppPrefs.prefixWithLength(TicketConfig.fromContext(this.context).getItem(0, 0).code));
        int paramCount = this.paramOrder.length;
        sb.append(AppPrefs.formatPadded(paramCount, 2));

        int i;
        for (i = 0; i < paramCount; ++i) {
            sb.append(AppPrefs.formatPadded(this.paramOrder[i], 2));
        }

        // Flag 6 is written as 0 whatever its value.
        for (i = 0; i < 12; ++i) {
            if (this.isSet[i] && i != 6) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }

        for (i = 0; i < 12; ++i) {
            if (i != 6) {
                t = "";
                // The stop name taken out by buildRequestXml is put back on the from or to text,
                // unless the text already ends with it.
                if (StringUtils2.isNotEmpty(this.fromHst) && i == 7) {
                    if (!this.texts[i].endsWith(this.fromHst)) {
                        t = "#" + this.fromHst;
                    }
                } else if (StringUtils2.isNotEmpty(this.toHst) && i == 8 && !this.texts[i].endsWith(this.toHst)) {
                    t = "#" + this.toHst;
                }

                sb.append(AppPrefs.prefixWithLength(Long.toString(this.bitmasks[i])));
                sb.append(AppPrefs.prefixWithLength(this.texts[i] + t));
            }
        }

        // The number written is the configured item count of slot 3. The entries follow only when
        // counts holds at least that many.
        int max = TicketConfig.fromContext(this.context).getItemCountFor(3);
        sb.append(AppPrefs.formatPadded(max, 2));
        if (this.counts != null && this.counts.length >= max) {
            for (int re = 0; re < max; ++re) {
                sb.append(this.counts[re]);
            }
        }

        if (this.includeReturn) {
            sb.append("1");
        } else {
            sb.append("0");
        }

        sb.append(AppPrefs.formatPadded(this.flags78, 2));
        sb.append(AppPrefs.formatPadded(this.flags9, 2));
        sb.append(AppPrefs.formatPadded(this.viaCount, 2));
        String re1;
        // The product and each product parameter are written as a four-digit length followed by
        // their toString text. A zero length or zero count marks absence.
        SerializableModel p = this.getProduct();
        if (p != null) {
            re1 = p.toString();
            sb.append(AppPrefs.formatPadded(re1.length(), 4));
            sb.append(re1);
        } else {
            sb.append(AppPrefs.formatPadded(0, 4));
        }

        Iterator<ProduktParameter> iterator;
        if (this.productParams != null) {
            sb.append(AppPrefs.formatPadded(this.productParams.size(), 2));
            iterator = this.productParams.iterator();

            while (iterator.hasNext()) {
                ProduktParameter param = iterator.next();
                re1 = param.toString();
                sb.append(AppPrefs.formatPadded(re1.length(), 4));
                sb.append(re1);
            }
        } else {
            sb.append(AppPrefs.formatPadded(0, 2));
        }

        sb.append(this.encodePoint(this.fromPoint));
        sb.append(this.encodePoint(this.toPoint));
        sb.append(this.encodePoint(this.viaPoint));
        // The quantity takes five digits, matching readInt(5, 1) in parseFrom.
        sb.append(AppPrefs.formatPadded(this.quantity, 5));
        return sb.toString();
    }

    /**
     * Marks the slot set before the switch, so slots 7 and above are only marked and nothing else
     * is stored for them.
     */
    public void setParamValue(int paramType, String paramValue) {
        this.isSet[paramType] = true;
        switch (paramType) {
            case 1:
                this.setValue(paramType, paramValue);
                // Keeps the collected product parameters whose area number n matches the chosen
                // bit n-1 of slot 1. It applies the first one left in mode 1 and discards the
                // list; if none is left, an empty list stays.
                if (this.productParams != null) {
                    Iterator<ProduktParameter> it = this.productParams.iterator();

                    while (it.hasNext()) {
                        ProduktParameter act = it.next();
                        if (this.bitmasks[1] != 1L << act.getGebietParamNr() - 1) {
                            it.remove();
                        }
                    }

                    if (this.productParams.size() > 0) {
                        this.applyParameter(this.productParams.elementAt(0), "", "", 1);
                        this.productParams.clear();
                        this.productParams = null;
                    }
                }
                break;
            case 2:
                this.setValue(paramType, paramValue);
                // Same filtering for slot 2, matched on the time number.
                if (this.productParams != null) {
                    Iterator<ProduktParameter> it = this.productParams.iterator();

                    while (it.hasNext()) {
                        ProduktParameter act = it.next();
                        if (this.bitmasks[2] != 1L << act.getTimeParamNr() - 1) {
                            it.remove();
                        }
                    }

                    if (this.productParams.size() > 0) {
                        this.applyParameter(this.productParams.elementAt(0), "", "", 1);
                        this.productParams.clear();
                        this.productParams = null;
                    }
                }
                break;
            case 0:
            case 3:
            case 4:
            case 5:
                this.setValue(paramType, paramValue);
                break;
            case 6:
                // Starts from the current time. dateMode 4 and 5 shift the date, and any other
                // mode stores the current time.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                if (this.dateMode == 4) {
                    // The keys are used as Calendar.MONTH values; the values are the names
                    // compared with paramValue.
                    Hashtable<String, String> months = DateUtil.getMonthNames(this.context);
                    Enumeration<String> keys = months.keys();

                    while (keys.hasMoreElements()) {
                        String key = keys.nextElement();
                        if (paramValue.compareTo(months.get(key)) == 0) {
                            // A month earlier than the current one rolls into the next year. Any
                            // month other than the current one starts at midnight on day 1, and
                            // setting day 1 before the month keeps a day like the 31st from
                            // spilling into the next month. In November, month index 2 gives 1
                            // March of the next year.
                            if (cal.get(Calendar.MONTH) > Integer.parseInt(key)) {
                                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
                            }

                            if (cal.get(Calendar.MONTH) != Integer.parseInt(key)) {
                                cal.set(Calendar.DAY_OF_MONTH, 1);
                                cal.set(Calendar.HOUR_OF_DAY, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                            }

                            cal.set(Calendar.MONTH, Integer.parseInt(key));
                        }
                    }
                } else if (this.dateMode == 5 && !paramValue.equals(DateUtil.Period.THIS.toString())) {
                    // Any choice other than THIS moves one week ahead for NEXT and two weeks
                    // otherwise, then to that week's Monday (Calendar.MONDAY is 2), keeping the
                    // time of day.
                    cal.setFirstDayOfWeek(Calendar.MONDAY);
                    cal.add(Calendar.WEEK_OF_YEAR, paramValue.equals(DateUtil.Period.NEXT.toString()) ? 1 : 2);
                    cal.set(Calendar.DAY_OF_WEEK, 2);
                }

                this.bitmasks[paramType] = cal.getTime().getTime();
                break;
            default:
        }

    }

    /**
     * Returns the request XML fragment together with a TravelEvent builder for route and price.
     * The call also changes state: without a product, non-empty texts of slots 7 to 10 set their
     * masks to -1, slot 7 and 8 texts fill fromHst and toHst, and an unresolved class runs
     * fillClassNr, so a serialize after this call may append stop names.
     */
    public androidx.core.util.Pair<TravelEvent.Builder, String> buildRequestXml() {
        TravelEvent.Builder travelEvent;
        travelEvent = new TravelEvent.Builder();
        StringBuilder sb = new StringBuilder();
        boolean appendedRoute = false;
        // Fixed header: tv with the first slot 0 item's code, tmst with the current time, an
        // optional region, then tid with the active KVP.
        sb.append(AppPrefs.buildXmlElement("tv", TicketConfig.fromContext(this.context).getItem(0, 0).code, null, null));
        sb.append(AppPrefs.buildXmlElement("tmst", Long.toString(System.currentTimeMillis()), null, null));
        int kvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", -1);

        if (!StringUtils2.isEmpty(this.region)) {
            sb.append(AppPrefs.buildXmlElement("region", this.region, null, null));
        }

        sb.append(AppPrefs.buildXmlElement("tid", Integer.toString(kvp), null, null));

        int i;
        for (i = 0; i < 12; ++i) {
            String[] re;
            switch (i) {
                case 6:
                    if (this.bitmasks[i] != -1L) {
                        Calendar timeNr = Calendar.getInstance();
                        timeNr.setTime(new Date(this.bitmasks[i]));
                        // dateMode 1 sends midnight of the stored day. Only modes 2 and 3 include
                        // the time.
                        if (this.dateMode == 1) {
                            timeNr.set(Calendar.HOUR_OF_DAY, 0);
                            timeNr.set(Calendar.MINUTE, 0);
                            timeNr.set(Calendar.SECOND, 0);
                        }

                        boolean includeTime = this.dateMode == 3 || this.dateMode == 2;
                        sb.append(AppPrefs.buildXmlElement("vfd", DateUtil.formatIsoDateTime(timeNr, includeTime), null, null));
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    // With a product, its text stands for all four location elements and is
                    // appended only once. Origin and destination come from RouteTextFormatter.
                    ProduktParameter ptx = this.getProduct();
                    if (ptx != null) {
                        if (!appendedRoute) {
                            sb.append(ptx.toString());
                            appendedRoute = true;
                        }
                        RouteTextFormatter routeText = new RouteTextFormatter(ptx);
                        travelEvent.setOrigin(routeText.getStartText()).setDestination(routeText.getTargetText());
                    } else if (StringUtils2.isNotEmpty(this.texts[i])) {
                        this.bitmasks[i] = -1L;
                        if (i == 9) {
                            // The via text is sent under its configured field name and, when there
                            // is no product, becomes the event origin.
                            sb.append(AppPrefs.buildXmlElement(AppPrefs.fieldNames[9], this.texts[i], null, null));
                            travelEvent.setOrigin(texts[i]);
                        } else {
                            String text = this.texts[i];
                            // A from or to text is split at its first '#'. The part before it is
                            // sent as the location, the rest is kept as fromHst or toHst, and the
                            // point's external id, if any, is sent as fromHstId or toHstId. A#B#U
                            // sends A and keeps B#U.
                            if ((i == 7 || i == 8) && text.indexOf('#') > -1) {
                                text = this.texts[i].substring(0, this.texts[i].indexOf('#'));
                                String ticketsetName2 = this.texts[i].substring(this.texts[i].indexOf('#') + 1);
                                String extID = "";
                                if (i == 7) {
                                    this.fromHst = ticketsetName2;
                                    extID = this.fromPoint != null ? this.fromPoint.getExtId() : "";
                                    if (StringUtils2.isNotEmpty(extID)) {
                                        sb.append(AppPrefs.buildXmlElement("fromHstId", extID, null, null));
                                    }
                                } else if (i == 8) {
                                    this.toHst = ticketsetName2;
                                    extID = this.toPoint != null ? this.toPoint.getExtId() : "";
                                    if (StringUtils2.isNotEmpty(extID)) {
                                        sb.append(AppPrefs.buildXmlElement("toHstId", extID, null, null));
                                    }
                                }
                            }

                            String value = Integer.toString(this.flags78);
                            re = new String[]{value};
                            String[] selected = new String[]{"needFromTo"};
                            sb.append(AppPrefs.buildXmlElement(AppPrefs.fieldNames[i], text, selected, re));
                            if (StringUtils2.isNotEmpty(this.fromHst)) {
                                sb.append(AppPrefs.buildXmlElement("fromHst", this.fromHst, null, null));
                            }

                            if (StringUtils2.isNotEmpty(this.toHst)) {
                                sb.append(AppPrefs.buildXmlElement("toHst", this.toHst, null, null));
                            }
                        }
                    }
                    break;
                case 11:
                    if (StringUtils2.isNotEmpty(this.texts[i])) {
                        String ticketsetName3 = Integer.toString(this.viaCount);
                        re = new String[]{ticketsetName3};
                        String[] afrom = new String[]{"needRoute"};
                        sb.append(AppPrefs.buildXmlElement("vias", this.texts[i], afrom, re));
                    }
                    break;
                default:
                    // Slots 0 to 5 are sent only when the mask is zero or positive; -1 leaves them
                    // out.
                    if (this.bitmasks[i] > -1L) {
                        sb.append('<' + AppPrefs.fieldNames[i] + '>');
                        String s;
                        switch (i) {
                            case 0:
                                // A positive product mask becomes an index through AppPrefs.log2;
                                // a mask of 0 reads item 0.
                                if (this.bitmasks[i] > 0L) {
                                    s = String.valueOf(TicketConfig.fromContext(this.context).getItem(i, AppPrefs.log2(this.bitmasks[i])).validity);
                                } else {
                                    s = String.valueOf(TicketConfig.fromContext(this.context).getItem(i, (int) this.bitmasks[i]).validity);
                                }

                                sb.append(s);
                                break;
                            case 3:
                                // Each positive count becomes a u element whose t attribute is one
                                // more than the log2 of that item's bit in slot 3.
                                int max = TicketConfig.fromContext(this.context).getItemCountFor(3);
                                if (this.counts != null && this.counts.length >= max) {
                                    for (int ticketsetName = 0; ticketsetName < max; ++ticketsetName) {
                                        if (this.counts[ticketsetName] > 0) {
                                            long selected = AppPrefs.log2(this.bitmasks[3] & 1L << ticketsetName) + 1L;
                                            sb.append("<u t=\"" + selected + "\">").append(this.counts[ticketsetName]).append("</u>");
                                        }
                                    }
                                }
                                break;
                            case 4:
                                // An unresolved class is first filled with the combined item, then
                                // falls through to the shared 1-based number output.
                                if (!this.isFilterSet(4)) {
                                    this.fillClassNr();
                                }
                            default:
                                long ticketsetName1 = AppPrefs.log2(this.bitmasks[i]) + 1L;
                                sb.append(ticketsetName1);
                        }

                        sb.append("</" + AppPrefs.fieldNames[i] + '>');
                    }
            }
        }

        String s = sb.toString();
        String price = this.getPriceText();
        // The price text is parsed as a decimal and tagged with currency EUR only when it is
        // non-empty.
        if (!TextUtils.isEmpty(price)) {
            travelEvent.setValue(TextFormatUtils.parseDecimal(price)).setCurrency("EUR");
        }

        return new androidx.core.util.Pair<>(travelEvent, s);
    }

    /**
     * Collects a product parameter and widens slots 1 and 2 to allow it; the first call clears
     * those masks so that only collected values stay allowed. An area number above 255 holds the
     * area in the low byte and slot 5 in the high byte: 515 sets bit 2 of slot 1 and bit 1 of slot
     * 5. If the first parameter's number is 255 or less, slot 5 is not cleared and stays -1.
     */
    public void addParam(ProduktParameter param) {
        int paramIdx = param.getGebietParamNr();
        if (this.productParams == null) {
            this.productParams = new Vector<>();
            this.bitmasks[1] = 0L;
            this.bitmasks[2] = 0L;
            if (paramIdx > 255) {
                this.bitmasks[5] = 0L;
            }
        }

        if (paramIdx > 255) {
            // Each shift is by the number minus one, because '-' binds tighter than '<<'.
            this.bitmasks[1] = this.bitmasks[1] | 1L << (paramIdx & 255) - 1;
            this.bitmasks[5] |= 1L << (paramIdx >> 8) - 1;
        } else {
            this.bitmasks[1] = this.bitmasks[1] | 1L << paramIdx - 1;
        }

        this.bitmasks[2] |= 1L << param.getTimeParamNr() - 1;
        this.productParams.add(param);
    }

    /**
     * Hands out the given values in order to the items whose bits are set in slot 3: mask 101 with
     * values 2 and 1 sets counts[0] to 2 and counts[2] to 1. The vector needs at least one value
     * per set bit, and counts must already be sized by reset or parseFrom.
     */
    public void setCounts(Vector<Integer> counts) {
        this.isSet[3] = true;
        int max = TicketConfig.fromContext(this.context).getItemCountFor(3);
        int current = 0;

        for (int countit = 0; countit < max; ++countit) {
            if ((this.bitmasks[3] & 1L << countit) > 0L) {
                this.counts[countit] = counts.get(current);
                ++current;
            }
        }

    }

    public void setType(TicketType classic) {
        this.type = classic;
    }

    /**
     * Builds a text summary with one line per slot in paramOrder. It uses the same selection rules
     * as buildDisplayTexts but writes "title: value" or "name: count"; one trailing comma per line
     * is cut and the whole text is trimmed. resolveType searches this text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < this.paramOrder.length; ++j) {
            int max;
            String str = "";
            String s = "";

            String firstItem;
            switch (this.paramOrder[j]) {
                case 3:
                    max = TicketConfig.fromContext(this.context).getItemCountFor(3);

                    firstItem = "";
                    if (this.counts != null && this.counts.length >= max) {
                        for (int counter = 0; counter < max; ++counter) {
                            if (this.counts[counter] > 0) {
                                long selectedBit = this.bitmasks[3] & 1L << counter;
                                if (firstItem.length() > 0) {
                                    firstItem = firstItem + "\n";
                                }

                                int xc = this.counts[counter];

                                try {
                                    // A count of 1 is named by the item's hint and any other count
                                    // by its code. A lookup error drops that entry without notice.
                                    if (xc == 1) {
                                        firstItem = firstItem + TicketConfig.fromContext(this.context).getItem(3, AppPrefs.log2(selectedBit)).getHint();
                                        firstItem = firstItem + ": " + this.counts[counter];
                                    } else {
                                        firstItem = firstItem + TicketConfig.fromContext(this.context).getItem(3, AppPrefs.log2(selectedBit)).code;
                                        firstItem = firstItem + ": " + this.counts[counter];
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }

                    str = firstItem;
                    break;
                case 6:
                    break;
                case 11:
                    if (StringUtils2.isNotEmpty(this.texts[this.paramOrder[j]])) {
                        str = this.context.getString(R.string.lbl_Ueber) + " " + this.texts[this.paramOrder[j]].replace('#', '-');
                    }
                    break;
                case 1:
                case 2:
                    if (this.bitmasks[this.paramOrder[j]] != -1L) {
                        firstItem = "";
                        if (TicketConfig.fromContext(this.context).getItemCountFor(this.paramOrder[j]) > 1) {
                            firstItem = TicketConfig.fromContext(this.context).getItemText(this.paramOrder[j], this.bitmasks[this.paramOrder[j]]);
                        }

                        if (StringUtils2.isNotEmpty(firstItem)) {
                            str = firstItem;
                        }
                    }
                    break;
                case 4:
                    s = "";
                    if (this.bitmasks[this.paramOrder[j]] != -1L) {
                        TicketProp p = TicketConfig.fromContext(this.context).getItem(this.paramOrder[j], AppPrefs.log2(this.bitmasks[this.paramOrder[j]]));
                        s = "";
                        if (TicketConfig.fromContext(this.context).getItemCountFor(this.paramOrder[j]) > 1 && !p.isCombined()) {
                            s = TicketConfig.fromContext(this.context).getItemText(this.paramOrder[j], this.bitmasks[this.paramOrder[j]]);
                        }

                        if (StringUtils2.isNotEmpty(s)) {
                            str = s;
                        }
                    }
                    break;
                default:
                    if (this.bitmasks[this.paramOrder[j]] != -1L) {
                        firstItem = "";
                        if (TicketConfig.fromContext(this.context).getItemCountFor(this.paramOrder[j]) > 1) {
                            firstItem = TicketConfig.fromContext(this.context).getItemText(this.paramOrder[j], this.bitmasks[this.paramOrder[j]]);
                        }

                        if (StringUtils2.isNotEmpty(firstItem)) {
                            str = firstItem;
                        }
                    }
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    if (StringUtils2.isNotEmpty(this.texts[this.paramOrder[j]])) {
                        TicketConfig cfg = TicketConfig.fromContext(this.context);

                        String ticketset1 = cfg.getParamTitle(AppPrefs.log2(this.bitmasks[0]), this.paramOrder[j]);
                        if (ticketset1.indexOf("#") > 0) {
                            if ((this.flags78 & 32) == 32 && (this.paramOrder[j] == 7 || this.paramOrder[j] == 8)) {
                                ticketset1 = ticketset1.substring(ticketset1.indexOf("#") + 1);
                            } else if ((this.flags9 & 32) == 32 && this.paramOrder[j] == 9) {
                                ticketset1 = ticketset1.substring(ticketset1.indexOf("#") + 1);
                            } else {
                                ticketset1 = ticketset1.substring(0, ticketset1.indexOf("#"));
                            }
                        }

                        if (this.paramOrder[j] == 7 || this.paramOrder[j] == 8) {
                            if (this.texts[this.paramOrder[j]].indexOf("#") == this.texts[this.paramOrder[j]].lastIndexOf("#".charAt(0))) {
                                s = this.texts[this.paramOrder[j]].replace('#', ',');
                            } else {
                                s = this.texts[this.paramOrder[j]].substring(0, this.texts[this.paramOrder[j]].lastIndexOf("#".charAt(0))).replace('#', ',');
                            }
                        } else {
                            s = this.texts[this.paramOrder[j]].replace('#', ',');
                        }

                        str = ticketset1 + ": " + s;
                    }
            }

            if (StringUtils2.isNotEmpty(str)) {
                if (str.endsWith(",")) {
                    str = str.substring(0, str.length() - 1);
                }

                sb.append(str).append("\n");
            }
        }

        return sb.toString().trim();
    }

    /**
     * Stores the caller's array itself; null keeps the previous order.
     */
    public void setParamOrder(int[] idx) {
        if (idx != null) {
            this.paramOrder = idx;
        }

    }

    /**
     * Returns true when bit equals 1 << i for some configured item i of the slot, meaning exactly
     * one item is selected; for slot 3 that item's count becomes 1. Masks of 0, -1 or with several
     * bits return false and change nothing.
     */
    public final boolean markBit(long bit, int paramType) {
        long temp = 0L;
        boolean found = false;

        for (int i = 0; i < TicketConfig.fromContext(this.context).getItemCountFor(paramType); ++i) {
            temp = 1L << i;
            if ((temp ^ bit) == 0L) {
                if (!found) {
                    found = true;
                    if (paramType == 3) {
                        this.counts[i] = 1;
                    }
                } else if (paramType == 3) {
                    this.counts[i] = 0;
                }
            }
        }

        return found;
    }

    /**
     * Selects a product from pv, or the first product when pv is empty, then applies the product
     * parameter: area and time bits, slot 5 for area numbers above 255, from and to texts, the via
     * text and the route slot. Returns false when pv matches no configured product, before
     * anything is changed; otherwise returns true.
     */
    public boolean applyParameter(ProduktParameter params, String pv, String geb, int mode) {
        if (StringUtils2.isNotEmpty(pv)) {
            AppLog.info("ObjTicket", "von FhG übergebener PV: " + pv);
            int xmlIdx = TicketConfig.fromContext(this.context).findIndexByPv(pv);
            if (xmlIdx > -1) {
                this.applyFilter(0, 1L << xmlIdx);
            } else {
                return false;
            }
        } else {
            this.applyFilter(0, 1L);
        }

        if (params != null) {
            int count = params.getGebietParamNr();
            int xmlIdx1 = params.getTimeParamNr();
            // An area that is already resolved is replaced directly by the parameter's area, and
            // so is slot 5 for numbers above 255.
            if (this.isFilterSet(1)) {
                if (count > 255) {
                    this.bitmasks[1] = 1L << (count & 255) - 1;
                    this.bitmasks[5] = 1L << (count >> 8) - 1;
                } else {
                    this.bitmasks[1] = 1L << count - 1;
                }
            }

            // A time number of 0 leaves slot 2 as it is.
            if (xmlIdx1 != 0) {
                this.bitmasks[2] = 1L << xmlIdx1 - 1;
                this.applyFilter(2, this.bitmasks[2]);
            }

            // Filtering slot 1 may pass through setValue, where flags9 and viaCount are assigned;
            // both are read only after this point.
            if (count > 255) {
                this.applyFilter(1, 1L << (count & 255) - 1);
                this.applyFilter(5, 1L << (count >> 8) - 1);
            } else {
                this.applyFilter(1, 1L << count - 1);
            }

            // The start point feeds the from text and, when flags9 is above zero, also the via
            // text.
            Point p = params.getStart();
            this.setFromPoint(p);
            this.setToPoint(params.getZiel());
            if (this.flags9 > 0) {
                this.setViaPointText(p);
            }

            // Whether the route field applies depends on the route requirement and the mode
            boolean needsViaPoint = false;
            // Route codes 1 and 9 apply in mode 1, codes 2 and 10 in mode 2, and codes 3 and 11 in
            // every mode. Any other code leaves slot 11 untouched.
            switch (this.viaCount) {
                case 1:
                    if (mode == 1) {
                        needsViaPoint = true;
                    }
                    break;
                case 2:
                    if (mode == 2) {
                        needsViaPoint = true;
                    }
                    break;
                case 3:
                    needsViaPoint = true;
                    break;
                case 9:
                    if (mode == 1) {
                        needsViaPoint = true;
                    }
                    break;
                case 10:
                    if (mode == 2) {
                        needsViaPoint = true;
                    }
                    break;
                case 11:
                    needsViaPoint = true;
            }

            if (needsViaPoint) {
                // An empty geb keeps the current route text, but the slot still counts as set.
                if (StringUtils2.isNotEmpty(geb)) {
                    this.texts[11] = geb;
                }

                this.isSet[11] = true;
            }

            this.setProduct(params);
        }

        return true;
    }

    /**
     * Builds the record stored for a saved ticket. Its display name joins the selected time name,
     * area name and counts with '#', its description lists from, to and via, and its XML data is
     * the serialize string. Any exception gives null.
     */
    public DataRecord buildTicketMessage() {
        try {
            TicketConfig cfg = TicketConfig.fromContext(this.context);
            long gpFilter = this.bitmasks[2];
            // getSelectedNames must return at least one name, or the exception path returns null.
            String gpText = cfg.getSelectedNames(gpFilter, 2, false)[0];
            long ppFilter = this.bitmasks[1];
            String ppText = TicketConfig.fromContext(this.context).getSelectedNames(ppFilter, 1, false)[0];
            String gebietPreis = gpText + '#' + ppText;
            StringBuilder classesAndCount = new StringBuilder();
            int max = cfg.getItemCountFor(3);
            if (this.counts != null && this.counts.length >= max) {
                for (int countit = 0; countit < max; ++countit) {
                    if (this.counts[countit] > 0) {
                        long myFilter = this.bitmasks[3] & 1L << countit;
                        TicketProp c = cfg.getItem(3, AppPrefs.log2(myFilter));
                        int xc = this.counts[countit];
                        // A single passenger is written as its hint, with "1 " in front only when
                        // includeReturn is true. Larger counts are written as count, a space and
                        // the code.
                        if (xc == 1) {
                            if (this.includeReturn) {
                                classesAndCount.append(xc).append(" ");
                            }

                            classesAndCount.append(c.getHint());
                        } else {
                            classesAndCount.append(xc).append(" ").append(c.code);
                        }
                    }
                }
            }

            String ticketData = gebietPreis + '#' + classesAndCount;
            String from;
            String to;

            // Stored points take priority over the slot texts. From and to are joined as "from -
            // to", and a to without a from stands alone.
            from = (this.fromPoint != null ? " " + this.fromPoint.getPointText() : " " + this.texts[7]).trim();
            to = (this.toPoint != null ? " " + this.toPoint.getPointText() : " " + this.texts[8]).trim();
            if (to.length() != 0) {
                if (from.length() == 0) {
                    from = to;
                } else {
                    from = from + " - " + to;
                }
            }

            // The via part is appended even when empty; the final trim removes the extra space.
            String description = from + (this.viaPoint != null ? " " + this.viaPoint.getPointText() : " " + this.texts[9]);
            String returnTicket = this.serialize();
            DataRecord rec = new DataRecord.Builder().withIdKvp(SettingsCache.getCachedValue()).withTyp(1).withDispName(ticketData).withDescription(description.trim()).withVer("X*X*X")
                    .withDateCreation(System.currentTimeMillis()).build();
            rec.setXmlData(returnTicket);
            return rec;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the text, then picks the slot's configured item whose hint equals paramValue, makes
     * its bit the slot's only bit and narrows each other unset slot 0 to 5 by that item's value
     * mask. A slot left empty becomes -1 and is marked set: 1100 narrowed by 0110 gives 0100,
     * narrowed by 0011 gives -1, and an unrestricted -1 takes the item's mask.
     * fixIllegalCombination runs at the end even when no hint matched.
     */
    public final void setValue(int paramType, String paramValue) {
        this.texts[paramType] = paramValue;
        // When the configuration has only one product, a selection in any other slot also selects
        // that product.
        if (paramType != 0 && this.bitmasks[0] == -1L && TicketConfig.fromContext(this.context).getItemCountFor(0) == 1) {
            this.bitmasks[0] = 1L;
            this.isSet[0] = true;
        }

        int selectedKvp = AppPrefs.getPrefs().getInt("ACTIVE_KVP", 0);
        // The value C under a code that ProductFilter2 accepts sets slot 5 to 3, the first two
        // items, instead of narrowing it.
        boolean tmpForceAdult = "C".equals(paramValue) && ProductFilter2.isValidCode(selectedKvp);

        // If several items share the hint, each match repeats the narrowing, and the last match's
        // bit is the one kept.
        for (int itemIdx = 0; itemIdx < TicketConfig.fromContext(this.context).getItemCountFor(paramType); ++itemIdx) {
            if (paramValue.compareTo(TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).getHint()) == 0) {
                this.bitmasks[paramType] = 1L << itemIdx;
                if (paramType == 3) {
                    this.counts[itemIdx] = 1;
                }

                this.isSet[paramType] = true;

                for (int i = 0; i <= 5; ++i) {
                    if (i != paramType && !this.isSet[i]) {
                        if (i == 5 && tmpForceAdult) {
                            this.bitmasks[i] = 3L;
                        } else {
                            this.bitmasks[i] = this.bitmasks[i] & TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).getValue(i);
                        }
                        // Special case for id 54
                        if (SettingsCache.getCachedValue() == 54 && paramType == 4 && i == 1) {
                            if (this.bitmasks[i] == 0L && this.bitmasks[2] == 16777216L) {
                                this.bitmasks[i] = 15728640L;
                            }
                        }


                        if (this.bitmasks[i] == 0L) {
                            this.bitmasks[i] = -1L;
                            this.isSet[i] = true;
                        }
                    }
                }

                try {
                    // Choosing an area item copies its from/to, zone and route requirements. A
                    // requirement of zero marks the matching location slots as needing no input.
                    if (paramType == 1) {
                        if (TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).needsFromTo2() == 0) {
                            this.isSet[7] = true;
                            this.isSet[8] = true;
                        }

                        this.flags78 = TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).needsFromTo2();
                        if (TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).needsZone2() == 0) {
                            this.isSet[9] = true;
                        }

                        this.flags9 = TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).needsZone2();
                        if (TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).needsRoute2() == 0 && TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).getUse2() == 0) {
                            this.isSet[11] = true;
                        }

                        this.viaCount = TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).needsRoute2();
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (paramType == 2) {
                        // Choosing a time item sets includeReturn from canBuyMulti2, and clears it
                        // again when any selected slot 3 item has an empty code.
                        this.includeReturn = TicketConfig.fromContext(this.context).getItem(paramType, itemIdx).canBuyMulti2();
                        for (int k = 0; k < TicketConfig.fromContext(this.context).getItemCountFor(3); ++k) {
                            if ((this.bitmasks[3] & 1L << k) > 0L) {
                                if (TicketConfig.fromContext(this.context).getItem(3, k).code.length() == 0) {
                                    this.includeReturn = false;
                                }
                            }
                        }

                    }
                } catch (Exception ignored) {
                }
            }
        }

        TicketConfig.fromContext(this.context).fixIllegalCombination(this);
    }
}
