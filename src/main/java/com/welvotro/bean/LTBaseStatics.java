/*
 * Adds one trailing newline to each log form: serialize wraps generateLog and printLog wraps
 * geteratePrintLog. Both are final, so subclasses only build the text.
 */
package com.welvotro.bean;

public abstract class LTBaseStatics extends LTBaseBean implements LTIStatLog {
	private static final String NEW_LINE = "\n";
	
	public abstract StringBuilder generateLog();
	public abstract  StringBuilder geteratePrintLog();
	
	@Override
	public final String printLog() {	
		return geteratePrintLog().append(NEW_LINE).toString();
	}
		
	@Override
	public final String serialize() {	
		return generateLog().append(NEW_LINE).toString();
	}
}
