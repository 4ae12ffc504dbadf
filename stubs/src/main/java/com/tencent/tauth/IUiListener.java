// Stand-in for the QQ open SDK (com.tencent.tauth), written from the app's calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
