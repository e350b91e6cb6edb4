/*
 * Lists the two actions, check-in and check-out, that message texts can be specialized for.
 */
package net.belteria.cibo.i18n;

public enum CheckAction {
    CheckIn,
    CheckOut;

    public static CheckAction[] all() {
        return new CheckAction[]{ CheckIn, CheckOut };
    }
}
