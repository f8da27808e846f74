/*
 * Maps a version reply that has a title and a nested Lookupmobileplatform object, using Jackson.
 * Unknown keys are kept in a map by the any-setter and written out again by the any-getter, and
 * null fields are left out when writing.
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
        "title",
        "lookupmobileplatform"
})
public class VersionResponse {

    @JsonProperty("title")
    private String title;
    // Null when the key is absent, and NON_NULL then leaves it out of written JSON.
    @JsonProperty("lookupmobileplatform")
    private Lookupmobileplatform lookupmobileplatform;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("lookupmobileplatform")
    public Lookupmobileplatform getLookupmobileplatform() {
        return lookupmobileplatform;
    }

    @JsonProperty("lookupmobileplatform")
    public void setLookupmobileplatform(Lookupmobileplatform lookupmobileplatform) {
        this.lookupmobileplatform = lookupmobileplatform;
    }

    // Returns the live map, not a copy, so a caller's changes to it are serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // A repeated unknown key replaces the earlier value in the map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
