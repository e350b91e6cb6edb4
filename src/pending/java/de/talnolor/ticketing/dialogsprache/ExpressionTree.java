/*
 * Holds an expression as a flat list of operator and operand entries and evaluates it to a string
 * against a HashStack. Callers insert entries in prefix order, each operator before its operands,
 * and then call evaluate once. Operand text is resolved through the stack's $(name) substitution
 * only when evaluate runs. Evaluation walks the list backwards and writes each result into its
 * operator's entry, so every operator finds its operands by position. All values are strings:
 * numbers go through Integer.parseInt, "0" means false, any other non-empty text means true, and
 * comparisons answer "1" or "0".
 */
package de.talnolor.ticketing.dialogsprache;

import de.talnolor.app.TalnolorContext;
import de.talnolor.data.MyCalendar;
import de.talnolor.utils.StringUtils;

import java.util.Vector;

public final class ExpressionTree {
    /**
     * Codes below 20 are binary operators and 20 to 39 unary ones. Code 40 marks an operand not
     * yet resolved, while 50 (EVALUATED) and 51 (USED) are set only by evaluate. These ranges, not
     * the single names, drive the dispatch in evaluate.
     */
    public static final int AND_TERM = 5;
    public static final int ATOMIC_OPERAND = 40;
    public static final int BITCHECK_TERM = 12;
    public static final int CONTAINS_TERM = 11;
    public static final int CONVDATE_FUNC = 24;
    public static final int DIV_TERM = 4;
    public static final int EQUAL_TERM = 7;
    public static final int EVALUATED = 50;
    public static final int LATER_TERM = 10;
    public static final int LESSEQ_TERM = 9;
    public static final int LESS_TERM = 8;
    public static final int LOWCASE_FUNC = 23;
    public static final int MINUS_TERM = 2;
    public static final int MULT_TERM = 3;
    public static final int NEGATION = 20;
    public static final int OR_TERM = 6;
    public static final int PLUS_TERM = 1;
    public static final int STRCUT_TERM = 13;
    public static final int STRLEN_FUNC = 21;
    public static final int STRTAIL_TERM = 14;
    public static final int TRIM_FUNC = 22;
    public static final int USED = 51;

    private final TalnolorContext context;
    /**
     * Entry objects in insertion order, which must be prefix order; evaluate overwrites their
     * opcode and value in place.
     */
    Vector entries = new Vector();

    /**
     * The context is read only when CONVDATE_FUNC formats a date.
     */
    public ExpressionTree(TalnolorContext context)
    {
        this.context = context;
    }

    public boolean isEmpty()
    {
        return this.entries.isEmpty();
    }

    public void insert(int type)
    {
        // Codes 40 and up are operand or evaluation states, so they cannot be inserted as
        // operators; operands go through insert(String).
        if (type >= 40)
            throw new IllegalArgumentException("illegal expression type");
        addEntry(type, null);
    }

    public void insert(String operand)
    {
        if (operand == null)
            throw new IllegalArgumentException("operand must not be null");
        // The operand text is kept raw and resolved only in evaluate, so it may contain $(name)
        // references.
        addEntry(40, operand);
    }

    private void addEntry(int type, String value)
    {
        this.entries.addElement(new Entry(type, value));
    }

