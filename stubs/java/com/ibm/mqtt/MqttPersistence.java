/*
 * Stand-in for the old IBM MQTT client API (com.ibm.mqtt): the persistence type. The app passes
 * null (no persistence), so it has no members here.
 */
package com.ibm.mqtt;

public interface MqttPersistence {
}
