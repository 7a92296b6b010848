/*
 * Looks up picture records by file name. queryPicturesByName turns the names into a quoted,
 * comma-separated SQL list with joinQuoted, runs one select on the pictures table and maps each
 * row to a PuzzleItem through readPicture.
 */
package app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.puzzle.model.PuzzleItem;

import com.mimetra.util.DebugLog;

import lib.core.db.BaseDb;

import java.util.ArrayList;

public class PicturesDb extends BaseDb {

	public PicturesDb(Context context) {
		super(context);
	}

	/**
	 * Returns an empty list, not null, when no row matches; row order is whatever SQLite returns,
	 * not the order of p_names.
	 */
	public ArrayList<PuzzleItem> queryPicturesByName(SQLiteDatabase db,
			ArrayList<String> p_names) {
		String names = joinQuoted(p_names);
		ArrayList<PuzzleItem> pictures = new ArrayList<PuzzleItem>();
		String sql = "select _id, pic_name, author, from_site, tag from pictures where pic_name in ("
				+ names + ")";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			int resultCount = cursor.getCount();
			if (DebugLog.enabled)
				DebugLog.log("PicturesDb", sql);
			if (DebugLog.enabled)
				DebugLog.log("PicturesDb", "query result:" + resultCount);
			if (resultCount > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					pictures.add(readPicture(cursor));
					cursor.moveToNext();
				}
			}
		} finally {
			closeCursor(cursor);
		}

		return pictures;
	}

	/**
	 * Column positions follow the select in queryPicturesByName; the tag column fills category.
	 */
	public PuzzleItem readPicture(Cursor p_cur) {
		PuzzleItem item = new PuzzleItem();
		item.itemId = p_cur.getInt(0);
		item.imageFile = p_cur.getString(1);
		item.author = p_cur.getString(2);
		item.fromSite = p_cur.getString(3);
		item.category = p_cur.getString(4);
		return item;
	}

	/**
	 * Example: ["a", "b'c"] becomes 'a', 'b''c'; an empty list gives an empty string.
	 */
	private static String joinQuoted(ArrayList<String> values) {
		String s = "";
		for (String item : values) {
			// 单引号需转义，避免破坏 SQL 语句
			String escaped = item.replace("'", "''");
			if (s.equals(""))
				s = "'" + escaped + "'";
			else
				s += ", '" + escaped + "'";

		}

		return s;
	}

}
