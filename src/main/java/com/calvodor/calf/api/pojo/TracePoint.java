/*
 * Enumerates ten named points: entry/exit or start/exit pairs for processes, flows and sub-flows,
 * and before/after pairs for components and system calls. toString returns each constant's own
 * name.
 */
package com.calvodor.calf.api.pojo;

public enum TracePoint {
	PROCESS_ENTRY("PROCESS_ENTRY"),
    PROCESS_EXIT("PROCESS_EXIT"),
    FLOW_START("FLOW_START"),
    FLOW_EXIT("FLOW_EXIT"),
    SUB_FLOW_START("SUB_FLOW_START"),
    SUB_FLOW_EXIT("SUB_FLOW_EXIT"),
    BEFORE_COMPONENT("BEFORE_COMPONENT"),
    AFTER_COMPONENT("AFTER_COMPONENT"),
    BEFORE_SYS_CALL("BEFORE_SYS_CALL"),
    AFTER_SYS_CALL("AFTER_SYS_CALL");
	
	private final String value;
	
	TracePoint(String v) {
        value = v;
    }

	@Override
	public String toString() {
		return value;
	}

}
