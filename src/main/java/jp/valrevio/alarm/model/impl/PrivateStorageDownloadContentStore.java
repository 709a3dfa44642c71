/*
 * Keeps downloaded content as private files in the app's internal files directory, using each key
 * as the file name. save copies a stream into that file and returns its file URI, and the other
 * methods map a key to the same path or test whether the file exists.
 */
package jp.valrevio.alarm.model.impl;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.DownloadContentStore;

public class PrivateStorageDownloadContentStore
        implements DownloadContentStore {
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    @Inject
    @ContextScoped
    private Context mContext;

    @Override
    public Uri save(String key, InputStream in) {
        // The key is used as a bare file name; getFileStreamPath rejects names containing a path
        // separator.
        File file = mContext.getFileStreamPath(key);
        if (file.exists()) {
            file.delete();
        }

        int readByte;
        // Both streams are closed however the copy ends.
        try (InputStream input = in; FileOutputStream out = mContext.openFileOutput(key, Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            while ((readByte = in.read(buffer)) > -1) {
                out.write(buffer, 0, readByte);
            }
            out.flush();
        } catch (IOException e) {
            // A partial file is removed and null returned, so isDownloaded stays false for this
            // key and callers must handle a null URI.
            file.delete();
            return null;
        }
        return Uri.fromFile(file);
    }

    @Override
    public boolean isDownloaded(String key) {
        return mContext.getFileStreamPath(key).exists();
    }

    @Override
    public Uri keyToUri(String key) {
        // Builds the URI whether or not the file exists; pair with isDownloaded when that matters.
        return Uri.fromFile(keyToFile(key));
    }

    @Override
    public File keyToFile(String key) {
        return mContext.getFileStreamPath(key);
    }
}
