// Stand-in for the Zhima face verification mobile SDK's callback
// (com.zmxy.android.phone.sdk.interfaces.ICallback), which no registry serves. Written from the
// app's calls, under the name they call: a receives the certification's answer.
package com.zmxy.android.phone.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    void a(Map<String, String> result);
}
