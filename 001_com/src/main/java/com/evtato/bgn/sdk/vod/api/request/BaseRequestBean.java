/*
 * Turns a request object into a flat map of string parameters by reflection, and lets each
 * subclass supply its URI, HTTP method and optional headers. getParamMap collects the declared
 * fields of the concrete class and of each superclass up to this one. It then writes every
 * non-static, non-final field under its own field name, except requestURI and requestHeader. A
 * subclass only needs private fields and a getRequestMethod, and its fields become parameters
 * without extra code.
 */
package com.evtato.bgn.sdk.vod.api.request;

import com.evtato.bgn.sdk.vod.api.BaseBean;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class BaseRequestBean implements BaseBean {

    private static final long serialVersionUID = -8523320660437203658L;

    public enum RequestMethod {
        HTTP_GET,
        HTTP_POST
    }

    private String requestURI;

    public String getRequestURI() {
        return requestURI;
    }

    public void setRequestURI(String requestURI) {
        this.requestURI = requestURI;
    }

    public abstract RequestMethod getRequestMethod();

    /**
     * The default returns null rather than an empty map, so there are no headers unless a subclass
     * such as VwHstryRequestBean overrides this.
     */
    public HashMap<String, String> getRequestHeader() {
        return null;
    }

    /**
     * Builds a new map on every call, with an empty prefix so keys are the bare field names.
     */
    public HashMap<String, String> getParamMap() {
        return serializeObject(this, "");
    }

    private HashMap<String, String> serializeObject(Object object, String parent) {
        HashMap<String, String> params = new HashMap<>();
        ArrayList<Field> directFieldList = createFieldList(object.getClass());
        for (Field field : directFieldList) {
            try {
                // Static and final fields, such as serialVersionUID, never become parameters.
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    String key = field.getName();
                    // These two are carried by getRequestURI and getRequestHeader, so they are
                    // left out of the parameters by name.
                    if (key.equals("requestURI") || key.equals("requestHeader")) continue;
                    String value = null;
                    // Needed because subclass fields are private; without it field.get throws, and
                    // the field is only logged and skipped.
                    field.setAccessible(true);
                    Object valueObject = field.get(object);
                    if (valueObject == null) {
                        // Set an empty value
                        value = "";
                    } else if (valueObject instanceof char[]) {
                        // char arrays are handled before the other arrays
                        value = new String((char[]) valueObject);
                    } else if (valueObject instanceof Collection || valueObject.getClass().isArray()) {
                        // Collections and arrays are not serialized
                    } else {
                        // Check the validity of the value
                        if (true == isValidValue(valueObject)) {
                            value = valueObject.toString();
                        }
                    }
                    // Value is still null only for a collection, an array or a number equal to
                    // Integer.MIN_VALUE, and then the key is omitted. A null field instead becomes
                    // an empty string, e.g. an unset init_id gives init_id="".
                    if (value != null) {
                        params.put(parent + key, value);
                    }
                }
            } catch (Exception e) {
                // A field that fails is logged and left out, and the remaining fields are still
                // serialized.
                BLog.e("BaseRequestBean#serializeObject", e);
            }
        }
        return params;
    }

    private boolean isValidValue(Object valueObject) {
        boolean result = true;
        // Any Number whose double value is -2147483648 is treated as invalid. For example, an int
        // or long field set to Integer.MIN_VALUE is omitted, while 0 is sent as "0".
        if (valueObject instanceof Number && ((Number) valueObject).doubleValue() == Integer.MIN_VALUE) {
            result = false;
        }
        return result;
    }

    private ArrayList<Field> createFieldList(Class<? extends Object> clazz) {
        ArrayList<Field> fieldList = new ArrayList<>();
        Field[] declaredFieldArray = clazz.getDeclaredFields();

        for (Field field : declaredFieldArray) {
            fieldList.add(field);
        }

        // Walks up the class chain and stops after this class, so Object's fields are never read.
        // Subclass fields come first, so on a duplicate name the superclass value is put last and
        // wins.
        if (clazz != BaseRequestBean.class) {
            ArrayList<Field> superFieldList = createFieldList(clazz.getSuperclass());
            fieldList.addAll(superFieldList);
        }

        return fieldList;
    }

}