    // Entries are stored in prefix order; evaluation runs from the last entry backwards,
    // so operands are already evaluated when their operator is reached.
    public String evaluate(HashStack stack)
    {
        for (int i = -1 + this.entries.size(); i >= 0; i += -1)
        {
            Entry entry = (Entry)this.entries.elementAt(i);
            if (entry.opcode == 40)
            {
                // resolveNull returns text without any $ reference unchanged; an unknown name
                // makes the whole evaluation fail here.
                String resolved = stack.resolveNull(entry.value);
                if (resolved == null)
                    throw new IllegalArgumentException("invalid operand - " + entry.value);
                entry.value = resolved;
                entry.opcode = 50;
            }
            else if (entry.opcode < 20)
            {
                // The left operand is the entry right after the operator. The right operand is the
                // first EVALUATED entry after that, because every entry of the left subtree is
                // already marked USED. For "+ 2 * 3 4", the * at index 2 takes 3 and 4 and gives
                // 12; then the + at index 0 takes 2 from index 1 and 12 from index 2, giving 14.
                int j = i + 2;
                while ((j < this.entries.size()) && (((Entry)this.entries.elementAt(j)).opcode != 50))
                    j++;
                if ((j >= this.entries.size()) || (((Entry)this.entries.elementAt(i + 1)).opcode != 50))
                    throw new IllegalStateException("bad child expression (2-op)");
                entry.value = applyBinary(entry.opcode, ((Entry)this.entries.elementAt(i + 1)).value, ((Entry)this.entries.elementAt(j)).value);
                // Marking both children USED hides them from operators further left, so each value
                // is consumed exactly once.
                entry.opcode = 50;
                ((Entry)this.entries.elementAt(i + 1)).opcode = 51;
                ((Entry)this.entries.elementAt(j)).opcode = 51;
            }
            else
            {
                // An EVALUATED or USED entry here means evaluate already ran on this tree; entries
                // are never reset, so a tree can be evaluated only once.
                if (entry.opcode >= 40)
                    throw new IllegalStateException("illegal re-evaluation of expression");
                if ((i + 1 >= this.entries.size()) || (((Entry)this.entries.elementAt(i + 1)).opcode != 50))
                    throw new IllegalStateException("bad child expression (1-op)");
                entry.value = applyUnary(entry.opcode, ((Entry)this.entries.elementAt(i + 1)).value);
                entry.opcode = 50;
                ((Entry)this.entries.elementAt(i + 1)).opcode = 51;
            }
        }
        // After a well-formed run the root at index 0 holds the result; on an empty tree
        // firstElement throws NoSuchElementException.
        return ((Entry)this.entries.firstElement()).value;
    }

    /**
     * Applies STRLEN, TRIM, LOWCASE, NEGATION or CONVDATE to an already evaluated operand.
     */
    private String applyUnary(int type, String operand)
    {
        if (operand == null)
            throw new IllegalArgumentException("invalid unary operand");
        switch (type)
        {
            default:
                throw new IllegalArgumentException("bad unary operation");
            case 21:
                return "" + operand.length();
            case 22:
                return operand.trim();
            case 23:
                return operand.toLowerCase();
            // Only "0" counts as false, so "0" gives "1" and any other non-empty text gives "0".
            case 20:
                if (operand.length() == 0)
                    throw new IllegalArgumentException("empty logical operand");
                if (operand.equals("0"))
                    return "1";
                return "0";
            // CONVDATE falls through to the code after the switch.
            case 24:
        }
        try
        {
           // parseDate serves only as a YYYY-MM-DD check here; text that fails it is returned as
           // it is, with no error.
           parseDate(operand);
        }
        catch (NumberFormatException e)
        {
            return operand;
        }
        // A value that passed the check is parsed as ISO 8601 and formatted for display with the
        // app context.
        return StringUtils.getNiceDate(this.context.getContext(),  MyCalendar.convISO8601DateTimeStringToMyCalendar(operand));
    }

    /**
     * Applies a binary operator to two evaluated strings. Parse and arithmetic errors are rethrown
     * as the same exception types with generic messages.
     */
    private String applyBinary(int type, String left, String right)
    {
        if ((left == null) || (right == null))
            throw new IllegalArgumentException("invalid binary operand");
        try
        {
            switch (type)
            {
                default:
                    throw new IllegalArgumentException("bad binary operation");
                case 1:
                    // Arithmetic uses Java int, so operands must fit Integer.parseInt and results
                    // wrap on overflow.
                    return "" + (Integer.parseInt(left) + Integer.parseInt(right));
                case 2:
                    return "" + (Integer.parseInt(left) - Integer.parseInt(right));
                case 3:
                    return "" + Integer.parseInt(left) * Integer.parseInt(right);
                case 4:
                    // Integer division truncates toward zero, so 7 / 2 gives 3; a zero divisor
                    // ends as the "bad arithmetics" ArithmeticException.
                    return "" + Integer.parseInt(left) / Integer.parseInt(right);
                case 5:
                    // AND and OR reject empty operands and treat only "0" as false.
                    if ((left.length() == 0) || (right.length() == 0))
                        throw new IllegalArgumentException("empty logical operand");
                    if ((left.equals("0")) || (right.equals("0")))
                        return "0";
                    return "1";
                case 6:
                    if ((left.length() == 0) || (right.length() == 0))
                        throw new IllegalArgumentException("empty logical operand");
                    if ((left.equals("0")) && (right.equals("0")))
                        return "0";
                    return "1";
                case 7:
                    // Equality is exact string comparison, so "01" and "1" differ.
                    if (left.equals(right))
                        return "1";
                    return "0";
                case 8:
                    if (Integer.parseInt(left) < Integer.parseInt(right))
                        return "1";
                    return "0";
                case 9:
                    if (Integer.parseInt(left) <= Integer.parseInt(right))
                        return "1";
                    return "0";
                case 10:
                    // True when the left time or date is the same as or later than the right one.
                    return compareTemporal(left, right);
                case 11:
                    // True when right occurs anywhere in left; an empty right always matches.
                    if (left.indexOf(right) >= 0)
                        return "1";
                    return "0";
                case 12:
                    // Tests the bit numbered by right in the left value: for 6 and 1, 6 & (1 << 1)
                    // is 2, so the result is "1".
                    if ((Integer.parseInt(left) & 1 << Integer.parseInt(right)) != 0)
                        return "1";
                    return "0";
                case 13:
                    // STRCUT keeps the text before the first occurrence of right, and STRTAIL
                    // keeps the text after it; if right is absent, both return left unchanged. For
                    // "key=val" and "=" they give "key" and "val".
                    int i = left.indexOf(right);
                    if (i >= 0)
                        return left.substring(0, i);
                    return left;
                // STRTAIL falls through to the code after the switch.
                case 14:
            }
            int j = left.indexOf(right);
            if (j >= 0)
                return left.substring(j + right.length());
            return left;
        }
        catch (NumberFormatException e)
        {
            throw new NumberFormatException("wrong operand format");
        }
        catch (ArithmeticException e)
        {
            throw new ArithmeticException("bad arithmetics");
        }
    }

