/*
 * Holds the logger's Mule configuration and registers UbiLoggerOperations as its operations. API
 * name, version and environment default to property placeholders and are the only named fields
 * Jackson writes; extra JSON properties are kept in a map. The masking, disabled-field and key
 * settings stay out of JSON. A concurrent map of timestamps keyed by string is shared by
 * everything using this configuration instance, and it keeps the first stored value per key until
 * that key is removed.
 */
package com.calvodor.calf.internal;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.calvodor.calf.api.pojo.MaskPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mule.runtime.extension.api.annotation.Operations;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.Parameter;
import org.mule.runtime.extension.api.annotation.param.display.DisplayName;

@Operations(UbiLoggerOperations.class)
@JsonPropertyOrder({ "apiName", "version", "environment" })
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UbiLoggerConfiguration {

	@JsonIgnore
	private Map<String, Object> configProperties = new HashMap<String, Object>();

	@JsonIgnore
	public ConcurrentHashMap<String, Long> timers = new ConcurrentHashMap<String, Long>();

	@JsonProperty("apiName")
	@Parameter
	@DisplayName("API Name")
	@Optional(defaultValue = "${api.name}")
	private String apiName;

	@Parameter
	@JsonProperty("version")
	@Optional(defaultValue = "${api.version}")
	private String version;

	@Parameter
	@DisplayName("Environment")
	@JsonProperty("environment")
	@Optional(defaultValue = "${api.env}")
	private String environment;

	@Parameter
	@DisplayName("Mask Payload")
	@Optional(defaultValue = "FALSE")
	@JsonIgnore
	private MaskPayload maskPayload;

	@Parameter
	@DisplayName("Disabled Fields")
	@Optional(defaultValue = "${api.diabled.fileds}")
	@JsonIgnore
	private String disabledFields;
	
	// Defaults to the secure.key property placeholder and is never written to JSON.
	@Parameter
	@DisplayName("Encryption Key")
	@Optional(defaultValue = "${secure.key}")
	@JsonIgnore
	private String encryptionKey;
	
	public ConcurrentHashMap<String,Long> getTimers() {
		return timers;
	}
	
	// Replaces the whole map, so timestamps stored in the old one are no longer seen.
	public void setTimers(ConcurrentHashMap<String,Long> timers) {
		this.timers = timers;
	}
	
	public void printTimersKeys(){
		System.out.println("Current timers: " + this.timers);
	}
	
	// putIfAbsent stores initialTimeStamp only when the key is new; otherwise it returns the
	// existing value. Example: ("t", 100) stores and returns 100, and a later ("t", 250) returns
	// 100. A null initialTimeStamp throws, because ConcurrentHashMap refuses null values.
	public Long getCachedTimerTimestamp(String key, Long initialTimeStamp) throws Exception{
		Long startTimestamp = this.timers.putIfAbsent(key, initialTimeStamp);
		return (startTimestamp == null) ? this.timers.get(key) : startTimestamp;
	}

	// After removal, the next getCachedTimerTimestamp call for the key stores a fresh value.
	public void removeCachedTimerTimestamp(String key){
		this.timers.remove(key);
	}
	
	
	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public String getApiName() {
		return apiName;
	}

	public String getVersion() {
		return version;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public MaskPayload getMaskPayload() {
		return maskPayload;
	}

	public void setMaskPayload(MaskPayload maskPayload) {
		this.maskPayload = maskPayload;
	}

	public String getDisabledFields() {
		return disabledFields;
	}

	public void setDisabledFields(String disabledFields) {
		this.disabledFields = disabledFields;
	}

	@JsonAnyGetter
	public Map<String, Object> getConfigProperties() {
		return this.configProperties;
	}

	@JsonAnySetter
	public void setConfigProperties(String name, Object value) {
		this.configProperties.put(name, value);
	}

}
