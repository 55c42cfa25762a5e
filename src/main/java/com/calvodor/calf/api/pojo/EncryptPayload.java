/*
 * Two-valued flag whose toString returns the same upper-case text as each constant's name.
 */
package com.calvodor.calf.api.pojo;

public enum EncryptPayload {
	TRUE("TRUE"),
	FALSE("FALSE");
	private final String value;
	
    EncryptPayload(String v) {
        value = v;
    }

    @Override
    public String toString() {
        return value;
    }
}
