/*
 * Helpers over the app's private internal storage, where files are named either directly or by a
 * string resource id resolved through Context.getString. Binary save and load pass bytes through
 * unchanged. Text save encodes UTF-8 and then gzips, and text load ungzips, so a file must be read
 * back by the matching pair. Failures are logged rather than thrown: loads return null and saves
 * return nothing, so callers learn of a failed save only from the log.
 */
package com.dorbenex.zen.utlis;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import zen.rpc.ByteBuffer;
import zen.rpc.zip.ZipUtils;

import static com.dorbenex.zen.utlis.IconPaths.DORBENEX_Storage;
import static com.dorbenex.zen.utlis.UnitFormatter.formatBytes;
import static com.dorbenex.zen.utlis.UnitFormatter.formatPercentage;

public class FileUtilsAndroid {
    public static void deleteFile( Context ctx, int f_id ) {
        String fname = ctx.getString(f_id);
        deleteFile(ctx, fname);
    }

    public static void deleteFile( Context ctx, String fname ) {
        ctx.deleteFile(fname);
        AndroidUtils.log(DORBENEX_Storage,"Deleted file",fname);
    }

    /**
     * Existence is tested by opening and closing the file, so any exception there, not just a
     * missing file, makes this return false.
     */
    public static boolean doesFileExist( Context ctx, int f_id )  {
        String name = ctx.getString(f_id);
        try {
            ctx.openFileInput(name).close();
            AndroidUtils.log(DORBENEX_Storage,"File does exist",name);
            return true;
        }
        catch (Exception ex) {
            AndroidUtils.log(DORBENEX_Storage,"File does NOT exist",name);
            return false;
        }
    }

    /**
     * Matches on name prefix only; an empty prefix matches every file the context lists.
     */
    public static ArrayList<String> findFiles(Context ctx,  String fnamePrefix ) {
        ArrayList<String> matchingFiles = new ArrayList<String>();
        String[] allFiles = ctx.fileList();
        for ( String file : allFiles ) {
            if ( file.startsWith(fnamePrefix) ) matchingFiles.add(file);
        }
        AndroidUtils.log(DORBENEX_Storage,"File listing",matchingFiles.toString());
        return matchingFiles;
    }

    /**
     * Reads the whole file into memory; quietmode only suppresses the error log, and the result on
     * any failure is still null.
     */
    public static byte[] loadFromFile_binary(Context ctx,  int f_id, boolean deleteOnRead, boolean quietmode) {
        String name = ctx.getString(f_id);
        try {
            // if the file does not already exist the openFileInput throws an exception
            FileInputStream reader = ctx.openFileInput(name);
            ByteBuffer buffer = new ByteBuffer(reader);
            byte[] data = buffer.getBytes();
            reader.close();
            // Deletion happens after the stream is closed and only once the bytes are read, so a
            // failed read leaves the file in place.
            if ( deleteOnRead ) ctx.deleteFile(name);
            if ( deleteOnRead ) AndroidUtils.log(DORBENEX_Storage,"Loaded content from file & deleted it (name, size)",name,formatBytes(data));
            else AndroidUtils.log(DORBENEX_Storage,"Loaded content from file (name, size)", name,formatBytes(data));
            return data;
        }
        catch ( Exception ex ) {
            if ( !quietmode ) AndroidUtils.logErr(DORBENEX_Storage,"loadFromFile failed",ex);
            return null;
        }
    }

    public static String loadFromFile_text(Context ctx,  int f_id, boolean deleteOnRead, boolean quietmode) {
        String fname = ctx.getString(f_id);
        return loadFromFile_text(ctx,fname, deleteOnRead,quietmode);
    }

    public static String loadFromFile_text(Context ctx,  String fname, boolean deleteOnRead, boolean quietmode) {
        try {
            // if the file does not already exist the openFileInput throws an exception
            FileInputStream reader = ctx.openFileInput(fname);
            ByteBuffer buffer = new ByteBuffer(reader);
            byte[] data = buffer.getBytes();
            reader.close();
            // Expects gzip content as written by saveToFile_text; saveToFile_binary writes its
            // bytes without gzipping them.
            data = ZipUtils.ungzip(data);
            if ( deleteOnRead ) ctx.deleteFile(fname);
            String content = new String(data,"UTF-8");
            // The logged size is that of the decompressed bytes, not the file on disk.
            if ( deleteOnRead ) AndroidUtils.log(DORBENEX_Storage,"Loaded content from file & deleted it (name, size)",fname,formatBytes(data));
            else AndroidUtils.log(DORBENEX_Storage,"Loaded content from file (name, size)", fname,formatBytes(data));
            return content;
        }
        catch ( Exception ex ) {
            if ( !quietmode ) AndroidUtils.logErr(DORBENEX_Storage,"loadFromFile failed",ex);
            return null;
        }
    }

    public static void saveToFile_binary(Context ctx, int f_id, byte[] content) {
        String name = ctx.getString(f_id);
        // MODE_PRIVATE replaces any existing content of the file, and the try-with-resources
        // closes the stream even when write fails.
        try (FileOutputStream writer = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {

            writer.write(content);
            writer.flush();

            AndroidUtils.log(DORBENEX_Storage,"Wrote content to file (name, size)",name, UnitFormatter.formatBytes(content));
        }
        catch ( Exception ex ) {
            AndroidUtils.logErr(DORBENEX_Storage,"saveToFile failed", ex);
        }
    }

    public static void saveToFile_text(Context ctx, int f_id, String content) {
        String fname = ctx.getString(f_id);
        saveToFile_text(ctx,fname,content);
    }

    public static void saveToFile_text(Context ctx, String fname, String content) {
        try (FileOutputStream writer = ctx.openFileOutput(fname, Context.MODE_PRIVATE)) {

            // Encoding happens before gzip so that loadFromFile_text can reverse the steps in the
            // opposite order: ungzip, then decode UTF-8.
            byte[] data = content.getBytes("UTF-8");
            data = ZipUtils.gzip(data);
            writer.write(data);
            writer.flush();

            // The percentage divides the gzip byte count by the string's character count rather
            // than its encoded byte count.
            AndroidUtils.log(DORBENEX_Storage,"Wrote content to file",fname, formatPercentage(data.length,content.length()) +" compression, size: "+ UnitFormatter.formatBytes(data));
        }
        catch ( Exception ex ) {
            AndroidUtils.logErr(DORBENEX_Storage,"saveToFile failed",ex);
        }
    }
}
