/*
 * Adds OAuth 1.0a HMAC-SHA1 signing to AsyncHttpClient's GET and POST before the request is
 * dispatched. Signing runs only after setOAuthConsumer has been called, and otherwise requests go
 * out unsigned. Any signpost error is wrapped in IllegalStateException, then reported at once to
 * the handler's onFailure with status 0 and the original cause, and the request is not sent.
 */
package jp.co.tordalix.app.link.net.internal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.signature.HmacSha1MessageSigner;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * OAuth1.0a署名よるセキュリティ強化を行うためのオーバーライド設定
 *
 */
public class OAuthAsyncHttpClient extends AsyncHttpClient {

	/**
	 * Null until setOAuthConsumer, and replaced on each call.
	 */
	private OAuthConsumer mOAuthConsumer;

	public void setOAuthConsumer(String key, String secret) {
		mOAuthConsumer = new CommonsHttpOAuthConsumer(key, secret);
		mOAuthConsumer.setMessageSigner(new HmacSha1MessageSigner());
	}

	public void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// Query parameters are built into the URL before signing, so they are part of the signed
		// request.
		HttpRequestBase request = new HttpGet(getUrlWithQueryString(true, url, params));

		try {
			signHttpRequestWithOauth(request);
		} catch (IllegalStateException e) {
			// Status 0 marks a local failure, and unwrapping the cause gives the handler the
			// signpost exception.
			responseHandler.onFailure(0, null, null, e.getCause() != null ? e.getCause() : e);
			return;
		}

		DefaultHttpClient httpClient = (DefaultHttpClient)getHttpClient();
		sendRequest(httpClient, getHttpContext(), request, null, responseHandler, null);
	}

	public void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		HttpPost request = new HttpPost(url);

		if (params != null) {
			try {
				// The body is attached before signing so the signer sees the complete request, and
				// an IOException aborts without sending.
				request.setEntity(params.getEntity(responseHandler));
			} catch (IOException e) {
				responseHandler.onFailure(0, null, null, e);
				return;
			}
		}

		try {
			signHttpRequestWithOauth(request);
		} catch (IllegalStateException e) {
			responseHandler.onFailure(0, null, null, e.getCause() != null ? e.getCause() : e);
			return;
		}
		DefaultHttpClient httpClient = (DefaultHttpClient)getHttpClient();
		sendRequest(httpClient, getHttpContext(), request, null, responseHandler, null);
	}

	private void signHttpRequestWithOauth(HttpRequest request) {
		// With no consumer, the request is left as is.
		if (mOAuthConsumer != null) {
			try {
				mOAuthConsumer.sign(request);
			} catch (OAuthMessageSignerException e) {
				throw new IllegalStateException(e);
			} catch (OAuthExpectationFailedException e) {
				throw new IllegalStateException(e);
			} catch (OAuthCommunicationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

}
