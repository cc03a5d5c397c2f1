/*
 * Stand-in for an IP camera's settings (a device; not rebuilt), on top of CameraStandIn's
 * per-command JSON store: plain defaults for the device-settings commands (transparent JSON,
 * TransParantData), each set command stored for its get command so that the next visit reads
 * back what was set, a restart answered with no body, a factory reset that brings the defaults
 * back, a storage-card format that frees the card, a password change that takes the new password
 * or, when its user or old password is not the camera's, is refused (WRONG_PASSWORD), and a firmware
 * upgrade that reports its progress (0xA0200B03) up to 100. The keep-alive and stop commands
 * (0xB0000001/2) are not answered. Used by the tests.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

public final class CameraSettings {
	public static final int ABILITY = 0xA0200102;
	public static final int DEVICE_CFG = 0xA0200101;
	public static final int RESET = 0xA0200801;
	public static final int RESTART = 0xA0200802;
	public static final int IMAGE_GET = 0xA0200601;
	public static final int IMAGE_SET = 0xA0200602;
	public static final int DAYNIGHT_GET = 0xA0200A06;
	public static final int DAYNIGHT_SET = 0xA0200A05;
	public static final int STREAM_SIZES = 0x20202;
	public static final int STREAM_GET = 0x20200;
	public static final int STREAM_SET = 0x20201;
	public static final int TIME_GET = 0xA0200201;
	public static final int TIME_SET = 0xA0200202;
	public static final int NTP_GET = 0xA0200203;
	public static final int NTP_SET = 0xA0200204;
	public static final int MOTION_GET = 0xA0200401;
	public static final int MOTION_SET = 0xA0200402;
	public static final int RECORD_GET = 0xA0200A01;
	public static final int RECORD_SET = 0xA0200A02;
	public static final int CARD_GET = 0xA0200901;
	public static final int CARD_FORMAT = 0xA0200902;
	public static final int NET_GET = 0xA0200301;
	public static final int NET_SET = 0xA0200302;
	public static final int WIFI_LIST = 0xA0200303;
	public static final int FIRMWARE_GET = 0xA0200B01;
	public static final int FIRMWARE_START = 0xA0200B02;
	public static final int FIRMWARE_PROGRESS = 0xA0200B03;
	public static final int USER_PASSWORD = 0xA0200501;
	/** The error number of a password change whose user or old password is wrong. */
	public static final int WRONG_PASSWORD = 1;
	public static final int KEEPALIVE = 0xB0000001;
	public static final int LEAVE = 0xB0000002;

	private CameraSettings() {
	}

	/** Gives the camera its settings. */
	public static void install(CameraStandIn camera) {
		camera.storeJson(ABILITY, "{\"Pan\":1,\"EthDev\":0,\"Zoom\":0,\"FUpgrade\":1,\"TIMELAPSE\":1,"
				+ "\"DeviceType\":\"IPC\",\"extDevSupport\":0,\"EncodSetting\":1,\"DNMode\":1}");
		// firmware 1.2.3.4 of CPU type 3518 built 2024-01-15, hardware of 2023-06-01
		camera.storeJson(DEVICE_CFG, "{\"DeviceType\":\"IPC-S1\",\"MacAddr\":\"02:00:00:00:00:01\","
				+ "\"SerialNumber\":\"SN-0001\",\"SoftwareDwVersion\":16909060,\"ServerCPUType\":3518,"
				+ "\"SoftwareBuildDate\":" + 0x240115 + ",\"HardwareBuildDate\":" + 0x230601 + "}");
		camera.storeJson(STREAM_SIZES, "{\"RecordPara\":{\"Resolution\":\"1920x1080&1280x720\"},"
				+ "\"NetPara\":{\"Resolution\":\"640x360&320x180\"}}");
		camera.storeJson(CARD_GET, "{\"Capacity\":15200,\"FreeSpace\":9800}");
		camera.storeJson(WIFI_LIST, "{\"wifilistInfo\":[{\"csEssid\":\"Home\",\"RSSI\":80,"
				+ "\"Mac\":\"02:00:00:00:01:01\",\"nChannel\":6},{\"csEssid\":\"Office\",\"RSSI\":45,"
				+ "\"Mac\":\"02:00:00:00:01:02\",\"nChannel\":11}]}");
		camera.storeJson(FIRMWARE_GET, "{\"Result\":0,\"LocalVerBuildDate\":\"2024-01-15\","
				+ "\"RemoteVerBuildDate\":\"2024-09-30\"}");
		defaults(camera);
		camera.pair(IMAGE_SET, IMAGE_GET);
		camera.pair(DAYNIGHT_SET, DAYNIGHT_GET);
		camera.pair(STREAM_SET, STREAM_GET);
		camera.pair(NTP_SET, NTP_GET);
		camera.pair(TIME_SET, TIME_GET);
		camera.pair(MOTION_SET, MOTION_GET);
		camera.pair(RECORD_SET, RECORD_GET);
		camera.pair(NET_SET, NET_GET);
		camera.onCommand(RESET, new CameraStandIn.CommandHook() {
			@Override
			public String answer(int cmd, String body, CameraStandIn camera) {
				defaults(camera);
				return "{}";
			}
		});
		camera.onCommand(CARD_FORMAT, new CameraStandIn.CommandHook() {
			@Override
			public String answer(int cmd, String body, CameraStandIn camera) {
				JSONObject card = json(camera.storedJson(CARD_GET));
				put(card, "FreeSpace", card.optInt("Capacity"));
				camera.storeJson(CARD_GET, card.toString());
				return "{}";
			}
		});
		camera.onCommand(FIRMWARE_START, new CameraStandIn.CommandHook() {
			@Override
			public String answer(int cmd, String body, final CameraStandIn camera) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						upgrade(camera);
					}
				}, "camera-upgrade");
				t.setDaemon(true);
				t.start();
				return "{\"Result\":0,\"Progress\":0}";
			}
		});
		camera.onCommand(USER_PASSWORD, new CameraStandIn.CommandHook() {
			@Override
			public String answer(int cmd, String body, CameraStandIn camera) {
				JSONObject change = json(body);
				if (!change.optString("OldPassword").equals(camera.getPassword())
						|| !change.optString("UserName").equals(camera.getUser())) {
					throw new CameraStandIn.Refused(WRONG_PASSWORD);
				}
				camera.setPassword(change.optString("NewPassword"));
				return "{}";
			}
		});
		camera.ignore(KEEPALIVE);
		camera.ignore(LEAVE);
	}

	/** The settings a factory reset brings back. */
	private static void defaults(CameraStandIn camera) {
		camera.storeJson(IMAGE_GET, "{\"Mirror\":0,\"VideoStandard\":1}");
		camera.storeJson(DAYNIGHT_GET, "{\"DNMode\":0}");
		camera.storeJson(STREAM_GET, "{\"RecordPara\":{\"StreamFormat\":\"1920x1080\"},"
				+ "\"NetPara\":{\"StreamFormat\":\"640x360\"}}");
		camera.storeJson(NTP_GET, "{\"EnableNTP\":0}");
		camera.storeJson(TIME_GET, "{\"Year\":2024,\"Month\":5,\"Day\":6,\"Hour\":7,\"Min\":8,"
				+ "\"Second\":9,\"TimeZone\":27}");
		camera.storeJson(MOTION_GET, "{\"Enable\":1,\"Sensitive\":50,\"LinkageRec\":1,\"LinkageSnap\":0,"
				+ "\"LinkageEmail\":0,\"ScheduleTimeType\":0,\"EverydayScheduleTime\":{\"StartHour\":8,"
				+ "\"StartMin\":0,\"StopHour\":18,\"StopMin\":30}}");
		camera.storeJson(RECORD_GET, "{\"Enable\":0,\"FrameRate\":15,\"IntervalCapture\":60}");
		camera.storeJson(NET_GET, "{\"WifiInfo\":[{\"WifiEnable\":2,\"Essid\":\"Home\",\"WebKey\":\"\","
				+ "\"NetIpAddr\":{\"IpV4\":\"192.0.2.20\"}}],\"EthInfo\":[{\"EthEnable\":0,\"EnableDHCP\":1,"
				+ "\"NetIpAddr\":{\"IpV4\":\"192.0.2.21\"},\"NetMask\":{\"IpV4\":\"255.255.255.0\"},"
				+ "\"Gateway\":{\"IpV4\":\"192.0.2.1\"},\"DNSServer\":{\"IpV4\":\"192.0.2.1\"}}]}");
	}

	/** Reports the upgrade's progress in steps of 25, then takes the new firmware. */
	private static void upgrade(CameraStandIn camera) {
		for (int p = 25; p <= 100; p += 25) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
			if (p == 100) {
				JSONObject fw = json(camera.storedJson(FIRMWARE_GET));
				put(fw, "LocalVerBuildDate", fw.optString("RemoteVerBuildDate"));
				camera.storeJson(FIRMWARE_GET, fw.toString());
			}
			camera.push(FIRMWARE_PROGRESS, "{\"Result\":0,\"Progress\":" + p + "}");
		}
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text == null ? "{}" : text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
