// Stand-in for Umeng push's IUmengRegisterCallback: told why registering failed (the stand-in's PushAgent never
// registers, so the library's onSuccess is left out).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onFailure(String errCode, String errDesc);
}
