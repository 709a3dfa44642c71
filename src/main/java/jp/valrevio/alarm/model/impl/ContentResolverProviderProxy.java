/*
 * Implements ContentProviderProxy by forwarding each call, with its arguments unchanged, to the
 * ContentResolver of the injected context-scoped Context. Results, nulls and FileNotFoundException
 * pass straight back to the caller.
 */
package jp.valrevio.alarm.model.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.ContentProviderProxy;

public class ContentResolverProviderProxy implements ContentProviderProxy {
	/**
	 * Set by field injection, so it stays null until the injector has processed this object, and
	 * any call before that throws NullPointerException.
	 */
	@Inject
	@ContextScoped
	private Context mContext;

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The resolver may return null. Any cursor it returns belongs to the caller, who must
		// close it.
		return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return mContext.getContentResolver().insert(uri, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mContext.getContentResolver().delete(uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mContext.getContentResolver().update(uri, values, selection, selectionArgs);
	}

	@Override
	public OutputStream openOutputStream(Uri uri) throws FileNotFoundException {
		// Uses the resolver's default write mode. The two-argument overload lets the caller choose
		// the mode.
		return mContext.getContentResolver().openOutputStream(uri);
	}

	@Override
	public OutputStream openOutputStream(Uri uri, String mode) throws FileNotFoundException {
		return mContext.getContentResolver().openOutputStream(uri, mode);
	}

	@Override
	public InputStream openInputStream(Uri uri) throws FileNotFoundException {
		// The caller owns the returned stream and must close it.
		return mContext.getContentResolver().openInputStream(uri);
	}
}
