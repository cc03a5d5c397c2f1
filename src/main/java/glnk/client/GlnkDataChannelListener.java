package glnk.client;

/**
 * The receiver of a DataChannel's events and data; IDataSourceForJava holds the callbacks.
 */
public interface GlnkDataChannelListener {
	/** The user's permission on the device, delivered right after onAuthorized. */
	default void onPermision(int permission) {
	}
}
