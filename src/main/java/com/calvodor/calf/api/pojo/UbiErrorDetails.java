/*
 * Describes an error for logging: source, code, message and details strings that Mule fills as
 * extension parameters and Jackson writes as JSON, leaving out nulls. JSON properties with no
 * matching field are kept in a map and written back as top-level fields, so a round trip keeps
 * them.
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

import org.mule.runtime.api.meta.ExpressionSupport;
import org.mule.runtime.extension.api.annotation.Expression;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Example;

@JsonPropertyOrder({ "errorSource", "errorCode", "errorMessage", "errorDetails", "errorDetails" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UbiErrorDetails {

	// Backing store for unrecognised JSON properties. It is hidden as a field and reached only
	// through the any-getter and any-setter.
	@JsonIgnore
	private Map<String, Object> errorProperties = new HashMap<String, Object>();

	// Public field that also has accessors; Jackson treats both as the one errorSource property.
	@JsonProperty("errorSource")
	@Parameter
	@Optional
	@DisplayName("Error Source")
	@Example("System or application caused the error.")
	public String errorSource;

	@JsonProperty("errorCode")
	@Parameter
	@Optional
	@DisplayName("Error Code")
	@Example("Unique error code to identify the point of failure.")
	public String errorCode;

	// Explicitly accepts either a literal or a Mule expression; errorDetails below does the same.
	@JsonProperty("errorMessage")
	@Parameter
	@Optional
	@DisplayName("Error Message")
	@Example("Brief error message description.")
	@Expression(ExpressionSupport.SUPPORTED)
	public String errorMessage;

	@JsonProperty("errorDetails")
	@Parameter
	@Optional
	@DisplayName("Error Details")
	@Example("Detailed error message with stack trace thrown by mule runtime.")
	@Expression(ExpressionSupport.SUPPORTED)
	public String errorDetails;

	/**
	 * 
	 * @return The errorSource
	 */
	public String getErrorSource() {
		return errorSource;
	}

	public void setErrorSource(String errorSource) {
		this.errorSource = errorSource;
	}

	/**
	 * 
	 * @return The errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * 
	 * @param errorCode The errorCode
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 
	 * @return The errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 
	 * @param errorMessage The errorMessage
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * 
	 * @return The errorDetails
	 */
	public String getErrorDetails() {
		return errorDetails;
	}

	/**
	 * 
	 * @param errorDetails The errorDetails
	 */
	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	// Returns the live map, so changes a caller makes show up in later JSON output.
	@JsonAnyGetter
	public Map<String, Object> getConfigProperties() {
		return this.errorProperties;
	}

	@JsonAnySetter
	public void setConfigProperties(String name, Object value) {
		// A repeated name replaces the earlier value.
		this.errorProperties.put(name, value);
	}

}
