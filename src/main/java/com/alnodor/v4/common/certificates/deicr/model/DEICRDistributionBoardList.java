/*
 * Holds distribution boards with a has-board flag; boards starts null, so it must be assigned
 * before getCount is called.
 */
package com.alnodor.v4.common.certificates.deicr.model;

import androidx.databinding.ObservableArrayList;

public class DEICRDistributionBoardList {

    public ObservableArrayList<DEICRDistributionBoarddetails> boards;

    Boolean hasDbBoard;

    public Integer getCount() {

        return boards.size();

    }

    public Boolean getHasDbBoard() { return hasDbBoard; }

    public void setHasDbBoard(Boolean hasDbBoard) { this.hasDbBoard = hasDbBoard; }

}
