/*
 * Stand-in for the old IBM MQTT client API (com.ibm.mqtt): thrown when a call needs a connection.
 */
package com.ibm.mqtt;

public class MqttNotConnectedException extends MqttException {

	public MqttNotConnectedException(String message) {
		super(message);
	}
}
