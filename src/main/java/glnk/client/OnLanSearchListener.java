package glnk.client;

/**
 * Results of a LAN search (glnk.client.indep.LanSearchIndep), delivered on the main thread.
 */
public interface OnLanSearchListener {
	/** A camera answered: its GID and the address it answered from. */
	void onSearched(String gid, String ip);

	/** Kept for the listeners that implement it; the search does not call it. */
	void onSearched2(String gid, String ip);

	/** The search window has ended. */
	void onSearchFinish();
}
