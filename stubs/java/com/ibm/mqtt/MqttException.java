/*
 * Stand-in for the old IBM MQTT client API (com.ibm.mqtt, outside code that no registry serves):
 * its base exception.
 */
package com.ibm.mqtt;

public class MqttException extends Exception {

	public MqttException(String message) {
		super(message);
	}

	public MqttException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
