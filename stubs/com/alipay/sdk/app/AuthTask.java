// Stand-in for the Alipay SDK's AuthTask (the served SDK waits for ever without the Alipay app): every sign-in
// answers "refused" (resultStatus 6001, cancelled) unless a test has set the answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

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
        return PayTask.orCancelled(answer);
    }
}
