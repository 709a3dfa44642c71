/*
 * Wraps a remote REST service for an Android app: each public method builds a parameter set, sends
 * one asynchronous GET or POST through the shared OAuth-signing client, and turns the library's
 * callbacks into calls on a listener the caller supplies. JSON bodies become model objects (User,
 * Product, LockStatus, InitData) through their generated parsers, while the download and help
 * calls take raw bytes and text. Hosts come from getAbsoluteUrl and getResAbsoluteUrl, which read
 * isDebug and optional system properties each time a request is built, and most calls attach
 * mAppVersion as the version parameter. The configuration setters therefore must run before the
 * requests they are meant to affect.
 */
package jp.valrevio.api;

import com.loopj.android.http.DataAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.valrevio.api.internal.OAuthAsyncHttpClient;
import jp.valrevio.api.listener.OnCheckLockStatusListener;
import jp.valrevio.api.listener.OnCheckMessageListener;
import jp.valrevio.api.listener.OnCreateUserListener;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.listener.OnGetHelpListener;
import jp.valrevio.api.listener.OnGetInAppProductsListener;
import jp.valrevio.api.listener.OnGetInitDataListener;
import jp.valrevio.api.listener.OnRegisterGcmListener;
import jp.valrevio.api.listener.OnShowUserListener;
import jp.valrevio.api.listener.OnUnlockProductListener;
import jp.valrevio.api.listener.OnUnregisterGcmListener;
import jp.valrevio.api.listener.OnVerifySignatureListener;
import jp.valrevio.api.model.InitData;
import jp.valrevio.api.model.InitDataGen;
import jp.valrevio.api.model.LockStatus;
import jp.valrevio.api.model.LockStatusGen;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.ProductGen;
import jp.valrevio.api.model.User;
import jp.valrevio.api.model.UserGen;

