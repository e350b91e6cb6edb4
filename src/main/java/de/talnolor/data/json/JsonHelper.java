/*
 * Static helpers that read fields from Gson JsonObjects and read or write whole objects as JSON in
 * app-private files through a Context. The file helpers swallow their I/O and JSON errors: reads
 * then return null and writes fail silently.
 */
package de.talnolor.data.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

public class JsonHelper {
    public static void putOptionalString(JsonObject obj, String key, String value) {
        // A null value leaves any existing property under the key unchanged instead of removing
        // it.
        if (value != null) {
            obj.addProperty(key, value);
        }
    }

    public static boolean getBoolean(JsonObject obj, String key) {
        // An absent key gives false. A string primitive is parsed, so "true" yields true and "yes"
        // yields false. A present value that is not a primitive throws.
        return obj.get(key) != null && obj.getAsJsonPrimitive(key).getAsBoolean();
    }

    public static String getString(JsonObject obj, String key) {
        JsonElement el = obj.get(key);

        if (el == null || el instanceof JsonNull) {
            return null;
        }

        // Numbers and booleans come back as strings, for example 5 as "5".
        return obj.getAsJsonPrimitive(key).getAsString();
    }

    public static <T> T readJson(Context ctx, Class<T> cl, String fileName) {
        try (InputStreamReader reader = new InputStreamReader(ctx.openFileInput(fileName))) {
            Gson gson = new Gson();
            // Also returns null for an empty file, because Gson yields null there.
            return gson.fromJson(reader, cl);
        } catch (IOException | JsonIOException | JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> T readJsonWithType(Context ctx, Type cl, String fileName) {
        // Taking a Type lets generic targets, such as a list of some element class, keep their
        // element type.
        try (InputStreamReader reader = new InputStreamReader(ctx.openFileInput(fileName))) {
            Gson gson = new Gson();
            return gson.fromJson(reader, cl);
        } catch (IOException | JsonIOException | JsonSyntaxException e) {
            return null;
        }
    }

    public static <T> void writeJson(Context ctx, T cl, String fileName) {
        // MODE_PRIVATE replaces any existing file with that name, and the file is opened through
        // the application context.
        try (OutputStreamWriter writer = new OutputStreamWriter(ctx.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE))) {
            Gson gson = new Gson();
            gson.toJson(cl, writer);
        } catch (IOException | JsonIOException e) {
            // pass
        }
    }

    public static <T> void writeJsonWithType(Context ctx, T cl, Type clType, String fileName) {
        // clType makes Gson serialize by the declared type, for example a generic collection's
        // element type, instead of the runtime class.
        try (OutputStreamWriter writer = new OutputStreamWriter(ctx.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE))) {
            Gson gson = new Gson();
            gson.toJson(cl, clType, writer);
        } catch (IOException | JsonIOException e) {
            // pass
        }
    }
}
