// Stand-in for the Tencent IM SDK conversation type, written from the app's calls.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
