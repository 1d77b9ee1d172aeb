/*
 * Parses an auth result map. resultStatus is copied directly, while result_code and auth_code are
 * pulled out of the '&'-separated key=value string stored under "result". A null map or a missing
 * "result" entry leaves the affected fields null.
 */
package com.torretec.yixin.alipay;

import java.util.Map;

public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each piece is split at its first '=', so a value may itself contain '='. Pieces without
        // '=' are skipped, unknown keys are ignored and a repeated key keeps its last value.
        for (String field : result.split("&")) {
            int eq = field.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = field.substring(eq + 1);
            // With removeBrackets, a value wrapped in double quotes loses them, so "abc" (quotes
            // included) becomes abc. The length check leaves a lone quote character unchanged.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            String key = field.substring(0, eq);
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
