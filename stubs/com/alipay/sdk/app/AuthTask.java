// Stand-in for the Alipay SDK's AuthTask (the served SDK waits for ever without the Alipay app): every sign-in
// answers "refused" (resultStatus 6001, cancelled) unless a test has set the answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    /** For tests only: the result map every later authV2 returns (null: refused). */
    public static void setAnswer(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        if (answer != null) return new HashMap<>(answer);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
