package com.sytevio.wq;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps the app's Apache HttpClient 4.5 in charge of org.apache.http:
 * android-all 15 carries fifteen classes of the old package, which would otherwise shadow it.
 */
public class AppTestRunner extends RobolectricTestRunner {

	private static final String[] ANDROID_ALL_HTTP = {
			"org.apache.http.conn.ConnectTimeoutException",
			"org.apache.http.conn.scheme.HostNameResolver",
			"org.apache.http.conn.scheme.LayeredSocketFactory",
			"org.apache.http.conn.scheme.SocketFactory",
			"org.apache.http.conn.ssl.AbstractVerifier",
			"org.apache.http.conn.ssl.AllowAllHostnameVerifier",
			"org.apache.http.conn.ssl.AndroidDistinguishedNameParser",
			"org.apache.http.conn.ssl.BrowserCompatHostnameVerifier",
			"org.apache.http.conn.ssl.SSLSocketFactory",
			"org.apache.http.conn.ssl.SSLSocketFactory$NoPreloadHolder",
			"org.apache.http.conn.ssl.StrictHostnameVerifier",
			"org.apache.http.conn.ssl.X509HostnameVerifier",
			"org.apache.http.params.CoreConnectionPNames",
			"org.apache.http.params.HttpConnectionParams",
			"org.apache.http.params.HttpParams" };

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		builder.doNotAcquirePackage("org.apache.http.");
		for (String name : ANDROID_ALL_HTTP) {
			builder.doNotAcquireClass(name);
		}
		for (String name : REAL_TABS) {
			builder.doNotInstrumentClass(name);
		}
		return builder.build();
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		Class<?>[] config = super.getExtraShadows(method);
		Class<?>[] shadows = java.util.Arrays.copyOf(config, config.length + 1);
		shadows[config.length] = ShadowLocalActivityManager.class;
		return shadows;
	}

	/** Robolectric's shadows fake TabActivity and TabHost (no tab content is started):
	 * the main screen needs the real ones, with ShadowLocalActivityManager starting the tab screens. */
	private static final String[] REAL_TABS = { "android.app.TabActivity", "android.app.ActivityGroup",
			"android.widget.TabHost", "android.widget.TabHost$TabSpec" };
}
