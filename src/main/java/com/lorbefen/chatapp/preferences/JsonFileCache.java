package com.lorbefen.chatapp.preferences;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A list kept as Gson JSON in a file of the app's files folder. Until a file is loaded the cache
 * holds the empty list it was given, never null.
 */
abstract class JsonFileCache<T> {

    private final File file;
    private final Class<T> type;
    protected T cache;

    JsonFileCache(Context context, String fileName, Class<T> type, T empty) {
        // The name alone picks the file, so two caches made with the same name share one file.
        this.file = new File(context.getFilesDir(), fileName);
        this.type = type;
        this.cache = empty;
    }

    /** Reads the file; a missing or unreadable file leaves the cache as it was. */
    public void load() {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            T loaded = new Gson().fromJson(reader, type);
            // An empty file makes Gson return null, so the empty list given at construction stays.
            if (loaded != null) {
                cache = loaded;
            }
        } catch (IOException | JsonParseException e) {
            Log.d("JsonFileCache", "No cache read from " + file.getName() + ": " + e);
        }
    }

    public void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // This overwrites the whole file with the current cache. Failures are logged and never
            // thrown.
            new Gson().toJson(cache, writer);
        } catch (IOException e) {
            Log.w("JsonFileCache", "Cache not saved to " + file.getName(), e);
        }
    }
}
