/*
 * Stats event tagged "simple_event": the parent's text plus action, value, extra and source as
 * key=value pairs, with nulls written as empty values.
 */
package com.solrorex.model;

public class SimpleEvent extends ReportParams {
    public String action;
    public String value;
    public String extra;
    public String source;

    @Override
    public String getAppTag() {
        return "simple_event";
    }

    @Override
    public StringBuilder buildContent() {
        // super.buildContent runs first, so the parent's fields always come before this event's
        // own.
        StringBuilder builder = super.buildContent();
        appendField(builder, "action", action);
        appendField(builder, "value", value);
        appendField(builder, "extra", extra);
        appendField(builder, "source", source);
        return builder;
    }
}
