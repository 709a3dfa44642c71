/*
 * Declares saving a downloaded stream under a product key, and mapping a key to a Uri, a File or a
 * downloaded status.
 */
package jp.valrevio.alarm.model;

import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public interface DownloadContentStore {
	Uri save(String productKey, InputStream input);
	Uri keyToUri(String productKey);
	File keyToFile(String productKey);
	boolean isDownloaded(String productKey);
}