import net.vvakame.util.jsonpullparser.JsonFormatException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZeroAPIClient {
	/**
	 * Every base URL ends in '/' because the relative paths passed to the URL builders start
	 * without one, so the release base followed by "products/unlock" forms a complete URL.
	 */
	private static final String RELEASE_BASE_URL = "https://api.sample-vendor.example/";
	private static final String RELEASE_RES_BASE_URL = "https://res.sample-vendor.example/";
    private static final String DEBUG_BASE_URL = "https://staging.api.sample-vendor.example/";
    private static final String DEBUG_RES_BASE_URL = "https://staging.res.sample-vendor.example/";

	private static final String TAG = "ZeroAPIClient";
	/**
	 * Form keys sent with requests; renaming one changes the wire parameter for every method below
	 * that uses it.
	 */
	private static final String USER_ID = "user_id";
	private static final String KEY = "key";
	private static final String VERSION = "version";
	private static final String SIGNATURE = "signature";
	private static final String DATA = "data";
	private static final String REGISTRATION_ID = "registration_id";
    private static final String AMAZON_ID = "amazon_id";
    private static final String ITEM_TYPE = "item_type";
    private static final String SKU = "sku";
    private static final String PURCHASE_TOKEN = "purchase_token";
    private static final String RVS_PRODUCTION_MODE = "rvs_production_mode";

    /**
     * This field is static, so one client and its OAuth consumer are shared by every instance of
     * this class; setOAuthConsumer on any instance changes the signing of requests made through
     * all of them.
     */
    protected static OAuthAsyncHttpClient client = new OAuthAsyncHttpClient();
    /**
     * Most requests send this as the version parameter; it stays 0, sent as "0", until
     * setAppVersion is called.
     */
    private int mAppVersion = 0;
    /**
     * The URL builders read this each time a request is created, so changing it affects only
     * requests started afterwards.
     */
    private boolean isDebug = false;

    /**
     * Delegates to the static client, so the credentials apply to all instances and to every
     * request issued after this call.
     */
    public void setOAuthConsumer(String clientId, String clientSecret) {
        client.setOAuthConsumer(clientId, clientSecret);
    }

    public void setIsDebug(boolean debug) {
        this.isDebug = debug;
    }

    /**
     * Creates a user by POSTing to "users" with only the version parameter; the "user" object in
     * the response becomes a User for the listener.
     */
    public void createUser(final OnCreateUserListener listener) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		// The request runs asynchronously; this method returns before any listener callback fires.
		client.post(getAbsoluteUrl("users"), params,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						// If the body lacks "user" or cannot be parsed into a User, the listener
						// gets onFailure with the body.
						try {
							User user = UserGen.get(jsonObj.get("user")
									.toString());
							
							listener.onSuccess(user);
						} catch (JSONException | IOException | JsonFormatException e) {
							listener.onFailure(statusCode, jsonObj.toString());
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						// jsonObj may be null on this path, and then the listener receives a null
						// body instead of a NullPointerException from toString.
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						// A failure whose body parsed as a JSON array is passed on as that array's
						// JSON text.
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// A failure body that did not parse as JSON arrives as raw text and is
						// forwarded unchanged.
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        // The library calls this after whichever success or failure callback ran,
                        // so it marks the end of the request whatever the outcome.
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * Fetches one user with a GET to users/<userId>; userId is joined into the path exactly as
	 * given, with no encoding done here.
	 */
	public void showUser(final OnShowUserListener listener, String userId) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		client.get(getAbsoluteUrl("users/" + userId), params,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						try {
							// Parses the same way as createUser: the nested "user" value is turned
							// back into JSON text for UserGen, and a missing key or a bad format
							// becomes onFailure carrying the whole body.
							User user = UserGen.get(jsonObj.get("user")
									.toString());
							
							listener.onSuccess(user);
						} catch (JSONException | IOException | JsonFormatException e) {
							listener.onFailure(statusCode, jsonObj.toString());
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * Asks the messages endpoint for a URL; the version sent here is the caller's argument, not
	 * mAppVersion, so setAppVersion has no effect on this call.
	 */
	public void checkMessage(final OnCheckMessageListener listener,
			String userId, int version) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(USER_ID, userId);
		params.put(VERSION, String.valueOf(version));
		client.get(getAbsoluteUrl("messages"), params,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						// A response without a string "url" field is reported through onFailure.
						try {
							String url = jsonObj.getString("url");
							// Only the "url" string reaches the listener; any other fields in the
							// response are dropped.
							listener.onSuccess(url);
						} catch (JSONException e) {
							listener.onFailure(statusCode, jsonObj.toString());
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * GET products/check_lock_status with version, user and key, whose result is a LockStatus.
	 */
	public void checkLockStatus(final OnCheckLockStatusListener listener,
			String userId, String key) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		params.put(USER_ID, userId);
		params.put(KEY, key);
		client.get(getAbsoluteUrl("products/check_lock_status"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						try {
							// The whole response object, not a nested field, is handed to
							// LockStatusGen, so the LockStatus fields must sit at the top level of
							// the body.
							LockStatus lock_status = LockStatusGen.get(jsonObj
									.toString());
							listener.onSuccess(lock_status);
						} catch (IOException e) {
						} catch (JsonFormatException e) {
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * POST products/unlock with version, user and key; a success body must carry both a "user" and
	 * a "product" object, which are parsed and delivered together.
	 */
	public void unlockProduct(final OnUnlockProductListener listener,
			String userId, String key) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		params.put(USER_ID, userId);
		params.put(KEY, key);
		client.post(getAbsoluteUrl("products/unlock"), params,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						try {
							User user = UserGen.get(jsonObj.get("user")
									.toString());
							// The listener hears nothing until both parses have succeeded, since
							// onSuccess is called only after the Product has been built.
							Product product = ProductGen.get(jsonObj.get(
									"product").toString());
							
							listener.onSuccess(user, product);
						} catch (JSONException e) {
						} catch (IOException e) {
						} catch (JsonFormatException e) {
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						// A 403 is not reported as a failure: its JSON body is expected to hold
						// the same "user" and "product" pair, which goes to onEnoughPoint. Any
						// other status, for example 500 with a JSON object body, goes to
						// onFailure.
						if (statusCode == 403) {
							try {
								User user = UserGen.get(jsonObj.get("user")
										.toString());
								Product product = ProductGen.get(jsonObj.get(
										"product").toString());
								
								listener.onEnoughPoint(user, product);
							} catch (JSONException e) {
							} catch (IOException e) {
							} catch (JsonFormatException e) {
							}
						} else {
							listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * Fetches product content from the resource host rather than the API host, using the same
	 * version, user and key parameters as unlockProduct.
	 */
	public void downloadProduct(final OnDownloadProductListener listener,
			String userId, String key) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		params.put(USER_ID, userId);
		params.put(KEY, key);
		client.get(getResAbsoluteUrl("products/download"), params,
				new DataAsyncHttpResponseHandler() {
					@Override
					public void onStart() {
                        // Unlike the JSON handlers, this one runs the superclass onStart first and
                        // notifies the listener after it.
                        super.onStart();
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] binaryData) {
						// The listener gets a stream over bytes already in memory, so reading it
						// does no further network I/O.
						ByteArrayInputStream is = new ByteArrayInputStream(binaryData);
						listener.onSuccess(is);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						// The error body is decoded with the platform default charset, and a null
						// body is forwarded as null.
						String responseString = binaryData != null ? new String(binaryData) : null;
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * GET products/in_app_products; the success body must be a top-level JSON array, because this
	 * handler overrides only the array form of onSuccess.
	 */
	public void getInAppProducts(final OnGetInAppProductsListener listener) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		client.get(getAbsoluteUrl("products/in_app_products"), params,
				new JsonHttpResponseHandler() {
					
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray jsonArr) {
						super.onSuccess(statusCode, headers, jsonArr);
						try {
							// The products keep the array's order: a three-element array yields a
							// three-item list, and an empty array yields an empty list passed to
							// onSuccess.
							List<Product> products = new ArrayList<Product>();
							for (int i = 0; i < jsonArr.length(); i++) {
								// Each element is read back as text with getString, and ProductGen
								// parses that text into a Product.
								Product product = ProductGen.get(jsonArr
										.getString(i));
								
								products.add(product);
							}
							listener.onSuccess(products);
						} catch (JSONException e) {
						} catch (IOException e) {
						} catch (JsonFormatException e) {
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * POSTs an Amazon purchase for receipt checking with no version parameter. The production flag
	 * is sent as the string "True" or "False", so changing that spelling changes what the endpoint
	 * receives.
	 */
	public void verifyAmazonSignature(final OnVerifySignatureListener listener,
                                      String userId, String amazonId, String sku, String itemType,
                                      String purchaseToken, boolean isProduction) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(USER_ID, userId);
        params.put(AMAZON_ID, amazonId);
        params.put(SKU, sku);
        params.put(ITEM_TYPE, itemType);
        params.put(PURCHASE_TOKEN, purchaseToken);
        params.put(RVS_PRODUCTION_MODE, isProduction ? "True" : "False");
		// Shares the OnVerifySignatureListener contract with verifySignature, so both deliver a
		// User on success.
		client.post(getAbsoluteUrl("users/verify_receipt_amazon"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						try {
							User user = UserGen.get(jsonObj.get("user")
									.toString());
							
							listener.onSuccess(user);
						} catch (JSONException e) {
						} catch (IOException e) {
						} catch (JsonFormatException e) {
						}						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}	
	
	/**
	 * POST users/verify_signature sending the purchase data and its signature along with version,
	 * user and key; the "user" object in a successful response is parsed and delivered.
	 */
	public void verifySignature(final OnVerifySignatureListener listener,
			String userId, String key, String signature, String data) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		params.put(USER_ID, userId);
		params.put(KEY, key);
		params.put(SIGNATURE, signature);
		params.put(DATA, data);
		client.post(getAbsoluteUrl("users/verify_signature"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						try {
							User user = UserGen.get(jsonObj.get("user")
									.toString());
							
							listener.onSuccess(user);
						} catch (JSONException e) {
						} catch (IOException e) {
						} catch (JsonFormatException e) {
						}						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * Fetches help content as plain text; TextHttpResponseHandler decodes the body, so no JSON
	 * parsing is involved.
	 */
	public void getHelp(final OnGetHelpListener listener) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		client.get(getAbsoluteUrl("apps/help"), params,
				new TextHttpResponseHandler() {
					
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// The text is forwarded unchanged, including when it is empty.
						listener.onSuccess(responseString);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						// The byte body is decoded with the platform default charset before being
						// reported, here alone: super would report it again through the String
						// overload.
						String body = responseBody != null ? new String(responseBody) : null;
						listener.onFailure(statusCode, body);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A failure body already decoded to text is forwarded as is.
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * Registers a push registration id for the user. The content of the success body is ignored,
	 * and onSuccess is reached only when that body parses as a JSON object, the only success form
	 * handled here.
	 */
	public void registerGcm(final OnRegisterGcmListener listener,
			String userId, String registrationId) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		params.put(USER_ID, userId);
		params.put(REGISTRATION_ID, registrationId);
		client.post(getAbsoluteUrl("users/register_gcm"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						// The listener gets no data, only the signal that registration succeeded.
						listener.onSuccess();						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}
	
	/**
	 * Counterpart of registerGcm that sends only version and user; it likewise ignores the success
	 * body and handles only a JSON object response.
	 */
	public void unregisterGcm(final OnUnregisterGcmListener listener, String userId) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		params.put(USER_ID, userId);
		client.post(getAbsoluteUrl("users/unregister_gcm"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						listener.onSuccess();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
				});
	}
	
	/**
	 * GET apps/init for the user, whose whole response object becomes InitData.
	 */
	public void getInitData(final OnGetInitDataListener listener, String userId) {
		ZeroAPIRequestParams params = new ZeroAPIRequestParams();
		params.put(VERSION, String.valueOf(mAppVersion));
		params.put(USER_ID, userId);
		client.get(getAbsoluteUrl("apps/init"), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						listener.onStart();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj) {
						super.onSuccess(statusCode, headers, jsonObj);
						try {
							// As with LockStatus, the full body goes to InitDataGen, so its fields
							// are read from the top level of the response.
							InitData initData = InitDataGen.get(jsonObj.toString());
							listener.onSuccess(initData);
						} catch (IOException e) {
						} catch (JsonFormatException e) {
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject jsonObj) {
						super.onFailure(statusCode, headers, throwable, jsonObj);
						listener.onFailure(statusCode, jsonObj != null ? jsonObj.toString() : null);
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONArray jsonArr) {
						super.onFailure(statusCode, headers, throwable,
								jsonArr);
						listener.onFailure(statusCode, jsonArr.toString());
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						listener.onFailure(statusCode, responseString);
					}

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                });
	}

    /**
     * Stores the version for later requests; a request already built keeps the value it read when
     * it was created.
     */
    public void setAppVersion(int appVersion) {
        mAppVersion = appVersion;
    }

    /**
     * Builds the API URL from the system property zeroapi.api.url, else the host chosen by isDebug;
     * for example "users" becomes the release base followed by "users" when isDebug is false.
     */
    protected String getAbsoluteUrl(String relativeUrl) {
        // When set, the property replaces both hosts regardless of isDebug. relativeUrl is
        // appended with no separator, so the property value needs a trailing '/', or it joins
        // straight onto a path such as "users".
        return System.getProperty("zeroapi.api.url", isDebug ? DEBUG_BASE_URL : RELEASE_BASE_URL) + relativeUrl;
    }

    /** Returns absolute URL for resource (system property zeroapi.res.url, else the isDebug host) */
    private String getResAbsoluteUrl(String relativeUrl) {
        // Only downloadProduct calls this; its own system property lets the resource host be
        // redirected apart from the API host.
        return System.getProperty("zeroapi.res.url", isDebug ? DEBUG_RES_BASE_URL : RELEASE_RES_BASE_URL) + relativeUrl;
    }
}
