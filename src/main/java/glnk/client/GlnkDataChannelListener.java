package glnk.client;

/**
 * The receiver of a DataChannel's events and data. IDataSourceForJava gives the callbacks empty
 * bodies, all but the permission that the device grants at login, which each receiver handles.
 */
public interface GlnkDataChannelListener {
	/** The user's permission on the device, delivered right after onAuthorized. */
	void onPermision(int permission);
}
