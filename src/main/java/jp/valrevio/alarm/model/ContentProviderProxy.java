/*
 * Declares a wrapper over content-provider access by Uri. It covers opening input and output
 * streams, with an optional mode, and the query, insert, update and delete calls. The signatures
 * match the Android ContentResolver methods of the same names.
 */
package jp.valrevio.alarm.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ContentProviderProxy {
	OutputStream openOutputStream(Uri uri) throws FileNotFoundException;
	OutputStream openOutputStream(Uri uri, String mode) throws FileNotFoundException;
	InputStream openInputStream(Uri uri) throws FileNotFoundException;
	int delete(Uri uri, String selection, String[] selectionArgs);
	Uri insert(Uri uri, ContentValues values);
	Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);
	int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);
}
