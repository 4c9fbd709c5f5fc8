package com.jalvirex.adf.core;

import java.util.Iterator;
import java.util.Map;

/**
 * The answer of one framework request: an error number and text, and rows read through a cursor
 * (next / reset) or by index.
 */
public interface Results {

    String getString(String key);

    Integer getInteger(String key);

    Double getDouble(String key);

    boolean getBoolean(String key);

    Object getObject(String key);

    boolean next();

    int size();

    Map<String, Object> getResult(int index);

    Iterator iterator();

    String errorMessage();

    int errorCode();

    void reset();
}
