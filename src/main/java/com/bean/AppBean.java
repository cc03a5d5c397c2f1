package com.bean;

/**
 * The app's entry of the update server's reply (XmlUtil fills it from an &lt;app&gt; element).
 */
public class AppBean {

	public static class app {
		private String appVersionCode;
		private String androidPath;

		public String getAppVersionCode() {
			return appVersionCode;
		}

		public String getAndroidPath() {
			return androidPath;
		}

		@Override
		public String toString() {
			return "app [appVersionCode=" + appVersionCode + ", androidPath=" + androidPath + "]";
		}
	}
}
