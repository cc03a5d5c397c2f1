/*
 * Stand-in for the old IBM MQTT client API (com.ibm.mqtt): the callback of a client.
 */
package com.ibm.mqtt;

public interface MqttSimpleCallback {

	void connectionLost() throws Exception;

	void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;
}
