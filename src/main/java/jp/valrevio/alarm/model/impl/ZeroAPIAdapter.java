/*
 * Wraps the ZeroAPIClient calls so callers never pass a user id. Each public method builds a
 * RequireUserAPI whose request runs the client's user-id overload, and requestAPI supplies the id.
 * If AppSettings already holds an id, it is used at once. Otherwise createUser runs first, the new
 * id is saved to AppSettings and Tapjoy, and the pending request then proceeds. AppSettings is the
 * shared state: it is read for the user id and version code, and written with new ids, unlocked
 * product keys and the user from init data.
 */
package jp.valrevio.alarm.model.impl;

import com.tapjoy.Tapjoy;

import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.ZeroAPI;
import jp.valrevio.api.ZeroAPIClient;
import jp.valrevio.api.listener.OnCheckLockStatusListener;
import jp.valrevio.api.listener.OnCheckMessageListener;
import jp.valrevio.api.listener.OnCreateUserListener;
import jp.valrevio.api.listener.OnDownloadProductListener;
import jp.valrevio.api.listener.OnGetInitDataListener;
import jp.valrevio.api.listener.OnRegisterGcmListener;
import jp.valrevio.api.listener.OnUnlockProductListener;
import jp.valrevio.api.listener.OnUnregisterGcmListener;
import jp.valrevio.api.listener.OnVerifySignatureListener;
import jp.valrevio.api.listener.ZeroAPIListener;
import jp.valrevio.api.model.InitData;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

public class ZeroAPIAdapter extends ZeroAPIClient implements ZeroAPI {
    /**
     * Pairs a deferred call with the caller's listener. request receives the resolved user id, and
     * getListener lets requestAPI report createUser's start and failure to the same listener the
     * final call will use.
     */
    public interface RequireUserAPI {
        void request(String userId);
        ZeroAPIListener getListener();
    }

    /**
     * Source of the user id and app version code, and the store for ids, product keys and user
     * data returned by the server.
     */
    private AppSettings mAppSettings;

    /**
     * Sets up the client before any request: debug off and the version code from settings. It
     * dereferences appSettings here, so it must not be null.
     */
    public ZeroAPIAdapter(AppSettings appSettings) {
        this.mAppSettings = appSettings;
        setIsDebug(false);
        setAppVersion(mAppSettings.getAppVersionCode());
    }

    /**
     * Runs api at once with the stored user id when one exists. Otherwise the request waits on
     * createUser and runs from its success callback.
     */
    private void requestAPI(final RequireUserAPI api) {
        if (mAppSettings.getUserId() != null) {
            api.request(mAppSettings.getUserId());
        } else {
            createUser(new OnCreateUserListener() {
                @Override
                public void onStart() {
                    // The caller sees user creation and the real call as one operation, so
                    // createUser's start is reported as the caller's start.
                    api.getListener().onStart();
                }

                @Override
                public void onFailure(int status, String text) {
                    api.getListener().onFailure(status, text);
                    // No follow-up request runs after a failure, so onFinish is sent here. Without
                    // it the caller would never learn the operation ended.
                    api.getListener().onFinish();
                }

                @Override
                public void onSuccess(User data) {
                    // The id is saved before the request so later calls take the direct branch
                    // instead of creating another user.
                    mAppSettings.setUserId(data.getId());
                    Tapjoy.setUserID(data.getId());
                    api.request(data.getId());
                }

                // Left empty because the caller's onFinish must come from the real request, not
                // from user creation.
                @Override
                public void onFinish() {
                }
            });
        }
    }

    @Override
    public void checkMessage(final OnCheckMessageListener listener) {
        requestAPI(new RequireUserAPI() {
            @Override
            public void request(String userId) {
                // Resolves to the inherited overload that takes an explicit user id, not back to
                // this method. The version code is re-read from settings on each call.
                checkMessage(listener, userId, mAppSettings.getAppVersionCode());
            }

            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }
        });
    }

    @Override
    public void checkLockStatus(final OnCheckLockStatusListener listener, final String key) {
        requestAPI(new RequireUserAPI() {
            @Override
            public void request(String userId) {
                checkLockStatus(listener, userId, key);
            }

            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }
        });
    }

    @Override
    public void unlockProduct(final OnUnlockProductListener listener, final String key) {
        requestAPI(new RequireUserAPI() {
            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }

            @Override
            public void request(String userId) {
                // The caller's listener is wrapped rather than passed through, so the unlocked key
                // can be recorded before success is forwarded. Start, failure and finish pass
                // straight through.
                unlockProduct(new OnUnlockProductListener() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onFailure(int status, String text) {
                        listener.onFailure(status, text);
                    }

                    @Override
                    public void onSuccess(User user, Product data) {
                        // Storing first means code reacting to onSuccess already finds the key in
                        // settings.
                        mAppSettings.addProductKey(data.getKey());
                        listener.onSuccess(user, data);
                    }

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                }, userId, key);
            }
        });
    }

    @Override
    public void downloadProduct(final OnDownloadProductListener listener, final String key) {
        requestAPI(new RequireUserAPI() {
            @Override
            public void request(String userId) {
                downloadProduct(listener, userId, key);
            }

            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }
        });
    }

    @Override
    public void verifySignature(final OnVerifySignatureListener listener, final String key, final String signature, final String data) {
        requestAPI(new RequireUserAPI() {
            @Override
            public void request(String userId) {
                verifySignature(listener, userId, key, signature, data);
            }

            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }
        });
    }

    @Override
    public void registerGcm(final OnRegisterGcmListener listener, final String registrationId) {
        requestAPI(new RequireUserAPI() {
            @Override
            public void request(String userId) {
                registerGcm(listener, userId, registrationId);
            }

            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }
        });
    }

    @Override
    public void unregisterGcm(final OnUnregisterGcmListener listener) {
        requestAPI(new RequireUserAPI() {
            @Override
            public void request(String userId) {
                unregisterGcm(listener, userId);
            }

            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }
        });
    }

    @Override
    public void getInitData(final OnGetInitDataListener listener) {
        requestAPI(new RequireUserAPI() {
            @Override
            public void request(String userId) {
                // Wrapped like unlockProduct so the user in the returned init data replaces the
                // saved one before the caller's onSuccess runs.
                getInitData(new OnGetInitDataListener() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onSuccess(InitData data) {
                        mAppSettings.saveUser(data.getUser());
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onFailure(int status, String text) {
                        listener.onFailure(status, text);
                    }

                    @Override
                    public void onFinish() {
                        listener.onFinish();
                    }
                }, userId);
            }

            @Override
            public ZeroAPIListener getListener() {
                return listener;
            }
        });
    }
}
