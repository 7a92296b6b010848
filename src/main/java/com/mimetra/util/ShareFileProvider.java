/*
 * Serves the picture copies that ShareUtil writes to the cache as content uris, so a receiving app
 * can open them without file access. getShareFile and getUri share one naming scheme: a file's
 * name becomes the uri's only path segment, and fileFor turns that segment back into a file under
 * the same folder. openFile and query answer only for existing files there, and writes of any kind
 * throw.
 */
package com.mimetra.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the app chosen in the share chooser read the pictures that {@link ShareUtil} copied to
 * the cache folder "share". Read only; a uri is content://&lt;package&gt;.shareprovider/&lt;file name&gt;.
 * Registered in the manifest with android:grantUriPermissions="true" and not exported.
 */
public class ShareFileProvider extends ContentProvider {
    private static final String SHARE_FOLDER = "share";

    static File getShareFile(Context context, String fileName) {
        File folder = new File(context.getCacheDir(), SHARE_FOLDER);
        // mkdirs runs on every lookup, so the folder exists before ShareUtil writes into it; its
        // result is not checked, so if the folder could not be made, ShareUtil's FileOutputStream
        // fails instead.
        folder.mkdirs();
        return new File(folder, fileName);
    }

    static Uri getUri(Context context, File file) {
        return new Uri.Builder().scheme("content")
                .authority(context.getPackageName() + ".shareprovider")
                .appendPath(file.getName())
                .build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        // Uri decodes the last segment, and getShareFile resolves it against the share folder,
        // which also creates the folder if it is missing.
        String name = uri.getLastPathSegment();
        File file = name != null ? getShareFile(getContext(), name) : null;
        // Only plain files directly in the share folder are handed out.
        if (file == null || !file.isFile()
                || !file.getParentFile().equals(new File(getContext().getCacheDir(), SHARE_FOLDER))) {
            // A missing or out-of-folder file ends here; query turns this exception into a null
            // cursor, while openFile passes it to the caller.
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, because every request finds its file through getContext() when it
        // arrives.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Whatever mode is asked for, the file is opened read only.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        return type != null ? type : "application/octet-stream";
    }

    /** Answers the name and size columns that receiving apps ask for. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // One row with the two OpenableColumns; the projection is ignored, so both columns come
        // back whatever was asked.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
