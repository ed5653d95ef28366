/*
 * Holds the outcome of one detection check read from JSON: a key, a name, a numeric success code
 * mapped to Status, and an optional list of error texts. parse fills the fields from a JSON
 * string, and toJson writes them back under the same keys, so each mirrors the other. If parsing
 * fails, the stack trace is printed and any fields already set are kept.
 */
package com.ss.union.game.sdk.core.debug.tools.detection.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetectItem {

    /**
     * These keys are shared by parse and toJson, so renaming one changes both reading and writing.
     */
    private final static String KEY_KEY = "key";
    private final static String KEY_NAME = "name";
    private final static String KEY_SUCCESSFUL = "successful";
    private final static String KEY_ERRORS = "errors";

    public String key;
    public String name;
    private Status status = Status.UN_DETECTION;
    /**
     * Stays null rather than empty when the input has no errors or an empty array.
     */
    private List<String> errors;

    /**
     * Package-private, so only code in this package (such as DetectResult.parse) creates items.
     */
    DetectItem() {
    }

    public Status getStatus() {
        return status;
    }

    public List<String> getErrors() {
        return errors;
    }

    void parse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            this.key = jsonObject.optString(KEY_KEY);
            this.name = jsonObject.optString(KEY_NAME);
            // A missing or non-numeric "successful" gives optInt 0, which maps to UN_DETECTION.
            this.status = Status.fromCode(jsonObject.optInt(KEY_SUCCESSFUL));
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_ERRORS);
            if (jsonArray != null && jsonArray.length() != 0) {
                errors = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    errors.add(jsonArray.optString(j));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(KEY_KEY, key);
            jsonObject.putOpt(KEY_NAME, name);
            // Writes the numeric code, so a PASS item writes 1 and fromCode(1) reads it back as
            // PASS.
            jsonObject.putOpt(KEY_SUCCESSFUL, getStatus().getCode());
            // A null or empty list leaves out the "errors" key, which parse reads back as null.
            if (errors != null && errors.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (String error : errors) {
                    jsonArray.put(error);
                }
                jsonObject.putOpt(KEY_ERRORS, jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public enum Status {
        UN_DETECTION(0), PASS(1), FAIL(2);
        final int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code other than 1 or 2, for example 0 or 5, falls to UN_DETECTION.
         */
        public static Status fromCode(int code) {
            switch (code) {
                case 1: {
                    return PASS;
                }
                case 2: {
                    return FAIL;
                }
                default:
                    return UN_DETECTION;
            }
        }
    }

}
