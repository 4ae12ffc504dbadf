// Stand-in for the Tencent IM SDK manager, written from the app's calls: talks to the stand-in server's im/* API.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TIMManager {
    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NETWORK = 6012;

    private static final TIMManager instance = new TIMManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String serverUrl = "";
    private String userId;
    private String userSig;

    public static TIMManager getInstance() {
        return instance;
    }

    /** serverUrl is the stand-in server's base URL, ending with '/'. */
    public void init(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Messages and conversations live on the server only, so there is no local storage to prepare. */
    public void initStorage(String identifier) {
    }

    /** The identity is used at once, so calls made while the login is answered already carry it. */
    public void login(final String identifier, final String sig, final TIMValueCallBack<JSONObject> callBack) {
        userId = identifier;
        userSig = sig;
        call("POST", "im/login", signedBody(), JSONObject::new, new TIMValueCallBack<JSONObject>() {
            @Override
            public void onError(int code, String desc) {
                if (identifier.equals(userId)) logout();
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(JSONObject data) {
                callBack.onSuccess(data);
            }
        });
    }

    /**
     * Clears the stored identity locally at once, with no server request and no callback, whereas
     * the Tencent IM SDK's logout takes a callback that reports when the logout has finished.
     */
    public void logout() {
        userId = null;
        userSig = null;
    }

    public String getLoginUser() {
        return userId;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMValueCallBack<JSONObject> callBack) {
        JSONObject body = signedBody();
        put(body, "token", token.getToken());
        put(body, "businessId", token.getBusinessId());
        callSigned("POST", "im/pushToken", body, JSONObject::new, callBack);
    }

    /** Conversations of the logged-in user, newest first. */
    public void getConversationList(TIMValueCallBack<JSONArray> callBack) {
        callSigned("GET", "im/conversations?" + signedQuery(), null, JSONArray::new, callBack);
    }

    /** Messages between the logged-in user and peer, oldest first. */
    public void getMessages(String peer, TIMValueCallBack<JSONArray> callBack) {
        callSigned("GET", "im/messages?" + signedQuery() + "&peer=" + encode(peer), null, JSONArray::new, callBack);
    }

    public void sendMessage(String peer, String text, TIMValueCallBack<JSONObject> callBack) {
        JSONObject body = signedBody();
        put(body, "peer", peer);
        put(body, "text", text);
        callSigned("POST", "im/send", body, JSONObject::new, callBack);
    }

    /** Marks the peer's messages to the logged-in user read. */
    public void setReadMessage(String peer, TIMValueCallBack<JSONObject> callBack) {
        JSONObject body = signedBody();
        put(body, "peer", peer);
        callSigned("POST", "im/read", body, JSONObject::new, callBack);
    }

    private interface Parser<T> {
        T parse(String text) throws JSONException;
    }

    private JSONObject signedBody() {
        JSONObject body = new JSONObject();
        put(body, "userId", userId);
        put(body, "userSig", userSig);
        return body;
    }

    private String signedQuery() {
        return "userId=" + encode(userId) + "&userSig=" + encode(userSig);
    }

    private <T> void callSigned(String method, String path, JSONObject body, Parser<T> parser, TIMValueCallBack<T> callBack) {
        if (userId == null) {
            mainHandler.post(() -> callBack.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        call(method, path, body, parser, callBack);
    }

    private <T> void call(String method, String path, JSONObject body, Parser<T> parser, TIMValueCallBack<T> callBack) {
        final String url = serverUrl + path;
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    String desc = connection.getResponseMessage();
                    mainHandler.post(() -> callBack.onError(code, desc));
                    return;
                }
                T data = parser.parse(readAll(connection.getInputStream()));
                mainHandler.post(() -> callBack.onSuccess(data));
            } catch (IOException | JSONException e) {
                String desc = String.valueOf(e.getMessage());
                mainHandler.post(() -> callBack.onError(ERR_NETWORK, desc));
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
