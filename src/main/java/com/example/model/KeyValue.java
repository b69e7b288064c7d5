package com.example.model;

/**
 * Pair fixed at construction; there are no setters.
 */
public class KeyValue {

    private String key;
    private String value;

    public KeyValue(String name, String value2) {
        key = name;
        value = value2;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
