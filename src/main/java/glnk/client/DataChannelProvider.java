package glnk.client;

/**
 * Lets the SDK's media classes reach the native context of a DataChannel.
 */
public abstract class DataChannelProvider {
	protected long provide(DataChannel channel) {
		return channel.getChannelContext();
	}
}
