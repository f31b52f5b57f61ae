/*
 * Single-method contract for objects that take an ISensorTarget to attach.
 */
package com.renrofen.plugin.usercenter.v2;

import com.renrofen.lib.sensor.ISensorTarget;

interface SensorAttachable {
    void attachSensor(ISensorTarget sensorTarget);
}
