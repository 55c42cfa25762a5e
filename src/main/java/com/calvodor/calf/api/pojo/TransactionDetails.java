/*
 * Describes one transaction for logging: string fields that Mule fills as extension parameters, an
 * encryption flag, a lazily resolved payload and a correlation id. Jackson writes the string
 * fields and skips nulls, in the order source, targetSystem, domain, status, message,
 * correlationId, followed by transactionType, which the order list omits. The flag and the payload
 * are marked ignored. Extra JSON properties read in are kept in a map and written back as
 * top-level fields.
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

import org.mule.runtime.api.metadata.TypedValue;
import org.mule.runtime.extension.api.annotation.param.Content;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;
import org.mule.runtime.extension.api.annotation.param.display.Example;
import org.mule.runtime.extension.api.annotation.param.display.Placement;
import org.mule.runtime.extension.api.runtime.parameter.ParameterResolver;

@JsonPropertyOrder({ "source", "targetSystem", "domain", "status", "message", "correlationId" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TransactionDetails {

	// Holds JSON properties that match no field; setConfigProperties fills it and
	// getConfigProperties emits it.
	@JsonIgnore
	private Map<String, Object> transactionProperties = new HashMap<String, Object>();

	@JsonProperty("source")
	@Parameter
	@Optional
	@DisplayName("Source")
	@Example("Source system or application")
	private String source;

	@JsonProperty("targetSystem")
	@Parameter
	@Optional
	@DisplayName("Target")
	@Example("Target system or application")
	private String targetSystem;

	@JsonProperty("domain")
	@Parameter
	@Optional
	@DisplayName("Domain")
	@Example("Funcational domain or business transaction involved. Eg: Material Management")
	private String domain;

	@JsonProperty("transactionType")
	@Parameter
	@Optional
	@DisplayName("Transacton Type")
	@Example("Type of functionla transaction. Eg: Purchase Order")
	private String transactionType;

	@JsonProperty("status")
	@Parameter
	@Optional
	@DisplayName("Status")
	@Example("Status of the transaction or sub-transaction")
	private String status;

	@JsonProperty("message")
	@Parameter
	@Optional
	@DisplayName("Message")
	@Example("Message for logging")
	private String message;

	// Mule sets this to FALSE when omitted, and it is never written to JSON.
	@JsonIgnore
	@Optional(defaultValue = "FALSE")
	@Parameter
	@DisplayName("Encrypt Payload")
	private EncryptPayload encryptPayload;
	
	// Mule hands over a resolver rather than the evaluated value, so the payload expression is
	// evaluated only when resolve is called on it. @Content marks it as content input.
	@JsonProperty("content")
	@Parameter
	@Optional
	@DisplayName("payload")
	@Content
	@JsonIgnore
	private ParameterResolver<TypedValue<Object>> content;
	
	// Defaults to the Mule expression #[correlationId], so an unset value takes the current
	// event's correlation id. It is shown on the Advanced tab.
	@JsonProperty("correlationId")
	@Parameter
	@Optional(defaultValue = "#[correlationId]")
	@Placement(tab = "Advanced")
	private String correlationId;

	public ParameterResolver<TypedValue<Object>> getContent() {
		return this.content;
	}

	public void setContent(ParameterResolver<TypedValue<Object>> content) {
		this.content = content;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTargetSystem() {
		return targetSystem;
	}

	public void setTargetSystem(String targetSystem) {
		this.targetSystem = targetSystem;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public EncryptPayload getEncryptPayload() {
		return encryptPayload;
	}

	public void setEncryptPayload(EncryptPayload encryptPayload) {
		this.encryptPayload = encryptPayload;
	}

	// Returns the live map; its entries are written as top-level JSON properties.
	@JsonAnyGetter
	public Map<String, Object> getConfigProperties() {
		return this.transactionProperties;
	}

	@JsonAnySetter
	public void setConfigProperties(String name, Object value) {
		// A repeated name overwrites the earlier value, since the map keeps one entry per key.
		this.transactionProperties.put(name, value);
	}

}
