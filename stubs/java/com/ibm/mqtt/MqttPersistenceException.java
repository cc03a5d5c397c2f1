/*
 * Stand-in for the old IBM MQTT client API (com.ibm.mqtt): the persistence failure exception.
 */
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

	public MqttPersistenceException(String message) {
		super(message);
	}
}
