package jp.valrevio.api;

import com.loopj.android.http.RequestParams;

/**
 * ZEROAP API リクエストパラメータ
 */
public class ZeroAPIRequestParams extends RequestParams {
}