    // Parses "HH:MM" into minutes of the day.
    private int parseTime(String time)
    {
        if ((time.length() != 5) || (time.charAt(2) != ':') || (!Character.isDigit(time.charAt(0))) || (!Character.isDigit(time.charAt(1))) || (!Character.isDigit(time.charAt(3))) || (!Character.isDigit(time.charAt(4))))
            throw new NumberFormatException();
        int i = Integer.parseInt(time.substring(0, 2));
        if (i >= 24)
            throw new NumberFormatException();
        int j = Integer.parseInt(time.substring(3, 5));
        if (j >= 60)
            throw new NumberFormatException();
        // Minutes since midnight: "10:30" gives 10 * 60 + 30 = 630.
        return j + i * 60;
    }

    // Parses "YYYY-MM-DD" into a comparable number YYYYMMDD.
    private long parseDate(String date)
    {
        if ((date.length() != 10) || (date.charAt(4) != '-') || (date.charAt(7) != '-') || (!Character.isDigit(date.charAt(0))) || (!Character.isDigit(date.charAt(1))) || (!Character.isDigit(date.charAt(2))) || (!Character.isDigit(date.charAt(3))) || (!Character.isDigit(date.charAt(5))) || (!Character.isDigit(date.charAt(6))) || (!Character.isDigit(date.charAt(8))) || (!Character.isDigit(date.charAt(9))))
            throw new NumberFormatException();
        int i = Integer.parseInt(date.substring(0, 4));
        int j = Integer.parseInt(date.substring(5, 7));
        if ((j == 0) || (j > 12))
            throw new NumberFormatException();
        int k = Integer.parseInt(date.substring(8, 10));
        if ((k == 0) || (k > 31))
            throw new NumberFormatException();
        // Rejects day 31 for February, April, June, September and November, and day 30 for
        // February. Day 29 in February passes only when the year is divisible by 4.
        if ((k == 31) && ((j == 2) || (j == 4) || (j == 6) || (j == 9) || (j == 11)))
            throw new NumberFormatException();
        if ((k == 30) && (j == 2))
            throw new NumberFormatException();
        if ((k == 29) && (j == 2) && (i % 4 != 0))
            throw new NumberFormatException();
        // year * 10000 + month * 100 + day turns calendar order into numeric order, which
        // compareTemporal relies on.
        return 0L + i * 10000 + j * 100 + k;
    }

    private String compareTemporal(String left, String right)
    {
        // The mode is chosen from the left value alone: a colon at index 2 means both sides are
        // HH:MM times, otherwise both are dates. A right side in the other format fails parsing
        // and surfaces as "wrong operand format".
        if ((left.length() > 2) && (left.charAt(2) == ':'))
        {
            if (parseTime(left) >= parseTime(right))
                return "1";
            return "0";
        }
        if (parseDate(left) >= parseDate(right))
            return "1";
        return "0";
    }

    /**
     * One node. opcode holds an operator code, 40 for a raw operand, or the EVALUATED or USED
     * state; value holds the operand text or the computed result.
     */
    final class Entry
    {
        int opcode;
        String value;

        Entry(int opcode, String value)
        {
            this.opcode = opcode;
            this.value = value;
        }
    }
}
