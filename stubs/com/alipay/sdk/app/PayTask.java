// Stand-in for the Alipay SDK's PayTask (the served SDK waits for ever without the Alipay app): every payment
// answers "not paid" (resultStatus 6001, cancelled) unless a test has set the answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the result map every later payV2 returns (null: not paid). */
    public static void setAnswer(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return orCancelled(answer);
    }

    /** A copy of the answer set by a test, or else the "cancelled" answer (also AuthTask's). */
    static Map<String, String> orCancelled(Map<String, String> answer) {
        if (answer != null) return new HashMap<>(answer);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
