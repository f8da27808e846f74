/*
 * Holds one record for JSON binding with Jackson. Each named property maps to a field through
 * matching @JsonProperty annotations on the field, getter and setter. Any JSON key not among them
 * is collected by the any-setter into a map and written back out by the any-getter beside the
 * named ones. Null fields are left out when the object is written, and the named properties are
 * written in the listed order.
 */
package com.alnodor.v4.common.retrofit.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL means a field still null at write time is omitted rather than written as null. Because
 * every field is a boxed or reference type, a property absent from the input stays null and so
 * stays absent from the output too.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"uuid",
		"createdondatetime",
		"createdbytype",
		"createdbyid",
		"id",
		"lastmodifieddatetime",
		"devicetype",
		"versionnumber",
		"notes",
		"deleted",
		"audit_deletedrecordsid",
		"minimumversionnumber"
})
public class Lookupmobileplatform {
	
	@JsonProperty("uuid")
	private String uuid;
	@JsonProperty("createdondatetime")
	private String createdondatetime;
	@JsonProperty("createdbytype")
	private Integer createdbytype;
	@JsonProperty("createdbyid")
	private Integer createdbyid;
	@JsonProperty("id")
	private Integer id;
	// Typed Object, so Jackson binds whatever JSON value arrives in its natural Java form: a
	// string stays a String, a number becomes an Integer or Double, and an object becomes a Map.
	// Callers must check the runtime type before using it; auditDeletedrecordsid below behaves the
	// same way.
	@JsonProperty("lastmodifieddatetime")
	private Object lastmodifieddatetime;
	@JsonProperty("devicetype")
	private String devicetype;
	@JsonProperty("versionnumber")
	private String versionnumber;
	@JsonProperty("notes")
	private String notes;
	// Boxed Boolean keeps three states: true, false, and null when the key was absent or null,
	// which NON_NULL then drops on output.
	@JsonProperty("deleted")
	private Boolean deleted;
	@JsonProperty("audit_deletedrecordsid")
	private Object auditDeletedrecordsid;
	@JsonProperty("minimumversionnumber")
	private String minimumversionnumber;
	// Ignored as a property so it is not written as a nested object; its entries are emitted at
	// top level by getAdditionalProperties instead. It starts as an empty map, so the any-getter
	// never sees null.
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	@JsonProperty("uuid")
	public String getUuid() {
		return uuid;
	}
	
	@JsonProperty("uuid")
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	@JsonProperty("createdondatetime")
	public String getCreatedondatetime() {
		return createdondatetime;
	}
	
	@JsonProperty("createdondatetime")
	public void setCreatedondatetime(String createdondatetime) {
		this.createdondatetime = createdondatetime;
	}
	
	@JsonProperty("createdbytype")
	public Integer getCreatedbytype() {
		return createdbytype;
	}
	
	@JsonProperty("createdbytype")
	public void setCreatedbytype(Integer createdbytype) {
		this.createdbytype = createdbytype;
	}
	
	@JsonProperty("createdbyid")
	public Integer getCreatedbyid() {
		return createdbyid;
	}
	
	@JsonProperty("createdbyid")
	public void setCreatedbyid(Integer createdbyid) {
		this.createdbyid = createdbyid;
	}
	
	@JsonProperty("id")
	public Integer getId() {
		return id;
	}
	
	@JsonProperty("id")
	public void setId(Integer id) {
		this.id = id;
	}
	
	@JsonProperty("lastmodifieddatetime")
	public Object getLastmodifieddatetime() {
		return lastmodifieddatetime;
	}
	
	@JsonProperty("lastmodifieddatetime")
	public void setLastmodifieddatetime(Object lastmodifieddatetime) {
		this.lastmodifieddatetime = lastmodifieddatetime;
	}
	
	@JsonProperty("devicetype")
	public String getDevicetype() {
		return devicetype;
	}
	
	@JsonProperty("devicetype")
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	
	@JsonProperty("versionnumber")
	public String getVersionnumber() {
		return versionnumber;
	}
	
	@JsonProperty("versionnumber")
	public void setVersionnumber(String versionnumber) {
		this.versionnumber = versionnumber;
	}
	
	@JsonProperty("notes")
	public String getNotes() {
		return notes;
	}
	
	@JsonProperty("notes")
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	@JsonProperty("deleted")
	public Boolean getDeleted() {
		return deleted;
	}
	
	@JsonProperty("deleted")
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
	
	@JsonProperty("audit_deletedrecordsid")
	public Object getAuditDeletedrecordsid() {
		return auditDeletedrecordsid;
	}
	
	@JsonProperty("audit_deletedrecordsid")
	public void setAuditDeletedrecordsid(Object auditDeletedrecordsid) {
		this.auditDeletedrecordsid = auditDeletedrecordsid;
	}
	
	@JsonProperty("minimumversionnumber")
	public String getMinimumversionnumber() {
		return minimumversionnumber;
	}
	
	@JsonProperty("minimumversionnumber")
	public void setMinimumversionnumber(String minimumversionnumber) {
		this.minimumversionnumber = minimumversionnumber;
	}
	
	// Returns the live map, not a copy, so entries a caller adds or removes show up in the next
	// serialization.
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}
	
	// Jackson calls this once per unrecognised key. A repeated key overwrites the earlier value
	// because HashMap.put replaces it.
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	
}
