/*
 * Builds a fresh ZeroAPIAdapter from the injected AppSettings on every get() and sets the OAuth
 * consumer key and secret on it before returning, so callers receive a ZeroAPI already given its
 * consumer credentials.
 */
package jp.valrevio.alarm.config;

import com.google.inject.Provider;

import javax.inject.Inject;

import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.alarm.model.impl.ZeroAPIAdapter;

public class ZeroAPIProvider implements Provider<ZeroAPI> {

    @Inject
    private AppSettings mAppSettings;

    @Override
    public ZeroAPI get() {
        ZeroAPI api = new ZeroAPIAdapter(mAppSettings);
        api.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        return api;
    }
}
