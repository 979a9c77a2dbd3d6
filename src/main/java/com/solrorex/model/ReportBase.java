/*
 * Abstract stats record: subclasses supply refresh and the full and short text forms, and
 * buildContent returns the full form by default, which subclasses extend through appendField.
 */
package com.solrorex.model;

/**
 * A stats record: the common fields it refreshes and writes, and the content sent for it.
 */
public abstract class ReportBase {

    public abstract void refresh();

    public abstract StringBuilder toFullString();

    public abstract StringBuilder toShortString();

    /**
     * All this does is refresh; subclasses may override it to correct more.
     */
    public void correctCommonParams() {
        refresh();
    }

    /**
     * The common fields followed by the record's own fields; subclasses append theirs.
     */
    public StringBuilder buildContent() {
        return toFullString();
    }

    static void appendField(StringBuilder builder, String key, String value) {
        // Each field ends in a backtick, so key a with value 1 gives a=1 and then the backtick,
        // and a null value gives a= and then the backtick.
        builder.append(key).append("=").append(value == null ? "" : value).append("`");
    }
}
