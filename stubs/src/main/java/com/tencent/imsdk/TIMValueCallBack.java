// Stand-in for the Tencent IM SDK result callback, written from the app's calls.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T data);
}
