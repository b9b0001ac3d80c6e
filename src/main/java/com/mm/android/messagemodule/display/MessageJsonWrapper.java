/*
 * Reads the fields of a push message JSON payload, choosing key names and parsing rules by app
 * type: when the app provider reports type 1 the new format is used, otherwise the old one.
 * Instances are made only through MessageJsonBuilder, which parses the text, and every getter
 * first throws JSONException if no object is held. Most getters use opt methods, so a missing key
 * gives an empty string, 0 or false instead of an error. The exceptions are getCountries in the
 * old format and getMessageId and getTime in the new one.
 */
package com.mm.android.messagemodule.display;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mm.android.unifiedapimodule.ProviderFactory;

public class MessageJsonWrapper {

    private JSONObject json;
    /**
     * Fixed once per wrapper at construction, so a later change of app type does not affect an
     * existing instance.
     */
    private boolean useNewFormat;

    private MessageJsonWrapper(JSONObject json) {
        this.useNewFormat = ProviderFactory.getAppProvider().getAppType() == 1;
        this.json = json;
    }

    public JSONArray getCountries() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // The new format has no such array and returns null; the old format throws JSONException
        // when the fixed key is missing or is not an array.
        return useNewFormat ? null : json.getJSONArray("中国");
    }

    public String getId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("id");
    }

    public int getType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // Always 0 in the new format, whatever the payload holds.
        return useNewFormat ? 0 : json.optInt("type");
    }

    public String getMsgType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msgType");
    }

    public String getDeviceId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("did");
    }

    public String getChannelId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("cid");
    }

    public long getMessageId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // In the new format, messageID is read as text and parsed, so a missing key throws
        // JSONException and non-numeric text throws NumberFormatException. In the old format, id
        // is read as a number and is 0 if absent.
        return useNewFormat ?  Long.valueOf(json.getString("messageID")) : json.optLong("id");
    }

    public long getTime() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // The payload time is in seconds and is scaled to milliseconds, e.g. 5 becomes 5000; in
        // the new format it is a string, parsed the same way as in getMessageId.
        return useNewFormat ?  Long.valueOf(json.getString("time")) * 1000: json.optLong("time") * 1000;
    }

    public String getTitle() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("title");
    }

    public String getMessage() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("msg");
    }


    public String getDeviceName() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // The name key differs by format: dname in the new one, cname in the old.
        return useNewFormat ? json.optString("dname") : json.optString("cname");
    }


    public boolean isLinkage() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // The new format parses text, so only "true" in any letter case yields true; the old
        // format uses optBoolean, which gives false when the key is absent.
        return useNewFormat ? Boolean.valueOf(json.optString("linkage")) : json.optBoolean("linkage");
    }

    public String getApType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // Only the key's letter case differs between the formats, and it matters because JSON keys
        // are case-sensitive.
        return useNewFormat ? json.optString("apType") : json.optString("aptype");
    }


    public String getUsername() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("username");
    }

    public String getNickname() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("nickname");
    }

    public int getHandleResult() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optInt("handleResult");
    }

    public String getRegion() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("region");
    }

    public long getRecordId() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optLong("recordId");
    }

    public String getVideoUrl() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("videoUrl");
    }

    public String getPictureUrl() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("picUrl");
    }

    public String getAlarmType() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        return json.optString("alarmType");
    }

    /**
     * A payload without "notify" is shown as a notification.
     */
    public boolean shouldNotify() throws JSONException {
        if (json == null) {
            throw new JSONException("input is null");
        }
        // An explicit false value turns the notification off.
        return json.optBoolean("notify", true);
    }

    /**
     * True only when both the format's apType key and linkage are present; the values themselves
     * are not checked, so an empty string still passes.
     */
    public boolean hasRequiredFields() throws JSONException {
        boolean result = true;

        if (json == null) {
            throw new JSONException("input is null");
        }

        if (useNewFormat) {
            result = json.has("apType") && json.has("linkage");
        } else {
            result = json.has("aptype") && json.has("linkage");
        }

        return result;
    }

    /**
     * Parses the text once: a null string or malformed JSON throws JSONException, so a built
     * wrapper always holds an object.
     */
    public static class MessageJsonBuilder {
        private JSONObject json;

        public MessageJsonBuilder(String input) throws JSONException {
            if (input == null) {
                throw new JSONException("input is null");
            }
            json = new JSONObject(input);
        }

        /**
         * Each call makes a new wrapper over the same parsed object and reads the app type anew.
         */
        public MessageJsonWrapper build() {
            return new MessageJsonWrapper(json);
        }
    }
}
