package com.renrofen.cms.bean;

import java.util.List;

/**
 * A block whose rows the recommendation server fills.
 */
public class AutoBlock {
    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }
}
