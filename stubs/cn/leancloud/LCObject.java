/*
 * Stand-in for the cloud-store SDK's object, LCObject. One object of
 * a class: its values, its id, and a save that writes it to the stand-in store on this device
 * (see LeanCloud). Saving gives a new object an id and stamps createdAt and updatedAt.
 */
package cn.leancloud;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class LCObject {

    final String className;
    private String objectId = "";
    final Map<String, Object> values = new HashMap<>();
    private final Map<String, Integer> increments = new HashMap<>();

    public LCObject(String className) {
        this.className = className;
    }

    public boolean getBoolean(String key) {
        Object v = values.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public Date getDate(String key) {
        Object v = values.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    /** A pointer to another object, read from the store. */
    public LCObject getLCObject(String key) {
        Object v = values.get(key);
        if (v instanceof LCObject) {
            LCObject pointer = (LCObject) v;
            // Reads the pointed object again from the local store, falling back to the bare
            // pointer when it is not stored. The SDK returns the pointer as held, without fetching
            // it.
            LCObject stored = load(pointer.className, pointer.objectId);
            return stored == null ? pointer : stored;
        }
        return null;
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    /** Empty until the object is saved. */
    public String getObjectId() {
        return objectId;
    }

    /** By one, applied to the stored value on save. */
    public void increment(String key) {
        Integer pending = increments.get(key);
        increments.put(key, pending == null ? 1 : pending + 1);
        values.put(key, getInt(key) + 1);
    }

    public void put(String key, Object value) {
        values.put(key, value);
        increments.remove(key);
    }

    public void setObjectId(String id) {
        objectId = id == null ? "" : id;
    }

    /**
     * The save writes to a SharedPreferences table on this device, not to the cloud store, as the
     * SDK's save does.
     */
    public Observable<LCObject> saveInBackground() {
        return LeanCloud.answer(new Callable<LCObject>() {
            @Override
            public LCObject call() throws Exception {
                save();
                return LCObject.this;
            }
        });
    }

    private synchronized void save() throws JSONException {
        Date now = new Date();
        LCObject stored = objectId.isEmpty() ? null : load(className, objectId);
        if (stored == null) {
            if (objectId.isEmpty()) {
                // A new object gets its id here, 24 hex characters cut from a random UUID, where
                // the SDK takes the id from the server.
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            }
            values.put("createdAt", now);
        } else {
            for (Map.Entry<String, Integer> e : increments.entrySet()) {
                values.put(e.getKey(), stored.getInt(e.getKey()) + e.getValue());
            }
            for (Map.Entry<String, Object> e : stored.values.entrySet()) {
                if (!values.containsKey(e.getKey())) values.put(e.getKey(), e.getValue());
            }
        }
        increments.clear();
        values.put("updatedAt", now);
        LeanCloud.table(className).edit().putString(objectId, toJson().toString()).apply();
    }

    static LCObject load(String className, String objectId) {
        String json = LeanCloud.table(className).getString(objectId, null);
        if (json == null) return null;
        try {
            LCObject object = new LCObject(className);
            object.objectId = objectId;
            JSONObject data = new JSONObject(json);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                object.values.put(key, decode(data.get(key)));
            }
            return object;
        } catch (JSONException e) {
            return null;
        }
    }

    static Iterable<String> ids(String className) {
        SharedPreferences table = LeanCloud.table(className);
        return table.getAll().keySet();
    }

    /** A value as filters see it: objectId included. */
    Object value(String key) {
        return "objectId".equals(key) ? objectId : values.get(key);
    }

    private JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            data.put(e.getKey(), encode(e.getValue()));
        }
        return data;
    }

    private static Object encode(Object value) throws JSONException {
        if (value instanceof Date) {
            return new JSONObject().put("__type", "Date").put("time", ((Date) value).getTime());
        }
        if (value instanceof LCObject) {
            LCObject pointer = (LCObject) value;
            return new JSONObject().put("__type", "Pointer")
                    .put("className", pointer.className).put("objectId", pointer.objectId);
        }
        return value == null ? JSONObject.NULL : value;
    }

    private static Object decode(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject typed = (JSONObject) value;
            if ("Date".equals(typed.optString("__type"))) {
                return new Date(typed.getLong("time"));
            }
            if ("Pointer".equals(typed.optString("__type"))) {
                LCObject pointer = new LCObject(typed.getString("className"));
                pointer.objectId = typed.getString("objectId");
                return pointer;
            }
        }
        return value == JSONObject.NULL ? null : value;
    }
}
