package com.renrofen.cms.bean;

/**
 * A play speed and its label.
 */
public class SpeedRatio {

    public float speedRatio;
    public String name;

    public SpeedRatio(float speedRatio, String name) {
        this.speedRatio = speedRatio;
        this.name = name;
    }
}
