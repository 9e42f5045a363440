/*
 * Implements JsonParserService with one Gson instance, reading JSON into a given class, into a
 * list of that class, or into a string map, and writing objects back to JSON. Any exception from
 * Gson is replaced by a new JsonParseServiceException that carries no cause.
 */
package com.raldalor.android.service.connector;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldalor.service.connector.JsonParseServiceException;
import com.raldalor.service.connector.JsonParserService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonJsonParser implements JsonParserService {

    private Gson gson;

    public GsonJsonParser() {
        gson = new Gson();
    }

    @Override
    public <A> A parseJson(String json, Class<A> cls) throws JsonParseServiceException {
        try {
            // Any Gson failure is caught below and replaced by an exception without the original
            // cause or message.
            A v = gson.fromJson(json, cls);
            return v;
        } catch (Exception e) {
            throw new JsonParseServiceException();
        }
    }

    @Override
    public <A> List<A> parseJsonArray(String json, Class<A> cls)
            throws JsonParseServiceException {

        try {
            // Passing the runtime type ArrayList<cls> lets Gson build elements of cls; with a bare
            // List.class the elements would not be converted to cls.
            List<A> list = gson.fromJson(json, type(ArrayList.class, cls));
            return list;
        } catch (Exception e) {
            throw new JsonParseServiceException();
        }
    }

    @Override
    public Map<String, String> parseJsonMap(String json)
            throws JsonParseServiceException {

        try {
            // The anonymous TypeToken subclass captures HashMap<String, String>, so each value is
            // read as a String.
            Type mapType = new TypeToken<HashMap<String, String>>() { }.getType();
            Map<String, String> map = gson.fromJson(json, mapType);
            return map;
        } catch (Exception e) {
            throw new JsonParseServiceException();
        }
    }

    @Override
    public String toJson(Object obj) throws JsonParseServiceException {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            throw new JsonParseServiceException();
        }
    }

    /**
     * Builds a generic type at runtime from a raw class and its type arguments, for cases where
     * the element class is known only as a parameter.
     */
    private ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                // Null because the raw types used here are not nested in another class.
                return null;
            }
        };
    }
}
