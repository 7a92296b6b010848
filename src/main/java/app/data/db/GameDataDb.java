/*
 * Stores and updates the player's coins and progress in the game_play table. queryGamePlay reads
 * the first row into a StageProgress through parseCursor. The coin methods read that row first,
 * work out the new totals in Java, then write them back by _id with execSQL. Coins sit in two
 * columns, award_coins earned in play and buy_coins bought, and reduceCoins spends award coins
 * first.
 */
package app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.puzzle.model.StageProgress;

import com.mimetra.util.DebugLog;

import lib.core.db.BaseDb;

public class GameDataDb extends BaseDb {

	public GameDataDb(Context p_context) {
		super(p_context);
	}

	/**
	 * Returns the first game_play row, or null when the table is empty; the finally block closes
	 * the cursor even if the query throws.
	 */
	public StageProgress queryGamePlay(SQLiteDatabase p_sqlite) {
		Cursor cursor = null;
		StageProgress progress = null;
		try {
			// The column order here must match the positions parseCursor reads, 0 for _id through
			// 4 for buy_coins.
			String str = "select _id, fb_name, working_word_id, award_coins, buy_coins from game_play";
			if (DebugLog.enabled)
				DebugLog.log("GameDataDb", str);
			cursor = p_sqlite.rawQuery(str, null);
			int size = cursor.getCount();
			if (DebugLog.enabled)
				DebugLog.log("GameDataDb", "query result:" + size);
			if (size > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast())
					progress = parseCursor(cursor);
			}
		} finally {
			closeCursor(cursor);
		}
		return progress;
	}

	public void addAwardCoins(SQLiteDatabase p_sqlite, int p_coins) {
		StageProgress progress  = queryGamePlay(p_sqlite);
		// Adds to the stored award total that was just read, e.g. stored 30 plus 20 writes 50.
		int coinsValue = p_coins + progress.awardCoins;
		// 增加奖励金币
		String sql = "update game_play set award_coins=" + coinsValue + " where _id=" + progress.id;
		if (DebugLog.enabled)
			DebugLog.log("GameDataDb", "addAwardCoins(), sql: " + sql);
		p_sqlite.execSQL(sql);
	}
	
	public int addBuyCoins(SQLiteDatabase p_sqlite, int p_coins) {
		StageProgress progress  = queryGamePlay(p_sqlite);
		int buyCoins = p_coins + progress.buyCoins;
		// 增加购买的金币，返回金币总数
		String sql = "update game_play set buy_coins=" + buyCoins + " where _id=" + progress.id;
		if (DebugLog.enabled)
			DebugLog.log("GameDataDb", "addBuyCoins(), sql: " + sql);
		p_sqlite.execSQL(sql);
		// Returns the player's full balance after the purchase: buy 5 stored, 10 added and award
		// 30 gives buy_coins 15 and a result of 45.
		return buyCoins + progress.awardCoins;
	}
	
	public void clearAwardCoins(SQLiteDatabase p_sqlite) {
		// 清楚游戏时得到的奖励金币
		String sql = "update game_play set award_coins=0";
		if (DebugLog.enabled)
			DebugLog.log("GameDataDb", "clearAwardCoins(), sql: " + sql);
		p_sqlite.execSQL(sql);
	}

	public void reduceCoins(SQLiteDatabase db, int count) {
		StageProgress progress  = queryGamePlay(db);
		int awardCoins = progress.awardCoins;
		int buyCoins = progress.buyCoins;
		
		String sql = "";
			
		// Example: award 5, buy 20 and count 8 give -3, so award_coins is set to 0 and buy_coins
		// to 20 + (-3) = 17; count 3 only lowers award_coins to 2.
		awardCoins = awardCoins - count;
		if (awardCoins >= 0) {
			sql = "update game_play set award_coins=" + awardCoins + " where _id=" + progress.id;
		} else {
			sql = "update game_play set award_coins=" + 0 +
					", buy_coins=" + (awardCoins + buyCoins) + " where _id=" + progress.id;
		}
		if (DebugLog.enabled) {
			DebugLog.log("GameDataDb", "reduceCoins(), sql: " + sql);
		}
		
		db.execSQL(sql);
	}

	/**
	 * Reads by column position, so it relies on the select order used in queryGamePlay.
	 */
	public StageProgress parseCursor(Cursor p_cur) {
		StageProgress progress  = new StageProgress();
		progress.id = p_cur.getInt(0);
		progress.fbName = p_cur.getString(1);
		progress.workingWordId = p_cur.getInt(2);
		progress.awardCoins = p_cur.getInt(3);
		progress.buyCoins = p_cur.getInt(4);
		return progress;
	}

}
