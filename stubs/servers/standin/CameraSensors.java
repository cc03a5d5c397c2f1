/*
 * Stand-in for a camera's smart-home sensors (part of the camera stand-in, a device; not rebuilt):
 * the sensor list the camera keeps, and its answers to the transparent JSON commands of the
 * sensor screens, added through CameraStandIn.onCommand:
 * 0xA0200D01 lists the sensors ({"DevType":"IPC","sensorlistInfo":[...]});
 * 0xA0200D02 {"sensorlistInfo":[{"Index":n,...}]} sets the fields given on sensor n (an edit, or
 * a scene's ManualStatus) and answers with the header alone;
 * 0xA0200D03 {"Type":t} pairs a new sensor of that type, named after its index, and answers
 * {"Result":0,"Type":t,"Index":n,"Progress":100,"DeviceId":...};
 * 0xA0200D06 {"Index":n} deletes sensor n and answers with the header alone.
 * Started by the tests that need it, on a started CameraStandIn.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraSensors {
	public static final int LIST = 0xA0200D01;
	public static final int SET = 0xA0200D02;
	public static final int PAIR = 0xA0200D03;
	public static final int DELETE = 0xA0200D06;

	private final List<JsonObject> sensors = new ArrayList<JsonObject>();

	private CameraSensors() {
	}

	/** A sensor list (empty) on the camera, answering the sensor commands. */
	public static CameraSensors install(CameraStandIn camera) {
		final CameraSensors s = new CameraSensors();
		CameraStandIn.CommandHook hook = new CameraStandIn.CommandHook() {
			@Override
			public String answer(int cmd, String body, CameraStandIn c) {
				return s.answer(cmd, body);
			}
		};
		camera.onCommand(LIST, hook);
		camera.onCommand(SET, hook);
		camera.onCommand(PAIR, hook);
		camera.onCommand(DELETE, hook);
		return s;
	}

	/** Adds a sensor armed all the time, not linked to anything, with no schedule. */
	public synchronized void add(int index, String name, int type) {
		JsonObject o = new JsonObject();
		o.addProperty("Index", index);
		o.addProperty("Name", name);
		o.addProperty("Enable", 2);
		o.addProperty("ManualStatus", 0);
		o.addProperty("CurrStatus", 0);
		o.addProperty("Type", type);
		o.addProperty("LinkageRec", 0);
		o.addProperty("LinkageSnap", 0);
		o.addProperty("LinkageEmail", 0);
		o.addProperty("LinkageBuzzer", 0);
		o.addProperty("DeviceId", "S" + index);
		o.add("ScheduleTime1", time());
		o.add("WeekDay1", week());
		o.add("ScheduleTime2", time());
		o.add("WeekDay2", week());
		sensors.add(o);
	}

	/** The sensor of an index (a copy), or null. */
	public synchronized JsonObject sensor(int index) {
		JsonObject o = find(index);
		return o == null ? null : o.deepCopy();
	}

	/** The sensors' names, in order. */
	public synchronized List<String> names() {
		List<String> names = new ArrayList<String>();
		for (JsonObject o : sensors) {
			names.add(o.get("Name").getAsString());
		}
		return names;
	}

	private synchronized String answer(int cmd, String body) {
		JsonObject req = body == null ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		switch (cmd) {
		case LIST: {
			JsonArray list = new JsonArray();
			for (JsonObject o : sensors) {
				list.add(o);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("DevType", "IPC");
			reply.add("sensorlistInfo", list);
			return reply.toString();
		}
		case SET:
			for (JsonElement e : req.getAsJsonArray("sensorlistInfo")) {
				JsonObject given = e.getAsJsonObject();
				JsonObject o = find(given.get("Index").getAsInt());
				if (o != null) {
					for (Map.Entry<String, JsonElement> f : given.entrySet()) {
						o.add(f.getKey(), f.getValue());
					}
				}
			}
			return "";
		case PAIR: {
			int index = 1;
			while (find(index) != null) {
				index++;
			}
			int type = req.get("Type").getAsInt();
			add(index, "Sensor" + index, type);
			JsonObject reply = new JsonObject();
			reply.addProperty("Result", 0);
			reply.addProperty("Type", type);
			reply.addProperty("Index", index);
			reply.addProperty("Progress", 100);
			reply.addProperty("DeviceId", "S" + index);
			return reply.toString();
		}
		case DELETE:
			sensors.remove(find(req.get("Index").getAsInt()));
			return "";
		default:
			return null;
		}
	}

	private JsonObject find(int index) {
		for (JsonObject o : sensors) {
			if (o.get("Index").getAsInt() == index) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject time() {
		JsonObject t = new JsonObject();
		t.addProperty("StartHour", 0);
		t.addProperty("StartMin", 0);
		t.addProperty("StopHour", 23);
		t.addProperty("StopMin", 59);
		return t;
	}

	private static JsonObject week() {
		JsonObject w = new JsonObject();
		for (String d : new String[] { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" }) {
			w.addProperty(d, 0);
		}
		return w;
	}
}
