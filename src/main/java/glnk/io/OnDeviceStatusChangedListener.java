package glnk.io;

/**
 * The app's device listener: GlnkService's device events, plus the server's authorisation result
 * and device list.
 */
public interface OnDeviceStatusChangedListener extends GlnkService.OnDeviceStatusChangedListener {
	void onStAuthResult(String result);

	void onStDevList(String account, String devList);
}
