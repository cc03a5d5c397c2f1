/*
 * Keeps one MQTT connection to a broker and passes each received payload to a ClientCallBack. The
 * constructor builds the token APPName/IMEI and calls connect(). connect() runs createMQTTConnect
 * on a pool thread, which creates the client, connects, registers MqttCallback and subscribes to
 * the token or, in encrypt mode, to its MD5 digest. Failed keep-alives and lost connections go
 * through reConnect, which is gated by lastConnectFinish. destoryMqtt sets IsClose, which stops a
 * pending reconnect and makes a connect that finishes later disconnect itself.
 */
package com.sydefen.service;

import com.sydefen.LTConstants;
import com.sydefen.utils.LogUtil;
import com.sydefen.utils.Md5Util;
import com.sydefen.utils.ThreadPoolUtil;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;

public class MqttAlarmClient {

    /**
     * getNetworkStatus decides whether connectionLost starts a reconnect. showMessage receives
     * each arrived payload, decoded as a String.
     */
    public interface ClientCallBack {
        public boolean getNetworkStatus();
        public void showMessage(String response);
    }

    private static final String TAG = "MqttAlarmClient";
    private IMqttClient mqttClient = null;
    private String hostName;
    private int PORT;
    private MqttPersistence MQTT_PERSISTENCE = null;
    /**
     * 60 * 2 = 120, passed to connect() as the MQTT keep-alive interval, which MQTT counts in
     * seconds.
     */
    private short MQTT_KEEP_ALIVE = 60 * 2;
    /**
     * Milliseconds the reconnect task sleeps before calling connect().
     */
    private long CONNECT_INTERIVAL = 500;
    /**
     * One QoS value per subscribed topic. subscribeToTopic always passes a single topic, so the
     * two arrays keep the same length.
     */
    private int[] MQTT_QUALITIES_OF_SERVICE = { 0 };
    private String APPName;
    private String IMEI;
    private String clientToken;
    private long createTime = 0;
    private PushServices parentService;
    private ClientCallBack callBack;
    /**
     * Volatile because pool threads write it while reConnect reads it under the object lock.
     */
    private volatile boolean lastConnectFinish = true;
    private boolean IsClose = false;
    private MqttCallback mqttCallback;

