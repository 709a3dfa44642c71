package jp.co.tordalix.app.link.net;

import com.loopj.android.http.RequestParams;

/**
 * AppLinkNet API リクエストパラメータ
 *
 */
public class AppLinkNetRequestParams extends RequestParams {
}
