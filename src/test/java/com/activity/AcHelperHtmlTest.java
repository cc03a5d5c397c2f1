/*
 * Checks that the help screen loads the bundled help page for the default locale's language and
 * falls back to the English page for any other. shownPage sets the locale, opens the screen, reads
 * the URL its WebView last loaded and opens that file from the app's assets to prove it exists.
 * The @After method restores the locale saved when the test instance was built.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.briviren.ismsx.R;

import java.io.InputStream;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The help page: the bundled page of the locale's language, English for other languages. */
@RunWith(RobolectricTestRunner.class)
public class AcHelperHtmlTest {

	/**
	 * The JVM-wide default locale before any test changes it.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	private String shownPage(Locale locale) throws Exception {
		Locale.setDefault(locale);
		AcHelperHtml ac = Robolectric.buildActivity(AcHelperHtml.class).setup().get();
		String url = shadowOf((WebView) ac.findViewById(R.id.helper_device_webView)).getLastLoadedUrl();
		String prefix = "file:///android_asset/";
		// The URL must point into the bundled assets; on failure the message is the URL itself.
		assertTrue(url, url.startsWith(prefix));
		try (InputStream page = ac.getAssets().open(url.substring(prefix.length()))) {
			// Reading one byte proves the asset exists and is not empty; open throws if the file
			// is missing.
			assertTrue(page.read() >= 0);
		}
		return url;
	}

	@Test
	public void chineseLocaleShowsTheChinesePage() throws Exception {
		assertEquals("file:///android_asset/help/html-zh/help_MyDevs.html", shownPage(Locale.SIMPLIFIED_CHINESE));
	}

	@Test
	public void otherLocaleFallsBackToTheEnglishPage() throws Exception {
		assertEquals("file:///android_asset/help/html-en/help_MyDevs.html", shownPage(Locale.GERMANY));
	}
}
