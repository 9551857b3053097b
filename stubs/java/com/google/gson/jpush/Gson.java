// Stand-in for the copy of Gson that the JPush SDK bundles under com.google.gson.jpush: hands on
// to the real Gson.
package com.google.gson.jpush;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
