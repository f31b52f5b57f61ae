package com.renrofen.lib.sensor;

/**
 * A page (activity) that has its own node in the sensor tree, under this key.
 */
public interface ISensorData {
    String getSensorKey();
}
