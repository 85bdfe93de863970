/*
 * Builds, per Gson, one adapter for the base type that routes through per-label delegate adapters.
 * registerSubtype fills the label map, and create snapshots it into label-to-adapter and
 * class-to-label maps, so registrations must come before Gson first asks for the base type.
 * Reading parses a whole JSON tree, then hands it to the delegate its label names. Writing
 * serializes through the delegate, then tags the tree.
 */
package com.galnetra.magic.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes a class hierarchy told apart by a label field. Reading a value of the base
 * type, the label under typeFieldName picks the registered subclass; the field stays in the
 * object, so a subclass field of that name (MView's type) is read from it too. Writing, the label
 * is added when the object has no such field.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> baseType;
    private final String typeFieldName;
    private final Map<String, Class<? extends T>> subtypes = new HashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        subtypes.put(label, subtype);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base type is handled. Returning null lets Gson pick its usual adapter, so
        // a request for a subclass itself bypasses the labels.
        if (type.getRawType() != baseType) {
            return null;
        }
        TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        Map<String, TypeAdapter<?>> byLabel = new HashMap<>();
        Map<Class<?>, String> labels = new HashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : subtypes.entrySet()) {
            // getDelegateAdapter skips this factory, so each subclass gets Gson's own adapter for
            // it rather than this one again.
            byLabel.put(entry.getKey(), gson.getDelegateAdapter(this, TypeToken.get(entry.getValue())));
            // A class under two labels keeps whichever label the HashMap's order puts last.
            labels.put(entry.getValue(), entry.getKey());
        }
        // nullSafe below makes JSON null read as null and a null value write as null, so neither
        // reaches read or write.
        return new TypeAdapter<R>() {
            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, R value) throws IOException {
                // The lookup is by exact class, so an unregistered subclass of a registered class
                // is refused.
                String label = labels.get(value.getClass());
                if (label == null) {
                    throw new JsonParseException("cannot write " + value.getClass().getName() + ": no label registered");
                }
                JsonObject object = ((TypeAdapter<R>) byLabel.get(label)).toJsonTree(value).getAsJsonObject();
                // A field already named typeFieldName, such as MView's type, is left as serialized
                // rather than replaced by the label.
                if (!object.has(typeFieldName)) {
                    object.addProperty(typeFieldName, label);
                }
                elements.write(out, object);
            }

            @Override
            @SuppressWarnings("unchecked")
            public R read(JsonReader in) throws IOException {
                JsonElement element = elements.read(in);
                // A non-object element makes getAsJsonObject throw. A missing or unknown label
                // lands in the exception below.
                JsonElement label = element.getAsJsonObject().get(typeFieldName);
                TypeAdapter<?> delegate = label == null ? null : byLabel.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("cannot read " + baseType.getSimpleName() + " with " + typeFieldName + " " + label);
                }
                return (R) delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }
}
