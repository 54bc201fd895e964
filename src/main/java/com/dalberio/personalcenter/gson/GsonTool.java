package com.dalberio.personalcenter.gson;

import com.google.gson.Gson;

/**
 * Parses json into a new instance of type with a fresh Gson.
 */
public class GsonTool {

    public static <T> T getPerson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
