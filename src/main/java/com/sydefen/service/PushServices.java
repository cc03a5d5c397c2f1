/*
 * Runs the alarm push channel as a sticky started service. onCreate registers the add and delete
 * receiver and schedules the first keep-alive round, and each onStartCommand reloads the saved
 * server list through addClient, which skips servers already present. The clients list is the
 * state every path shares, and it is changed only inside its own lock. Keep-alive and shutdown
 * work on a snapshot copy, so no client call runs while that lock is held. Incoming MQTT text
 * reaches clientCallBack.showMessage, which parses it and rebroadcasts it within this package, and
 * a static listener, if one is set, hears each add and delete.
 */
package com.sydefen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.sydefen.LTConstants;
import com.sydefen.utils.LogUtil;
import com.sydefen.utils.PreferenceUtil;
import com.sydefen.utils.RC4Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The alarm push service. It keeps one MqttAlarmClient per push server "ip:port": those saved in
 * the prefs' url_list when it starts, and those that LTPushSevices announces by the broadcasts
 * ACTION_ADD_PUSH / ACTION_DEL_PUSH. Every KEEP_ALIVE_MS it sends each client's keep-alive. Each
 * MQTT message is a JSON object with the field names of AlarmMessage; it is sent on as the
 * broadcast ACTION_ALARM with the AlarmMessage under AlarmMessage.ALARM_KEY and the raw text under
 * AlarmMessage.ALARM_ORI_KEY.
 */
public class PushServices extends Service {

	public interface ServiceStatusListener {
		void onStatusChanged(String status);
	}

	private static final String TAG = "PushServices";
	public static final String ACTION_ALARM = "com.sydefen.service.GPushServices";
	public static final String ACTION_ADD_PUSH = "pushservice.brocast.addnewpush";
	public static final String ACTION_DEL_PUSH = "pushservice.brocast.delpush";
	/**
	 * This is two minutes between keep-alive rounds, and the first round also runs this long after
	 * onCreate rather than at once.
	 */
	static final long KEEP_ALIVE_MS = 120 * 1000;

	/**
	 * It is static, so it can be set before the service exists and it outlives service restarts.
	 */
	private static ServiceStatusListener statusListener;

	private final List<MqttAlarmClient> clients = new ArrayList<MqttAlarmClient>();
	/**
	 * This handler is bound to the main looper, so the keep-alive loop runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	private BroadcastReceiver pushReceiver;

	public static void actionStart(Context context) {
		context.startService(new Intent(context, PushServices.class));
	}

	public static void actionStop(Context context) {
		context.stopService(new Intent(context, PushServices.class));
	}

	public static void setStatusListener(ServiceStatusListener listener) {
		statusListener = listener;
	}

	/**
	 * This one callback is shared by every client that addClient creates.
	 */
	private final MqttAlarmClient.ClientCallBack clientCallBack = new MqttAlarmClient.ClientCallBack() {

		@Override
		public boolean getNetworkStatus() {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// If there is no ConnectivityManager or no active network, the status reported to the
			// client is false.
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}

		@Override
		public void showMessage(String response) {
			AlarmMessage msg;
			try {
				// Gson throws on text that is not JSON and returns null for empty input; both
				// cases end in the drop below.
				msg = gson.fromJson(response, AlarmMessage.class);
			} catch (Exception e) {
				msg = null;
			}
			if (msg == null) {
				LTConstants.printW(TAG, "dropped a push that is no alarm: " + response);
				return;
			}
			// The raw text is stored on the message as well, so a receiver reading only the
			// AlarmMessage extra still has the original JSON.
			msg.setOrgAlarmInfo(response);
			Intent intent = new Intent(ACTION_ALARM);
			// setPackage limits delivery of the alarm broadcast to receivers in this app.
			intent.setPackage(getPackageName());
			intent.putExtra(AlarmMessage.ALARM_KEY, msg);
			intent.putExtra(AlarmMessage.ALARM_ORI_KEY, response);
			sendBroadcast(intent);
		}
	};

