/*
 * Maps a price plan JSON object with Jackson annotations. Each listed key binds to a typed field
 * through the annotated getter and setter pairs. Any other key is caught by the any-setter into a
 * map and written out again by the any-getter, so unknown keys survive a read-then-write round
 * trip. When writing, null fields are skipped, and the listed keys come out in the order that
 * @JsonPropertyOrder gives.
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
 * NON_NULL drops null-valued fields from the output, so a plan with only some setters called
 * serializes to just those keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "uuid",
        "createdondatetime",
        "createdbytype",
        "createdbyid",
        "lastmodifieddatetime",
        "name",
        "price",
        "lookup_pricemodelsid",
        "storagelimit",
        "deleted",
        "audit_deletedrecordsid",
        "countriesid",
        "id"
})

public class PricePlan {

    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("createdondatetime")
    private String createdondatetime;
    @JsonProperty("createdbytype")
    private Integer createdbytype;
    @JsonProperty("createdbyid")
    private Integer createdbyid;
    @JsonProperty("lastmodifieddatetime")
    private String lastmodifieddatetime;
    @JsonProperty("name")
    private String name;
    // A boxed Integer, so a missing price stays null rather than 0; unboxing it to int without a
    // null check throws a NullPointerException.
    @JsonProperty("price")
    private Integer price;
    @JsonProperty("lookup_pricemodelsid")
    private Integer lookupPricemodelsid;
    @JsonProperty("storagelimit")
    private Integer storagelimit;
    // A number, not a Boolean, so callers test it by numeric comparison.
    @JsonProperty("deleted")
    private Integer deleted;
    // Typed Object, so the value is kept as Jackson's natural mapping of whatever JSON type
    // arrives: null, a number, a string or a map.
    @JsonProperty("audit_deletedrecordsid")
    private Object auditDeletedrecordsid;
    @JsonProperty("countriesid")
    private Integer countriesid;
    @JsonProperty("id")
    private Integer id;
    // @JsonIgnore keeps the map itself from appearing as a property, because its entries are
    // handled by the any-getter and any-setter. It is created up front so the any-setter can put
    // into it while parsing.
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

    @JsonProperty("lastmodifieddatetime")
    public String getLastmodifieddatetime() {
        return lastmodifieddatetime;
    }

    @JsonProperty("lastmodifieddatetime")
    public void setLastmodifieddatetime(String lastmodifieddatetime) {
        this.lastmodifieddatetime = lastmodifieddatetime;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("price")
    public Integer getPrice() {
        return price;
    }

    @JsonProperty("price")
    public void setPrice(Integer price) {
        this.price = price;
    }

    @JsonProperty("lookup_pricemodelsid")
    public Integer getLookupPricemodelsid() {
        return lookupPricemodelsid;
    }

    @JsonProperty("lookup_pricemodelsid")
    public void setLookupPricemodelsid(Integer lookupPricemodelsid) {
        this.lookupPricemodelsid = lookupPricemodelsid;
    }

    @JsonProperty("storagelimit")
    public Integer getStoragelimit() {
        return storagelimit;
    }

    @JsonProperty("storagelimit")
    public void setStoragelimit(Integer storagelimit) {
        this.storagelimit = storagelimit;
    }

    @JsonProperty("deleted")
    public Integer getDeleted() {
        return deleted;
    }

    @JsonProperty("deleted")
    public void setDeleted(Integer deleted) {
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

    @JsonProperty("countriesid")
    public Integer getCountriesid() {
        return countriesid;
    }

    @JsonProperty("countriesid")
    public void setCountriesid(Integer countriesid) {
        this.countriesid = countriesid;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    // Returns the live map, not a copy, so a caller's changes to it show up in later
    // serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each incoming key that has no matching property. If the same key is
    // put twice, the later value replaces the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
