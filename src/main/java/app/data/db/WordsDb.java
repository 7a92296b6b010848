/*
 * Shared access to the words table, which holds each puzzle word's stage, enable and guess flags,
 * hint flags and in-progress letter state. Subclasses supply the select prefix, the mapping from a
 * row to a WordPuzzle and table creation. The row queries here build their filter with
 * buildWhereClause and hand rows to readWord. getInstance returns whichever store
 * GameConfig.getLevelStore gives. Counting, stage navigation and per-stage summaries only read,
 * while resetWord, the hint setters and updateWordState each write one row by _id.
 */
package app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import app.puzzle.model.StageCondition;
import app.puzzle.model.WordPuzzle;
import app.quiz.display.GameConfig;

import com.mimetra.util.DebugLog;

import lib.core.db.BaseDb;
import app.util.DeviceUtils;

import java.util.ArrayList;

public abstract class WordsDb extends BaseDb {

	protected WordsDb(Context context) {
		super(context);
	}

	public static WordsDb getInstance(Context context) {
		return GameConfig.getInstance(context).getLevelStore(context);
	}
	
	/**
	 * Counts words that are both guessed and enabled; the zero default only stands if the count
	 * query returns no row.
	 */
	public int getUnlockWordCount(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			String sql = "select count(*) from words where guess=1 and enable=1";
			if (DebugLog.enabled)
				DebugLog.log("WordsDb", "query sql: " + sql);
			cursor = db.rawQuery(sql, null);
			int resultCount = cursor.getCount();
			int count = 0;
			if (resultCount > 0) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast())
					count = cursor.getInt(0);
			}

			if (DebugLog.enabled)
				DebugLog.log("WordsDb", "getUnlockWordCount(), query unlock word count = " + count);
			return count;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Unlike getUnlockWordCount, this also counts guessed words that are disabled.
	 */
	public int getGuessedWordCount(SQLiteDatabase p_sqlite) {
		Cursor cur = null;
		try {
			String query = "select count(*) from words where guess=1";
			if (DebugLog.enabled)
				DebugLog.log("WordsDb", "query sql: " + query);
			cur = p_sqlite.rawQuery(query, null);
			int res = cur.getCount();
			int count = 0;
			if (res > 0) {
				cur.moveToFirst();
				if (!cur.isAfterLast())
					count = cur.getInt(0);
			}

			return count;
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * 获取指定关卡中所有已启用的单词
	 * 
	 * @param p_stage
	 *            关卡编号
	 * @return 没有记录时返回 null
	 */
	public ArrayList<WordPuzzle> queryEnabledWordsByStage(SQLiteDatabase p_sqlite,
			int p_stage) {
		// Filters on enable=1 and the given stage; the -1 arguments leave id, guess and group out
		// of the clause.
		String where = buildWhereClause(1, p_stage, -1, -1, -1);
		String query = getSelectPrefix() + " where " + where;
		if (DebugLog.enabled)
			DebugLog.debug("WordsDb", "queryAllEnableWordsByStage, query sql: " + query);
		ArrayList<WordPuzzle> words = null;
		Cursor cur = null;
		try {
			cur = p_sqlite.rawQuery(query, null);
			int res = cur.getCount();
			if (res > 0) { // 有记录
				words = new ArrayList<WordPuzzle>(res);
				// 将CURSOR移至第一条纪录
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					words.add(readWord(cur));
					cur.moveToNext();
				}
				
				if (DebugLog.enabled)
					DebugLog.debug("WordsDb", "queryAllEnableWordsByStage, query result count: " + words.size());
			} else {
				if (DebugLog.enabled)
					DebugLog.debug("WordsDb", "queryAllEnableWordsByStage, query result <= 0 ");
			}

		} finally {
			closeCursor(cur);
		}
		return words;
	}

	/**
	 * Finds the word before or after wordId among the stage's enabled words, wrapping at both
	 * ends, and returns it with its list position in progress, or null when no word matches.
	 */
	public WordPuzzle queryNextWordToGuess(SQLiteDatabase db, boolean prev,
			int wordId, int stage, boolean guessed) {
		Cursor cur = null;
		try {
			ArrayList<Integer> workingWordIds = new ArrayList<Integer>();
			String query = "select _id from words where enable=1 and stage="
					+ stage;
			if (DebugLog.enabled)
				DebugLog.log("WordsDb", "queryNextWordToGuess, query sql: " + query);
			// guessed asks for the words not solved yet; the current word may then be missing from
			// the list, and the next one is the stage's first unsolved word.
			cur = guessed ? db.rawQuery("select _id from words where enable=1 and stage=? and guess=0",
					new String[] { String.valueOf(stage) }) : db.rawQuery(query, null);
			int res = cur.getCount();
			int currentWordIndex = 0;
			int toGetWordIndex = 0;

			// 如果记录数大于0，则用查询结果填充游戏队列。
			if (res > 0) {
				// 将CURSOR移至第一条纪录
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					int id = cur.getInt(0);
					workingWordIds.add(id);
					cur.moveToNext();
				}
			}

			// A single candidate is returned whatever wordId and prev are.
			if (workingWordIds.size() == 1) {
				// 如果只有一项，那就只能是第一项了。
				toGetWordIndex = 0;
				currentWordIndex = -1;
			} else if (workingWordIds.size() > 1) {
				// Example with ids [4, 7, 9]: wordId 9 going forward is at the last index, so
				// index 0 and id 4 are chosen; wordId 4 going back gives index 2 and id 9. An id
				// missing from the list gives -1, and a forward step from there lands on index 0.
				currentWordIndex = workingWordIds.indexOf(wordId);

				if (prev) {
					// 是上一个，如果当前正好处于第一题，则上一题是最后一题
					if (currentWordIndex == 0)
						toGetWordIndex = workingWordIds.size() - 1;
					else
						toGetWordIndex = currentWordIndex - 1;
				} else {
					// 是下一个。如果当前的是最后一个，那么下一个是第一个，否则直接+ 1；
					if (currentWordIndex == workingWordIds.size() - 1) // 是最后一个
						toGetWordIndex = 0; // 则从第零个开始。
					else
						// 否则就直接+1
						toGetWordIndex = currentWordIndex + 1;
				}
			} else {
				currentWordIndex = -1;
			}

			// -1 marks an empty list so that no lookup by id is made.
			int toGetWordId = workingWordIds.isEmpty() ? -1 : workingWordIds.get(toGetWordIndex);
			if (DebugLog.enabled)
				DebugLog.log(
						"WordsDb", "query result, wordId -  " + toGetWordId
								+ ", currentWordIndex - " + currentWordIndex
								+ ", toGetWordIndex - " + toGetWordIndex);
			WordPuzzle model;
			
			if (toGetWordId == -1)
				model = null;
			else {
				model = queryWordById(db, toGetWordId);
				// progress holds the position within the candidate list, not a word id.
				model.progress = toGetWordIndex;
			}

			return model;
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * 通过ID获取一个单词
	 * 
	 * @param wordId
	 *            单词ID
	 */
	public WordPuzzle queryWordById(SQLiteDatabase db, int wordId) {
		Cursor cur = null;
		try {
			WordPuzzle model = null;

			// Also requires enable=1, so a disabled word's id yields null.
			String sql = getSelectPrefix() + " where "
					+ buildWhereClause(1, -1, wordId, -1, -1);
			if (DebugLog.enabled)
				DebugLog.log("WordsDb", "query sql: " + sql);
			cur = db.rawQuery(sql, null);
			int res = cur.getCount();
			if (res > 0) { // 有记录
				// 将CURSOR移至第一条纪录
				cur.moveToFirst();
				if (!cur.isAfterLast())
					model = readWord(cur);
			}

			if (DebugLog.enabled)
				DebugLog.log("WordsDb", "query result  " + model);
			return model;
		} finally {
			closeCursor(cur);
		}
	}

	/**
	 * Sets guess to 1 or 0 from guessed, clears guessing and binds four nulls so the saved letter
	 * state columns become SQL NULL.
	 */
	public void resetWord(SQLiteDatabase p_sqlite, int p_wordId, boolean guessed) {
		
		String sql = "update words set guess=" + (guessed ? 1 : 0) + ", guessing=0, cand_lett=?, lett_states=?,"
			+ "cand_lett_pos=?, input_pos=? where _id=" + p_wordId;
		if (DebugLog.enabled)
			DebugLog.log("WordsDb", "update sql=" + sql);

		p_sqlite.execSQL(sql, new Object[] { null, null, null, null });
	}
	
	public void setHint1Used(SQLiteDatabase p_sqlite, int p_wordId, boolean p_used) {
		String sql = "update words set hint1_use=? where _id=?";
		if (DebugLog.enabled)
			DebugLog.log("WordsDb", "update sql=" + sql);

		p_sqlite.execSQL(sql, new Object[] { p_used ? 1 : 0, p_wordId });
	}
	
	public void setHint2Used(SQLiteDatabase p_sqlite, int p_wordId, boolean p_used) {
		String sql = "update words set hint2_use=? where _id=?";
		if (DebugLog.enabled)
			DebugLog.log("WordsDb", "update sql=" + sql);

		p_sqlite.execSQL(sql, new Object[] { p_used ? 1 : 0, p_wordId });
	}
	
	public void setHint3Used(SQLiteDatabase p_sqlite, int p_wordId, boolean p_used) {
		String sql = "update words set hint3_use=? where _id=?";
		if (DebugLog.enabled)
			DebugLog.log("WordsDb", "update sql=" + sql);

		p_sqlite.execSQL(sql, new Object[] { p_used ? 1 : 0, p_wordId });
	}
	
	/**
	 * Bound in order: slot letters to cand_lett, colors to lett_states, bonuses to cand_lett_pos,
	 * locks to input_pos, and puzzleNumber is matched against _id.
	 */
	public void updateWordState(SQLiteDatabase p_sqlite, WordPuzzle p_model) {
		String sql = "update words set cand_lett=?, lett_states=?, "
				+ "cand_lett_pos=?, input_pos=? where _id=?";
		p_sqlite.execSQL(
				sql,
				new Object[] { p_model.joinSlotLetters(),
						p_model.joinSlotColors(), p_model.joinSlotBonuses(),
						p_model.joinSlotLocks(), p_model.puzzleNumber });
	}

	/**
	 * Each argument equal to -1 is left out and the rest are joined with " and " in a fixed order,
	 * e.g. (1, 3, -1, -1, -1) gives "words.enable=1 and words.stage=3"; all -1 gives an empty
	 * string.
	 */
	private String buildWhereClause(int state, int p_stage, int pid,
			int isGuessed, int groupId) {
		String where = "";
		if (state != -1)
			where += "words.enable=" + state;

		if (p_stage != -1) {
			if (!where.equals(""))
				where += " and ";
			where += "words.stage=" + p_stage;
		}

		if (pid != -1) {
			if (!where.equals(""))
				where += " and ";
			where += "words._id=" + pid;
		}

		if (isGuessed != -1) {
			if (!where.equals(""))
				where += " and ";
			where += "words.guess=" + isGuessed;
		}

		if (groupId != -1) {
			if (!where.equals(""))
				where += " and ";
			where += "words.group_id=" + groupId;
		}

		return where;
	}

	/**
	 * Builds one StageCondition per stage in two passes: the first query stores the enabled word
	 * count per stage, plus the label when categories are on, in a SparseArray keyed by stage
	 * number; the second adds the guessed count to the matching entry.
	 */
	public ArrayList<StageCondition> queryStageCounts(Context context, SQLiteDatabase db) {
		Cursor cursor = null;
		
		String sql;
		if (DeviceUtils.isCategoryEnabled(context))
			sql ="select count(*), stage, category from words where enable=1 group by stage" +
			" order by stage";
		else 
			sql ="select count(*), stage from words where enable=1 group by stage" +
			" order by stage";
		if (DebugLog.enabled)
			DebugLog.log("WordsDb", "query sql: " + sql);
		
		SparseArray<StageCondition> activeStages = new SparseArray<StageCondition>();
		try {
			cursor = db.rawQuery(sql, null);
			int count = cursor.getCount();
			int countOfStages = 0;
			int countOfWords = 0;
			if (count > 0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast() ) {
					++countOfStages;
					StageCondition countOfStage = new StageCondition();
					countOfStage.wordCount = cursor.getInt(0);
					countOfStage.stage = cursor.getInt(1); // stage number
					if (DeviceUtils.isCategoryEnabled(super.context))
						countOfStage.label = cursor.getString(2);
					activeStages.put(countOfStage.stage, countOfStage);
					cursor.moveToNext();
				}
			}
			
			// The first cursor is closed here before the variable is reused, because the finally
			// block only closes whichever cursor the variable holds last.
			cursor.close();
			
			sql = "select count(*), stage from words where enable=1 and guess=1 group by stage" +
			" order by stage";
			if (DebugLog.enabled)
				DebugLog.log("WordsDb", "query sql: " + sql);
			cursor = db.rawQuery(sql, null);
			count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				while(!cursor.isAfterLast() ) {
					int guessedNumbers = cursor.getInt(0);
					StageCondition countOfStage = activeStages.get(cursor.getInt(1));
					countOfStage.guessedCount = guessedNumbers;
					// countOfWords sums guessed words over all stages, and every StageCondition
					// later gets this same total as unlockedWords.
					countOfWords += guessedNumbers;
					cursor.moveToNext();
				}
			}
			
			ArrayList<StageCondition> result = new ArrayList<StageCondition>(countOfStages);
			cursor.close();
			// Reads stages back by number from 1 to the number of stage rows found, so the list
			// comes out in stage order.
			for (int i = 1; i <= countOfStages; i++) { // stage是从1开始的
				StageCondition stage = activeStages.get(i);
				stage.unlockedWords = countOfWords;
				result.add(stage);
			}
			
			return result;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 创建单词表
	 */
	public abstract void createTable(SQLiteDatabase db);
	
	/**
	 * 从数据库游标中读取单词。
	 */
	protected abstract WordPuzzle readWord(Cursor cur);
	/**
	 * Select text up to the where clause; its columns must be the ones readWord reads.
	 */
	protected abstract String getSelectPrefix();
}
