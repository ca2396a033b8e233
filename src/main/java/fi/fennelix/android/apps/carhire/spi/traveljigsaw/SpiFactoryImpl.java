/*
 * Builds the supplier's service object and the shared state it needs. initPreferences loads
 * affiliate metadata through a class named after the app package. It then configures one HTTP
 * client with fixed timeouts, a user agent, gzip interceptors and http and https schemes. getSpi
 * passes this factory to a new TravelJigsawCarHireSpi. getCredentials reads metadata, so
 * initPreferences must have run before credentials are requested.
 */
package fi.fennelix.android.apps.carhire.spi.traveljigsaw;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import fi.fennelix.android.apps.carhire.spi.CarHireSpi;
import fi.fennelix.android.apps.carhire.spi.SpiException;
import fi.fennelix.android.apps.carhire.spi.SpiFactory;
import fi.fennelix.android.apps.carhire.util.GzipRequestInterceptor;
import fi.fennelix.android.apps.carhire.util.GzipResponseInterceptor;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class SpiFactoryImpl extends SpiFactory {

	ContentResolver contentResolver;
	AffiliateMetadataLoader.AffiliateMetadata metadata;
	HttpClient httpClient;

	/** {@inheritDoc} */
	@Override
	protected final void initPreferences(Context context) throws SpiException {
		super.initPreferences(context);

		this.contentResolver = context.getContentResolver();

		// E.g. package "com.example.app" looks for "com.example.app.AffiliateMetadataImpl", which
		// needs a no-argument constructor and must implement AffiliateMetadataLoader.
		String clazz = context.getPackageName() + ".AffiliateMetadataImpl";

		try {
			AffiliateMetadataLoader.AffiliateMetadata impl = ((AffiliateMetadataLoader) Class.forName(clazz).newInstance()).getMetadata();
			this.metadata = new AffiliateMetadataLoader.AffiliateMetadata(impl);
		} catch (Exception e) {
			// Any failure, from a missing class to a wrong type or a failing getMetadata, is
			// reported as a SpiException with HttpStatus.SC_BAD_REQUEST.
			throw new SpiException(HttpStatus.SC_BAD_REQUEST, "loading affiliate metadata failed from: " + clazz, e);
		}

		X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		sf.setHostnameVerifier(verifier);

		HttpParams params = new BasicHttpParams();
		// Connect and read timeouts are 20 seconds each; disabling expect-continue sends request
		// bodies without waiting for a 100 Continue reply.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpProtocolParams.setUserAgent(params, getUserAgent(context));
		params.setParameter("http.protocol.expect-continue", false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));

		// The thread-safe connection manager lets this single client be used from several threads.
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		DefaultHttpClient client = new DefaultHttpClient(manager, params);
		client.addRequestInterceptor(new GzipRequestInterceptor());
		client.addResponseInterceptor(new GzipResponseInterceptor());

		// Also sets the process-wide default verifier for HttpsURLConnection, not only this
		// client.
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);

		this.httpClient = client;
	}

	@Override
	public final CarHireSpi getSpi() {
		return new TravelJigsawCarHireSpi(this);
	}

	final AffiliateMetadataLoader.AffiliateMetadata.Credentials getCredentials() {
		// Always asks for the "en" credentials; when none exist it logs an error and falls back to
		// the metadata's defaults.
		AffiliateMetadataLoader.AffiliateMetadata.Credentials credentials = this.metadata.getCredentials("en");
		if (credentials == null) {
			Log.e("CgwSpiFactoryImpl", "no affiliate credentials, using defaults, language was: " + "en");
			credentials = this.metadata.getDefaultCredentials();
		}

		return credentials;
	}

	private static String getUserAgent(Context context) {
		String userAgent = null;

		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// E.g. package "com.example.app", versionName "1.2" and versionCode 7 give
			// "com.example.app/1.2 (7) (gzip)"; if the package lookup fails the method returns
			// null.
			userAgent = pi.packageName + "/" + pi.versionName + " (" + pi.versionCode + ") (gzip)";
		} catch (PackageManager.NameNotFoundException nnfe) {
			// Ignore
		}

		return userAgent;
	}
}
