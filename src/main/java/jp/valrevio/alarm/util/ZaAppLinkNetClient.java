package jp.valrevio.alarm.util;

import jp.co.tordalix.app.link.net.AppLinkNetClient;

/**
 * The app's one AppLinkNet ("recommended apps") client, shared by every slide-menu screen.
 */
public class ZaAppLinkNetClient extends AppLinkNetClient {
    /**
     * Created when the class loads, so every caller gets this one instance.
     */
    private static final ZaAppLinkNetClient sClient = new ZaAppLinkNetClient();

    public static ZaAppLinkNetClient sharedClient() {
        return sClient;
    }
}