    public MqttAlarmClient(String brokerHostName, int iport, String clientName, String imei, PushServices service, ClientCallBack interfaces) {
        this.hostName = brokerHostName;
        this.PORT = iport;
        this.APPName = clientName;
        this.IMEI = imei;
        this.callBack = interfaces;
        this.parentService = service;
        mqttCallback = new MqttCallback();
        // For example, APPName "app" and IMEI "123" give "app/123". In plain mode this string is
        // both the client id and the subscribed topic.
        clientToken = new StringBuilder().append(APPName).append("/").append(IMEI).toString();
        // Returns before the connection exists, so getMqttClient may return null right after
        // construction.
        connect();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public IMqttClient getMqttClient() {
        return mqttClient;
    }

    /**
     * Catches only MqttPersistenceException. Callers set mqttClient to null themselves afterwards.
     */
    private void disconnect() {
        LogUtil.print(parentService, TAG, "断开MQTT的连接:" + hostName + ":" + PORT, "disconnected:" + hostName + ":"
                + PORT);
        try {
            if (this.mqttClient != null) {
                this.mqttClient.disconnect();
            }
        } catch (MqttPersistenceException e) {
            LTConstants.printE(TAG, "MqttException" + ((e.getMessage() != null) ? e.getMessage() : " NULL"));
        }
    }

    private void subscribeToTopic(String topicName) throws MqttException {

        // When not connected, this only logs and does not throw, so createMQTTConnect goes on to
        // its IsClose check.
        if ((mqttClient != null) && (mqttClient.isConnected())) {
            String[] topics = { topicName };
            mqttClient.subscribe(topics, MQTT_QUALITIES_OF_SERVICE);

        } else {
            LTConstants.printE(TAG, "Connection error ："+"No connection");
        }

    }

    private void publishToTopic(String topicName, String message) throws MqttNotConnectedException, MqttException,
            MqttPersistenceException, InterruptedException, IllegalArgumentException {
        if (mqttClient != null && mqttClient.isConnected()) {
            LTConstants.printI(TAG, "start publish...");
            // Publishes at QoS 0 with the retained flag set. The return value is only logged.
            int ret = this.mqttClient.publish(topicName, message.getBytes(), 0, true);
            LTConstants.printI(TAG, "publish ret = " + ret);
        } else {
            LogUtil.print(parentService, TAG, "MQTT对象 " + hostName + ":" + PORT + " 没有连接...",
                    hostName + ":" + PORT + " disconnection");
            LogUtil.print(parentService, TAG, "开始重连...", "reconnect...");
            // This branch throws nothing, so sendKeepAlive goes on to log its "alive" line after a
            // reconnect has been started.
            reConnect();
        }
    }

    private void createMQTTConnect() throws Exception {
        LogUtil.print(parentService, TAG, "开始创建MQTT对象:" + hostName + ":" + PORT, "start create:" + hostName + ":"
                + PORT + ",Token:" + clientToken);
        String mqttConnSpec = "tcp://" + hostName + "@" + PORT;
        this.mqttClient = MqttClient.createMqttClient(mqttConnSpec, MQTT_PERSISTENCE);
        if (LTConstants.ENCRYPT_MODE) {
            String encData = Md5Util.md5_encode(clientToken);
            // Returning here leaves mqttClient created but neither connected nor subscribed.
            if (encData == null) {
                return;
            }
            // the client id is the first 22 characters of the hashed token
            String encConnId = String.copyValueOf(encData.toCharArray(), 0, 22);
            mqttClient.connect(encConnId, true, MQTT_KEEP_ALIVE);
            // The handler is registered before subscribing, so messages that arrive for the
            // subscription reach mqttCallback.
            mqttClient.registerSimpleHandler(mqttCallback);
            subscribeToTopic(encData);
        } else {
            mqttClient.connect(clientToken, true, MQTT_KEEP_ALIVE);
            mqttClient.registerSimpleHandler(mqttCallback);
            subscribeToTopic(clientToken);
        }
        // Uses the same lock as destoryMqtt. If destroy ran during the connect, the new connection
        // is closed here and the field cleared.
        synchronized (this) {
            if (IsClose) {
                disconnect();
                this.mqttClient = null;
                return;
            }
        }
        if (mqttClient.isConnected()) {
            LogUtil.print(parentService, TAG, "已经与MQTT对象:" + hostName + ":" + PORT + " 建立连接,token:" + clientToken,
                    "Connection established to " + hostName + " on topic:" + clientToken);
        }

    }

    /**
     * 销毁mqtt对象
     * 
     */
    public synchronized void destoryMqtt() {
        IsClose = true;
        disconnect();
        this.mqttClient = null;
    }

    /**
     * 重连,必须先断开上个连接
     * 
     */
    private synchronized void reConnect() {
        LTConstants.printI(TAG, "on reconnect...");
        // Does nothing while a connect task is pending or runs, so two connects never overlap.
        // connect() sets the flag again in its finally.
        if (lastConnectFinish) {
            lastConnectFinish = false;
            disconnect();
            this.mqttClient = null;
            ThreadPoolUtil.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(CONNECT_INTERIVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // If the client was destroyed during the sleep, the flag is restored without
                    // connecting, so the gate is not left closed.
                    if(!IsClose) connect(); else lastConnectFinish = true;
                }
            });
        } else {
            LTConstants.printI(TAG, "waiting last connect finish...");
        }
    }

    private void connect() {
        LogUtil.print(parentService, TAG, "开始MQTT的连接:" + hostName + ":" + PORT, "start mqtt connect:" + hostName + ":"
                + PORT);
        ThreadPoolUtil.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The finally block sets the flag back even when the connect fails. A failed
                // connect schedules no retry here; the next attempt comes from sendKeepAlive or
                // connectionLost calling reConnect.
                lastConnectFinish = false;
                try {
                    createMQTTConnect();
                } catch (MqttException e) {

                    LogUtil.print(parentService, TAG, "▲与:" + hostName + ":" + PORT + " 连接失败,请检查网络或服务端是否开启.err = " + e.getMessage(), "new " + hostName
                            + " err " + e.getMessage());
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    lastConnectFinish = true;
                }

            }
        });

    }

    /**
     * Publishes "message" to APPName + "/keepalive", for example "app/keepalive". Any exception is
     * logged and triggers reConnect.
     */
    public void sendKeepAlive() {

        LogUtil.print(parentService, TAG, "进入 MqttClient sendKeepAlive 方法", "start MqttClient sendKeepAlive");
        try {
            this.publishToTopic(new StringBuilder().append(APPName).append("/keepalive").toString(), "message");
        } catch (Exception e) {
            
            LogUtil.print(parentService, TAG, "▲ MQTT心跳失败...", "▲ sendKeepAlive failed");
            LTConstants.printE(TAG, "on keep alive err \\n" + ((e.getMessage() != null) ? e.getMessage() : "NULL"));
            reConnect();
            return;
        }
        LogUtil.print(parentService, TAG, "MQTT对象 " + hostName + ":" + PORT + " 保持连接中...", hostName + ":" + PORT + " alive...");
    }

    /**
     * Compares the host string and the port exactly. A null pushIP throws NullPointerException.
     */
    public boolean clientExist(String pushIP, int port) {
        if (pushIP.equals(this.hostName) && port == PORT) {
            return true;
        }
        return false;
    }

    class MqttCallback implements MqttSimpleCallback {

        @Override
        public void connectionLost() throws Exception {

            LogUtil.print(parentService, TAG, "▲" + hostName + ":" + PORT + "连接丢失.", hostName + ":" + PORT
                    + " connection lost");
            // Clears the client without calling disconnect. If the network status is false, it
            // stays null until a later sendKeepAlive reaches reConnect through publishToTopic.
            mqttClient = null;
            if(callBack.getNetworkStatus()){
                LogUtil.print(parentService, TAG, "进行重连...", "start reconnect...");
                reConnect();
            }
        }

        @Override
        public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {
            // Decodes the payload with the platform default charset.
            String s = new String(payload);
            MqttAlarmClient.this.callBack.showMessage(s);
        }

    }

}
