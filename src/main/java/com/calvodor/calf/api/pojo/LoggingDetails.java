/*
 * Carries a trace point and a log level as Mule extension parameters and as Jackson JSON fields.
 * Null fields are left out of the output. Unknown JSON properties are kept in a side map and
 * written back as top-level fields.
 */
package com.calvodor.calf.api.pojo;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;

@JsonPropertyOrder({ "tracePoint", "logLevel" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoggingDetails {

	// Not written to JSON as a field itself; its entries are read and written through the
	// any-setter and any-getter below.
	@JsonIgnore
	private Map<String, Object> loggingProperties = new HashMap<String, Object>();

	@JsonProperty("tracePoint")
	@Parameter
	@Optional
	@DisplayName("Trace Point")
	public TracePoint tracePoint;

	// Mule fills logLevel with INFO when the parameter is not given.
	@JsonProperty("logLevel")
	@Parameter
	@Optional(defaultValue = "INFO")
	@DisplayName("LogLevel")
	public LogLevel logLevel;

	/**
	 * 
	 * @return The tracePoint
	 */
	public TracePoint getTracePoint() {
		return tracePoint;
	}

	/**
	 * 
	 * @param tracePoint The tracePoint
	 */
	public void setTracePoint(TracePoint tracePoint) {
		this.tracePoint = tracePoint;
	}

	/**
	 * 
	 * @return The logLevel
	 */
	public LogLevel getLogLevel() {
		return logLevel;
	}

	/**
	 * 
	 * @param logLevel The logLevel
	 */
	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	// Returns the live map, so entries a caller adds also appear in later JSON output.
	@JsonAnyGetter
	public Map<String, Object> getConfigProperties() {
		return this.loggingProperties;
	}

	@JsonAnySetter
	public void setConfigProperties(String name, Object value) {
		this.loggingProperties.put(name, value);
	}

}
