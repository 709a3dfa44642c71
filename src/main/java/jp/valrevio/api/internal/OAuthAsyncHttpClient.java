/*
 * Sends asynchronous GET and POST requests through the parent AsyncHttpClient after signing them
 * with OAuth using an HMAC-SHA1 signer. setOAuthConsumer stores the key and secret in a consumer
 * field that both request methods share. Until it is called, get and post send their requests
 * unsigned. Each request is fully built (the URL with its query, or the body) before signing, then
 * handed to sendRequest with the client's HTTP context and the caller's handler.
 */
package jp.valrevio.api.internal;

import android.util.Log;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *
 * AsyncHttpClientでOAuthリクエストするためのラッパ
 *
 *
 */
public class OAuthAsyncHttpClient extends AsyncHttpClient {

	private OAuthConsumer mOAuthConsumer;

	public void setOAuthConsumer(String key, String secret) {
		mOAuthConsumer = new CommonsHttpOAuthConsumer(key, secret);
		mOAuthConsumer.setMessageSigner(new HmacSha1MessageSigner());
	}

	/**
	 * オーバーロード（AsyncHttpResponseHandler を渡す呼び出しはこちらで署名される）
	 */
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The query string is merged into the URL before signing, so its parameters are part of
		// what the signer sees.
		HttpGet request = new HttpGet(getUrlWithQueryString(true, url, params));
		signHttpRequestWithOauth(request);

		sendRequest((DefaultHttpClient) getHttpClient(), getHttpContext(), request, null, responseHandler, null);
	}

	/**
	 * オーバーロード（AsyncHttpResponseHandler を渡す呼び出しはこちらで署名される）
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		HttpPost request = new HttpPost(url);

		if (params != null) {
			try {
				// The body is attached before the signing step below, since the consumer signs the
				// request as it stands at that moment.
				HttpEntity entity = params.getEntity(responseHandler);
				request.setEntity(entity);
			} catch (IOException e) {
				// On a body error the request is not sent; the caller hears of the failure.
				Log.w("OAuthHttpClient", "post error: " + e.toString());
				// Status 0 with null headers and body marks a local failure rather than a server
				// response.
				responseHandler.onFailure(0, null, null, e);
				return;
			}
		}

		signHttpRequestWithOauth(request);
		sendRequest((DefaultHttpClient) getHttpClient(), getHttpContext(), request, null, responseHandler, null);
	}

	private void signHttpRequestWithOauth(HttpRequest request) {
		if (mOAuthConsumer != null) {
			try {
				mOAuthConsumer.sign(request);
			} catch (OAuthMessageSignerException | OAuthExpectationFailedException | OAuthCommunicationException e) {
				// 署名できない場合は署名なしで送信する
			}
		}
	}
}
