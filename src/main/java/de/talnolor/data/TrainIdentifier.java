/*
 * Holds a train's category, number, operator, line and index, and converts them to and from a
 * colon-separated string. toString writes null fields as empty, and parse turns empty fields back
 * into null, so parse(toString()) restores the same values as long as no field contains a colon.
 */
package de.talnolor.data;

public class TrainIdentifier {
    public String category;
    public String number;
    public String operator;
    public String line;
    public int index = -1;

    public static TrainIdentifier parse(String s) {
        String[] parts = s.split(":");
        TrainIdentifier ti = new TrainIdentifier();
        ti.setCategory(parts[0].length() > 0 ? parts[0] : null);
        ti.setNumber(parts[1].length() > 0 ? parts[1] : null);
        ti.setOperator(parts[2].length() > 0 ? parts[2] : null);
        ti.setLine(parts[3].length() > 0 ? parts[3] : null);
        ti.setIndex(Integer.parseInt(parts[4]));
        return ti;
    }

    public int getIndex() {
        return index;
    }

    public String getLine() {
        return line;
    }

    public String getNumber() {
        return number;
    }

    public String getCategory() {
        return category;
    }

    public String getOperator() {
        return operator;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {
        return ((category != null) ? category : "") + ":" +
                ((number != null) ? number : "") + ":" +
                ((operator != null) ? operator : "") + ":" +
                ((line != null) ? line : "") + ":" +
                index;
    }

}
