/*
 * Holds a form's name and its list of pages as the root object bound from JSON by Jackson. Null
 * values are left out when it is written back, and any entries in the extra-properties map are
 * emitted beside the two named keys.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Pojos;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
                "formName",
                "pages"
})
public class CertificatesJson {

        @JsonProperty("formName")
    private String formName;
        @JsonProperty("pages")
    private List<Page> pages = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Jackson writes each entry of this map as a top-level key of the form object, after formName
    // and pages. The live map is returned, so a caller that adds to it changes later output.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("formName")
    public String getFormName() {
        return formName;
    }

    @JsonProperty("pages")
    public List<Page> getPages() {
        return pages;
    }

    @JsonProperty("formName")
    public void setFormName(String formName) {
        this.formName = formName;
    }

    @JsonProperty("pages")
    public void setPages(List<Page> pages) {
        this.pages = pages;
    }
}
