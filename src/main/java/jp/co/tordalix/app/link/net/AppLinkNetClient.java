/*
 * Fetches the menu items for one app key with a signed GET and relays the request's lifecycle to
 * an OnGetMenuItemListener. On a successful response, the "menu_items" array is handed to
 * MenuItemGen, and the resulting list goes to onSuccess. The HTTP client is static, so a consumer
 * set through any instance signs requests from every instance. Call setOAuthConsumer before
 * getMenuItem, or the request is sent unsigned.
 */
package jp.co.tordalix.app.link.net;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.List;

import jp.co.tordalix.app.link.net.internal.OAuthAsyncHttpClient;
import jp.co.tordalix.app.link.net.listener.OnGetMenuItemListener;
import jp.co.tordalix.app.link.net.model.MenuItem;
import jp.co.tordalix.app.link.net.model.MenuItemGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * クライアントと呼出し側の中継
 *
 */
public class AppLinkNetClient {

	private static final String DEBUG_BASE_URL = "https://staging.menu-service.example/";
	private static final String RELEASE_BASE_URL = "https://menu-service.example/";

	/**
	 * One instance for the whole class, so consumer keys and HTTP settings are shared by all
	 * AppLinkNetClient objects.
	 */
	protected static OAuthAsyncHttpClient client = new OAuthAsyncHttpClient();

	/**
	 * OAuthConsumerを設定
	 * 
	 * @param key
	 * @param secret
	 */
	public void setOAuthConsumer(String key, String secret) {
		client.setOAuthConsumer(key, secret);
	}

	/**
	 * メニューを取得
	 * 
	 * @param listener
	 * @param slug (アプリの識別キー)
	 */
	public void getMenuItem(final OnGetMenuItemListener listener, String slug) {
		AppLinkNetRequestParams params = new AppLinkNetRequestParams();

		String resouceUrl = "api/v1/menu_item/" + slug;
		String url = getAbsoluteUrl(resouceUrl);
		client.get(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					// get throws JSONException when the key is absent, and toString yields the
					// array's JSON text for the pull parser.
					String menuItems = response.get("menu_items").toString();
					List<MenuItem> list = MenuItemGen.getList(menuItems);
					listener.onSuccess(list);
				} catch (JSONException | IOException | JsonFormatException e) {
					// A parse error is reported as a failure that carries the success status, such
					// as 200, and the whole body.
					listener.onFailure(statusCode, response.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject response) {
				super.onFailure(statusCode, headers, e, response);
				// The body can be null here, so listeners must accept a null string.
				listener.onFailure(statusCode, response != null ? response.toString() : null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				listener.onFailure(statusCode, errorResponse.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onFailure(statusCode, responseString);
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}

		});
	}

	// ベースURLはシステムプロパティ applinknet.url で差し替え可能（既定はリリース）
	protected String getAbsoluteUrl(String relativeUrl) {
		// The property is read on every call, and the base must end in "/" because the relative
		// path has no leading slash.
		return System.getProperty("applinknet.url", RELEASE_BASE_URL) + relativeUrl;
	}

}
