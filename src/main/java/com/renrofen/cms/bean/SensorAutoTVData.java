package com.renrofen.cms.bean;

import java.util.List;

/**
 * The TV items of a recommended block.
 */
public class SensorAutoTVData {

    public String errorCode;
    public String errorMessage;
    public List<TVData> data;
}
