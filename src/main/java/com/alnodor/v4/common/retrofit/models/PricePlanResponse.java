/*
 * Wraps a single PricePlan under the "priceplan" key, read and written with Jackson. Any other
 * top-level keys go into the any-setter map and are written out again by the any-getter.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "priceplan"
})
public class PricePlanResponse {

    // Null when "priceplan" is absent, and NON_NULL then leaves it out of written JSON.
    @JsonProperty("priceplan")
    private PricePlan priceplan;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("priceplan")
    public PricePlan getPriceplan() {
        return priceplan;
    }

    @JsonProperty("priceplan")
    public void setPriceplan(PricePlan priceplan) {
        this.priceplan = priceplan;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key overwrites the earlier value in the map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
