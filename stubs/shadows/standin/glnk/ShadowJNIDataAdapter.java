/*
 * Stand-in for the glnk SDK's native JNIDataAdapter (outside code that can't be had): a
 * Robolectric shadow that ties the adapter to its channel's session (Link), which then raises
 * its events and hands it its data.
 */
package standin.glnk;

import glnk.client.JNIDataAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIDataAdapter.class)
public class ShadowJNIDataAdapter {
	private Link link;

	@Implementation
	protected void native_setup(Object weakThis, long context) {
		link = GlnkNative.links.get(context);
		if (link != null) {
			link.adapterRef = weakThis;
		}
	}

	@Implementation
	protected void native_release() {
		if (link != null) {
			link.adapterRef = null;
			link = null;
		}
	}
}
