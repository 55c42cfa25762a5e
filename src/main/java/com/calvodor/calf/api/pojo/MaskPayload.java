/*
 * Two-valued flag; toString returns text identical to each constant's name.
 */
package com.calvodor.calf.api.pojo;

public enum MaskPayload {
	TRUE("TRUE"),
	FALSE("FALSE");
	
	final String value;
	
	MaskPayload(String v) {
		value = v;
	}
	@Override
	public String toString() {
		return value;
	}
}
