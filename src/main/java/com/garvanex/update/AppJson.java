/*
 * Copies each top-level key of the parsed info into this object, so it reads like the store's
 * JSON. A null info yields an empty object, and malformed info is logged under the UpdateHelper
 * tag and also yields an empty object.
 */
package com.garvanex.update;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app information that the store reports as a JSON string; empty when the string is missing or not JSON.
 */
public class AppJson extends JSONObject {
    public AppJson(String info) {
        try {
            JSONObject json = new JSONObject(info == null ? "{}" : info);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, json.get(key));
            }
        } catch (JSONException e) {
            Log.e("UpdateHelper", "bad app info: " + info);
        }
    }
}
