/*
 * Enumerates playback control commands, each carrying a fixed int code from value(); codes run
 * 1–8, then 16 and 17.
 */
package glnk.client;

public enum RecPlayCtrl {

	Play_Ctrl_Start(1), Play_Ctrl_Pause(2), Play_Ctrl_Resume(3), Play_Ctrl_Stop(
			4), Play_Ctrl_Plus(5), Play_Ctrl_Minus(6), Play_Ctrl_SeekTo(7), Play_Ctrl_UpdateTime(
			8), Play_Ctrl_downLoadFile(16),Play_Ctrl_Heartbeat(17),;

	private int _value;

	private RecPlayCtrl(int value) {
		_value = value;
	}

	public int value() {
		return _value;
	}
}
