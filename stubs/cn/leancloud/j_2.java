/*
 * Stand-in for the cloud-store SDK's object (kept under the name the code imports). One object of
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

public class j_2 {

    final String className;
    private String objectId = "";
    final Map<String, Object> values = new HashMap<>();
    private final Map<String, Integer> increments = new HashMap<>();

    public j_2(String className) {
        this.className = className;
    }

    /** getBoolean */
    public boolean k(String key) {
        Object v = values.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    /** getDate */
    public Date m(String key) {
        Object v = values.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    /** getInt */
    public int n(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** getLong */
    public long p(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    /** getObject: a pointer to another object, read from the store */
    public j_2 o(String key) {
        Object v = values.get(key);
        if (v instanceof j_2) {
            j_2 pointer = (j_2) v;
            j_2 stored = load(pointer.className, pointer.objectId);
            return stored == null ? pointer : stored;
        }
        return null;
    }

    /** getString */
    public String u(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    /** getObjectId: empty until the object is saved */
    public String q() {
        return objectId;
    }

    /** increment by one, applied to the stored value on save */
    public void x(String key) {
        Integer pending = increments.get(key);
        increments.put(key, pending == null ? 1 : pending + 1);
        values.put(key, n(key) + 1);
    }

    /** put */
    public void I(String key, Object value) {
        values.put(key, value);
        increments.remove(key);
    }

    /** setObjectId */
    public void U(String id) {
        objectId = id == null ? "" : id;
    }

    /** save */
    public Observable<j_2> P() {
        return LeanCloud.answer(new Callable<j_2>() {
            @Override
            public j_2 call() throws Exception {
                save();
                return j_2.this;
            }
        });
    }

    private synchronized void save() throws JSONException {
        Date now = new Date();
        j_2 stored = objectId.isEmpty() ? null : load(className, objectId);
        if (stored == null) {
            if (objectId.isEmpty()) {
                objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            }
            values.put("createdAt", now);
        } else {
            for (Map.Entry<String, Integer> e : increments.entrySet()) {
                values.put(e.getKey(), stored.n(e.getKey()) + e.getValue());
            }
            for (Map.Entry<String, Object> e : stored.values.entrySet()) {
                if (!values.containsKey(e.getKey())) values.put(e.getKey(), e.getValue());
            }
        }
        increments.clear();
        values.put("updatedAt", now);
        LeanCloud.table(className).edit().putString(objectId, toJson().toString()).apply();
    }

    static j_2 load(String className, String objectId) {
        String json = LeanCloud.table(className).getString(objectId, null);
        if (json == null) return null;
        try {
            j_2 object = new j_2(className);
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
        if (value instanceof j_2) {
            j_2 pointer = (j_2) value;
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
                j_2 pointer = new j_2(typed.getString("className"));
                pointer.objectId = typed.getString("objectId");
                return pointer;
            }
        }
        return value == JSONObject.NULL ? null : value;
    }
}