	private final Runnable keepAlive = new Runnable() {
		@Override
		public void run() {
			// The loop runs over a copy, so sendKeepAlive is called without holding the clients
			// lock, and list changes made meanwhile do not disturb the iteration.
			for (MqttAlarmClient client : snapshot()) {
				client.sendKeepAlive();
			}
			// The runnable reposts itself, so the loop goes on until onDestroy removes the
			// callback.
			handler.postDelayed(this, KEEP_ALIVE_MS);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		pushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_ADD_PUSH.equals(intent.getAction())) {
					// The extras addpushkey and delpushkey carry the "ip:port" string. A missing
					// extra gives null, which both addClient and removeClient reject.
					addClient(intent.getStringExtra("addpushkey"));
				} else if (ACTION_DEL_PUSH.equals(intent.getAction())) {
					removeClient(intent.getStringExtra("delpushkey"));
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_ADD_PUSH);
		filter.addAction(ACTION_DEL_PUSH);
		// From API 33 the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below 33 the receiver takes only broadcasts sent with a signature permission that
			// this app holds.
			registerReceiver(pushReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
		// The loop is scheduled only once, here; after that, keepAlive reschedules itself at the
		// end of each round.
		handler.postDelayed(keepAlive, KEEP_ALIVE_MS);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on every start command, including a sticky restart. addClient skips servers
		// already served, so repeated starts do not create a second client for a saved server.
		for (String entry : PreferenceUtil.getSetList(this, "url_list", new HashSet<String>())) {
			// When PreferenceUtil.bIsEnc is set, the stored entries are encoded and are decoded
			// here with RC4Test.decode3 before they are parsed.
			addClient(PreferenceUtil.bIsEnc ? RC4Test.decode3(entry, RC4Test.pass) : entry);
		}
		// START_STICKY asks the system to recreate the service after it is killed, and the saved
		// list is then read again above.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The keep-alive loop is stopped first so it cannot run against clients that are being
		// destroyed.
		handler.removeCallbacks(keepAlive);
		unregisterReceiver(pushReceiver);
		// The copy is taken and the list cleared before any client is destroyed, so destoryMqtt
		// runs outside the lock and no other path finds a client that is shutting down.
		List<MqttAlarmClient> all = snapshot();
		synchronized (clients) {
			clients.clear();
		}
		for (MqttAlarmClient client : all) {
			client.destoryMqtt();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private List<MqttAlarmClient> snapshot() {
		synchronized (clients) {
			return new ArrayList<MqttAlarmClient>(clients);
		}
	}

	/** "ip:port"; a malformed entry or a server already served is skipped. */
	private void addClient(String server) {
		String[] parts = server == null ? new String[0] : server.split(":");
		if (parts.length != 2) {
			LTConstants.printW(TAG, "bad push server: " + server);
			return;
		}
		int port;
		try {
			// Only the number format is checked here; any int port, 70000 for instance, goes on to
			// MqttAlarmClient.
			port = Integer.parseInt(parts[1]);
		} catch (NumberFormatException e) {
			LTConstants.printW(TAG, "bad push server: " + server);
			return;
		}
		// The duplicate check and the add sit in one synchronized block, so two adds of the same
		// server cannot both pass the check.
		synchronized (clients) {
			for (MqttAlarmClient client : clients) {
				if (client.clientExist(parts[0], port)) {
					return;
				}
			}
			// app_name and phone_imei are read fresh for each new client and are empty strings
			// when they were never saved.
			String appName = PreferenceUtil.getString(this, "app_name", "");
			String imei = PreferenceUtil.getString(this, "phone_imei", "");
			MqttAlarmClient client = new MqttAlarmClient(parts[0], port, appName, imei, this, clientCallBack);
			client.setCreateTime(System.currentTimeMillis());
			clients.add(client);
		}
		LogUtil.print(this, TAG, "添加推送服务器 " + server, "push server added " + server);
		notifyStatus("add " + server);
	}

	private void removeClient(String server) {
		String[] parts = server == null ? new String[0] : server.split(":");
		if (parts.length != 2) {
			return;
		}
		int port;
		try {
			port = Integer.parseInt(parts[1]);
		} catch (NumberFormatException e) {
			return;
		}
		MqttAlarmClient found = null;
		synchronized (clients) {
			for (MqttAlarmClient client : clients) {
				if (client.clientExist(parts[0], port)) {
					found = client;
					break;
				}
			}
			// If no client matches, found stays null and remove(null) leaves the list unchanged;
			// nothing is destroyed or reported.
			clients.remove(found);
		}
		if (found != null) {
			// The client is destroyed after the lock is released, so a slow shutdown does not
			// block other paths that lock the list.
			found.destoryMqtt();
			notifyStatus("delete " + server);
		}
	}

	private void notifyStatus(String status) {
		// The listener is read once into a local, so a concurrent reset of the static to null
		// between the check and the call cannot cause a NullPointerException.
		ServiceStatusListener listener = statusListener;
		if (listener != null) {
			listener.onStatusChanged(status);
		}
	}
}
