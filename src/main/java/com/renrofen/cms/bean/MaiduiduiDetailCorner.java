package com.renrofen.cms.bean;

/**
 * The corner rule of a Maiduidui item: its payStatus.
 */
public class MaiduiduiDetailCorner implements CornerTarget {
    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }

    public MaiduiduiDetailCorner(String payStatus) {
        this.payStatus = payStatus;
    }
}
