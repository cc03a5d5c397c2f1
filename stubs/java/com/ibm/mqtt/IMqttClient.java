/*
 * Stand-in for the old IBM MQTT client API (com.ibm.mqtt): the client interface, with the members
 * the app calls.
 */
package com.ibm.mqtt;

public interface IMqttClient {

	void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

	void disconnect() throws MqttPersistenceException;

	boolean isConnected();

	void registerSimpleHandler(MqttSimpleCallback callback);

	int subscribe(String[] topics, int[] qos) throws MqttNotConnectedException, MqttException;

	int publish(String topic, byte[] message, int qos, boolean retained)
			throws MqttNotConnectedException, MqttPersistenceException, MqttException;
}
