/*
 * Plain holder for one news item: a string id, name and content, plus an int browse count, each
 * with a getter and setter that pass the value through unchanged.
 */
package com.belrerel.lrw.master.domain;

//News item
public class NewInfo {
    private String informationId;
    private String informationName;
    private String informationContent;
    /**
     * An int rather than Integer, so an item whose count was never set reads 0 instead of null.
     */
    private int browseNum;

    public String getInformationId() {
        return informationId;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    public String getInformationName() {
        return informationName;
    }

    public void setInformationName(String informationName) {
        this.informationName = informationName;
    }

    public String getInformationContent() {
        return informationContent;
    }

    public void setInformationContent(String informationContent) {
        this.informationContent = informationContent;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }
}
