/*
 * Stand-in (not the app): the in-memory store of the backend stand-in (see StandInServer and the
 * README). It loads a data folder of JSON files and keeps them in memory: each file holding an
 * array is a table of items (users.json, telegraphs.json, articles.json ...), each file holding an
 * object is a settings object (config.json). State changes (sessions, codes, comments, collections
 * ...) are applied to these tables and live as long as the server.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, JSONObject> objects = new HashMap<>();
    /** token -> uid of the logged-in users */
    final Map<String, String> sessions = new HashMap<>();
    /** phone -> the last verification code issued to it */
    final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The tables that the app's requests write: they start empty when the data folder has none. */
    private static final String[] WRITTEN = {"comments", "collections", "attentions", "follows", "feedback",
            "coupons", "reports", "banners", "keywords"};

    public Store(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("no data folder: " + dir);
        }
        for (File f : files) {
            if (!f.getName().endsWith(".json")) {
                continue;
            }
            String name = f.getName().substring(0, f.getName().length() - 5);
            Object o = JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (o instanceof JSONArray) {
                List<JSONObject> rows = new ArrayList<>();
                for (Object row : (JSONArray) o) {
                    rows.add((JSONObject) row);
                }
                tables.put(name, rows);
            } else if (o instanceof JSONObject) {
                objects.put(name, (JSONObject) o);
            }
        }
        for (String name : WRITTEN) {
            writable(name);
        }
    }

    /** The rows of a table; a table the data folder lacks is "no data". */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            throw ApiError.noData(name);
        }
        return rows;
    }

    /** A table that starts empty when the data folder has none (written by the app's requests). */
    public synchronized List<JSONObject> writable(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** A settings object of config.json (or of its own file). */
    public synchronized JSONObject object(String name) {
        JSONObject o = objects.get(name);
        if (o == null && objects.containsKey("config")) {
            o = objects.get("config").getJSONObject(name);
        }
        if (o == null) {
            throw ApiError.noData(name);
        }
        return o;
    }

    public synchronized JSONObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject row : table(table)) {
            if (value.equals(row.getString(key))) {
                return row;
            }
        }
        return null;
    }

    public JSONObject get(String table, String id) {
        JSONObject row = find(table, "id", id);
        if (row == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no " + table + " item " + id);
        }
        return row;
    }

    /** Rows whose field matches the value (equal, or one of the field's list or comma-separated values). */
    public synchronized List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (matches(row, field, value)) {
                out.add(row);
            }
        }
        return out;
    }

    static boolean matches(JSONObject row, String field, String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        Object v = row.get(field);
        if (v instanceof List) {
            for (Object e : (List<?>) v) {
                if (value.equals(idOf(e))) {
                    return true;
                }
            }
            return false;
        }
        if (v == null) {
            return false;
        }
        for (String part : String.valueOf(v).split(",")) {
            if (value.equals(part.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A list element as an id: an object's "id", else the value itself. */
    static String idOf(Object e) {
        return e instanceof JSONObject ? ((JSONObject) e).getString("id") : String.valueOf(e);
    }

    /** Rows sorted newest first by their time field. */
    static List<JSONObject> newestFirst(List<JSONObject> rows, final String timeKey) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(timeKey), a.getLongValue(timeKey));
            }
        });
        return out;
    }

    public synchronized long nextId(String table) {
        long max = 0;
        for (JSONObject row : writable(table)) {
            max = Math.max(max, row.getLongValue("id"));
        }
        return max + 1;
    }

    public synchronized void insert(String table, JSONObject row) {
        writable(table).add(row);
    }

    public synchronized boolean remove(String table, JSONObject row) {
        return writable(table).remove(row);
    }

    public synchronized String issueCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    /** The code last issued to the phone (a test reads it as a person reads the SMS). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}
