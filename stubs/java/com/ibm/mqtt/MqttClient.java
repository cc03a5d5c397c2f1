/*
 * Stand-in for the old IBM MQTT client API (com.ibm.mqtt, outside code that no registry serves).
 * It hands on to the Eclipse Paho client (org.eclipse.paho.client.mqttv3), which does the real
 * MQTT work. The old API names a broker as "tcp://host@port" and gives the client id at connect.
 */
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Maps the old client calls onto a Paho client that is built at each connect, with the spec's "@"
 * turned into ":" for Paho's URI. Paho callbacks go to the registered simple handler. Subscribe
 * and publish need a live connection and return a counter kept here. disconnect drops the Paho
 * client, so connect must run again before further use.
 */
public class MqttClient implements IMqttClient {

	private final String serverUri;
	private org.eclipse.paho.client.mqttv3.MqttClient client;
	private MqttSimpleCallback handler;
	private int messageId = 0;

	private MqttClient(String serverUri) {
		this.serverUri = serverUri;
	}

	public static IMqttClient createMqttClient(String connSpec, MqttPersistence persistence) throws MqttException {
		if (connSpec == null || !connSpec.startsWith("tcp://") || connSpec.indexOf('@') < 0) {
			throw new MqttException("bad connection spec: " + connSpec);
		}
		return new MqttClient(connSpec.replace('@', ':'));
	}

	@Override
	public synchronized void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
		try {
			client = new org.eclipse.paho.client.mqttv3.MqttClient(serverUri, clientId, new MemoryPersistence());
			client.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					MqttSimpleCallback h = handler;
					if (h != null) {
						try {
							h.connectionLost();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void messageArrived(String topic, MqttMessage message) throws Exception {
					MqttSimpleCallback h = handler;
					if (h != null) {
						h.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
					}
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(cleanStart);
			options.setKeepAliveInterval(keepAlive);
			client.connect(options);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			client = null;
			throw new MqttException(e);
		}
	}

	@Override
	public synchronized void disconnect() throws MqttPersistenceException {
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect();
			}
			client.close();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			try {
				client.disconnectForcibly();
				client.close();
			} catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
			}
		} finally {
			client = null;
		}
	}

	@Override
	public synchronized boolean isConnected() {
		return client != null && client.isConnected();
	}

	@Override
	public void registerSimpleHandler(MqttSimpleCallback callback) {
		handler = callback;
	}

	@Override
	public synchronized int subscribe(String[] topics, int[] qos) throws MqttNotConnectedException, MqttException {
		if (!isConnected()) {
			throw new MqttNotConnectedException("not connected");
		}
		try {
			client.subscribe(topics, qos);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
		return ++messageId;
	}

	@Override
	public synchronized int publish(String topic, byte[] message, int qos, boolean retained)
			throws MqttNotConnectedException, MqttPersistenceException, MqttException {
		if (!isConnected()) {
			throw new MqttNotConnectedException("not connected");
		}
		try {
			client.publish(topic, message, qos, retained);
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
		return ++messageId;
	}
}
