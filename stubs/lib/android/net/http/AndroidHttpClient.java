/*
 * Stand-in for the framework class android.net.http.AndroidHttpClient, which android-all 35 no
 * longer contains. It wraps an Apache httpclient 4.0.1 DefaultHttpClient whose user agent is the
 * one given to newInstance, and hands every HttpClient call on to it unchanged. close() shuts the
 * connection manager down. It does not add the real class's timeouts, gzip helpers, cookie
 * handling or main-thread checks.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * HttpClient that delegates to a DefaultHttpClient carrying a fixed user agent.
 */
public final class AndroidHttpClient implements HttpClient {

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(DefaultHttpClient delegate) {
		this.delegate = delegate;
	}

	/**
	 * Builds a new client whose requests carry the given User-Agent header.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		// The framework class sets its own timeouts and turns off redirects; this stub keeps
		// DefaultHttpClient's defaults and changes only the user agent.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return new AndroidHttpClient(client);
	}

	/**
	 * Shuts the connection manager down; the client is not usable afterwards.
	 */
	public void close() {
		delegate.getConnectionManager().shutdown();
	}

	@Override
	public HttpParams getParams() {
		return delegate.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		return delegate.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		return delegate.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request)
			throws IOException, ClientProtocolException {
		return delegate.execute(target, request);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		return delegate.execute(target, request, context);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler)
			throws IOException, ClientProtocolException {
		return delegate.execute(request, responseHandler);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler,
			HttpContext context) throws IOException, ClientProtocolException {
		return delegate.execute(request, responseHandler, context);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		return delegate.execute(target, request, responseHandler);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		return delegate.execute(target, request, responseHandler, context);
	}
}
