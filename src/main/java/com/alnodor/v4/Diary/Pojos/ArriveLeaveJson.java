/*
 * Jackson model for the root of a diary page definition: one "pages" array whose entries map to
 * Pages, with pages left out of the output while it is null.
 */
package com.alnodor.v4.Diary.Pojos;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("pages")
public class ArriveLeaveJson {
    @JsonProperty("pages")
    private List<Pages> pages = null;

    @JsonProperty("pages")
    public List<Pages> getPages() {
        return pages;
    }
    @JsonProperty("pages")
    public void setPages(List<Pages> pages) {
        this.pages = pages;
    }
}
