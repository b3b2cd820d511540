/*
 * Collects one parsed vCard property: its group, its parameters mapped by name to collections of
 * values, a list of string values and optional raw bytes. reset clears the group, the parameters
 * and the values so one instance can be reused for the next property, but it leaves rawBytes as it
 * is.
 */
package com.jallaren.androidbackup.contact.vcard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

class VCardProperty {
    String group;

    Map parameters;

    List valueList;

    byte[] rawBytes;

    public VCardProperty() {
        parameters = new HashMap();
        valueList = new ArrayList();
        
        reset();
    }

    public void reset() {
        group = null;

        parameters.clear();
        valueList.clear();
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void addParameter(String paramName, String paramValue) {
        Collection values;
        // The first time a name appears it gets a new collection. "TYPE" gets a HashSet, so adding
        // HOME twice stores it once, while every other name gets an ArrayList that keeps order and
        // duplicates.
        if (!parameters.containsKey(paramName)) {
            Collection collection = null;
            if (paramName.equals("TYPE")) {
                collection = new HashSet();
            } else {
                collection = new ArrayList();
            }

            parameters.put(paramName, collection);
            values = collection;
        } else {
            values = (Collection)parameters.get(paramName);
        }

        values.add(paramValue);
    }

    /**
     * Sets the raw byte array of a given property.
     */
    public void setRawBytes(byte[] bytes) {
        this.rawBytes = bytes;
    }

    public void addValue(String value) {
        valueList.add(value);
    }

    public final Collection getParameterValues(String key) {
        // Gives null for a parameter name that was never added.
        return (Collection) parameters.get(key);
    }

}
