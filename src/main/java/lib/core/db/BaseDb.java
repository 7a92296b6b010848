/*
 * Shared base for the table helpers. It keeps the context given at construction for subclasses.
 * closeCursor closes a cursor only when it is non-null and still open, so calling it twice on one
 * cursor does no harm.
 */
package lib.core.db;

import android.content.Context;
import android.database.Cursor;

/**
 * Base of the table helpers. Each helper keeps the context it was made with; the database itself
 * is passed in to every call.
 */
public abstract class BaseDb {

	protected final Context context;

	protected BaseDb(Context context) {
		this.context = context;
	}

	/**
	 * Closes a cursor that is still open. A null cursor, as left by a query that threw, is
	 * skipped.
	 */
	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
