package com.jalvirex.adf.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of one request (form fields; a value may also be a file part).
 */
public class Parameter {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void addParameter(String name, Object value) {
        values.put(name, value);
    }

    public Object getObject(String name) {
        return values.get(name);
    }

    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    public Iterator<String> keys() {
        return values.keySet().iterator();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
