/*
 * Stats event tagged "detail_event" whose content is the text ReportParams builds, followed by
 * seven key=value fields.
 */
package com.solrorex.model;

public class DetailEvent extends ReportParams {
    public String action;
    public String key;
    public String value;
    public String label;
    public String source;
    public String errorMsg;
    public String errorCode;

    @Override
    public String getAppTag() {
        return "detail_event";
    }

    @Override
    public StringBuilder buildContent() {
        // Fields are appended in a fixed order after the parent's text, and a null field is
        // written with an empty value, so every key always appears, for example "action=" when
        // action is null.
        StringBuilder builder = super.buildContent();
        appendField(builder, "action", action);
        appendField(builder, "key", key);
        appendField(builder, "value", value);
        appendField(builder, "label", label);
        appendField(builder, "source", source);
        appendField(builder, "errorMsg", errorMsg);
        appendField(builder, "errorCode", errorCode);
        return builder;
    }
}
