/*
 * Five severities a log line can be written at, each printing as its own name through toString.
 */
package com.calvodor.calf.api.pojo;

public enum LogLevel {
	DEBUG("DEBUG"),
    INFO("INFO"),
    WARN("WARN"),
    ERROR("ERROR"),
    TRACE("TRACE");
	
	private final String value;
	
	LogLevel(String v) {
        value = v;
    }

	@Override
	public String toString() {
		return value;
	}

}
