/*
 * Models one word puzzle (its answer, metadata and saved board state) and builds the letter tiles
 * the player picks from. The answer is split, filtered and cached on first use, and getWordSlots
 * either rebuilds tiles from the saved letters and the '|'-separated color, bonus and lock
 * strings, or generates a shuffled pool of the answer letters padded with random vowels and
 * consonants up to getCandidateCount. A saved board is kept only if its letters can still spell
 * the answer. The joinSlot methods turn the current tiles back into the saved-string format, and
 * the parcel methods flatten the stored fields into an Android Parcel and back.
 */
package app.puzzle.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.quiz.StringIds;
import app.quiz.display.RewardVideoUtil;

import com.mimetra.util.DebugLog;

import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class WordPuzzle implements Parcelable {

    public String tag;
    public String subtitle;
    public ArrayList<PuzzleItem> items;

    public int puzzleNumber;
    /**
     * 答案，多个词用~分开
     */
    public String answer;
    public String author;
    public String sourceName;
    public String imageUrl;
    public String shareText;
    public String language;
    /**
     * 单词的所有字母
     */
    public String savedLetters;
    /**
     * Saved per-tile values as '|'-separated integers, one per letter of savedLetters and in the
     * same order, as written by the joinSlot methods and read back by parseWordSlots.
     */
    public String slotColors;
    public String slotBonuses;
    public String slotLocks;
    public boolean isCompleted = false;
    public int score;
    public boolean isSolved = false;
    public int timeLimit;
    public boolean isVisible = true;

    public int sortOrder = -1;
    public int stars;
    public String groupKey;
    public String description;
    public boolean isPremium;
    public String notes;
    public boolean isFeatured;
    public String extra;
    public boolean isHidden = false;

    public String iconName = null;
    protected String largeIconName = null;

    public int progress = 0;

    public boolean isDaily;

    /**
     * One tile on the board: its letter and the color, bonus and lock integers saved with it, plus
     * a back-reference to the puzzle that built it.
     */
    public static class WordSlot {
        public String letter;
        public int color;
        public int bonus;
        public int lock;
        public WordPuzzle owner;

        protected WordSlot(WordPuzzle owner) {
            this.owner = owner;
        }
    }

    /**
     * Only getWordSlots assigns this list, so the joinSlot methods need getWordSlots to have run
     * first or they iterate a null list.
     */
    private ArrayList<WordSlot> wordSlots;

    /**
     * 答案的所有字符
     */
    private ArrayList<String> answerWords;

    /**
     * 答案中去掉分隔符号后的字母
     */
    private ArrayList<String> answerLetters;

    /**
     * 答案中去掉分隔符号后的字母串
     */
    public String candidateLetters = null;
    /**
     * Cache for getDisplayAnswer, filled on its first call.
     */
    public String displayAnswer = null;

    /**
     * Cached on first call, like displayAnswer, answerWords, answerLetters and the icon names;
     * changing answer or puzzleNumber later is not reflected.
     */
    public String getCandidateLetters() {
        if (candidateLetters == null) {
            candidateLetters = RewardVideoUtil.joinStrings(getAnswerLetters());
        }

        return candidateLetters;
    }

    /**
     * 这里面的间隔都过滤掉
     */
    public String getDisplayAnswer() {
        if (displayAnswer == null) {
            // replaceAll takes a regex, but '-' and '~' are literal here: each "-~" pair is
            // dropped, then each remaining '~' becomes a space, so "ICE-~CREAM~CONE" gives
            // "ICECREAM CONE".
            displayAnswer = answer.replaceAll("-~", "")
                    .replaceAll("~", " ");
        }
        return displayAnswer;
    }

    public String[] getLetters() {
        // The base class always throws here, so only subclasses that override this can return
        // letters.
        throw new IllegalStateException("This method should be overrided in concrete class! Now it's only for Emoji Word!");
    }

    public String getGroupLabel(Context c) {
        if (groupKey == null) {
            return c.getString(StringIds.categoryFamous);
        } else {
            // Matching is by lowercase prefix, so "Countries" and "COUNTRY" both reach the country
            // label.
            String r = groupKey.toLowerCase();
            if (r.startsWith("famous")) {
                return c.getString(StringIds.categoryFamous);
            } else if (r.startsWith("tv")) {
                return c.getString(StringIds.categoryTv);
            } else if (r.startsWith("city")) {
                return c.getString(StringIds.categoryCity);
            } else if (r.startsWith("countr")) {
                return c.getString(StringIds.categoryCountry);
            } else if (r.startsWith("brand")) {
                return c.getString(StringIds.categoryBrand);
            } else if (r.startsWith("character")) {
                return c.getString(StringIds.categoryCharacter);
            }
            // A key that matches no known prefix comes back lowercased rather than localized, e.g.
            // "Sports" gives "sports".
            return r;
        }
    }

    public String getIconPath() {
        return getIconName();
    }

    public String getLargeIconName() {
        if (largeIconName == null) {
            // For puzzleNumber 42 this gives "_icon_42_c".
            largeIconName = new StringBuilder().append("_icon_").append(puzzleNumber).append("_c").toString();
        }
        return largeIconName;
    }

    public String getIconName() {
        if (iconName == null) {
            // For puzzleNumber 42 this gives "_icon_42", which getIconPath and getIconKey also
            // return.
            iconName = new StringBuilder().append("_icon_").append(puzzleNumber).toString();
        }
        return iconName;
    }

    public String getIconKey() {
        return getIconName();
    }

    /**
     * 根据answer判断是否含有~分隔
     */
    public boolean hasSpacing() {
        // Any '~' counts, including one inside a "-~" pair that getDisplayAnswer removes.
        return answer.indexOf("~") != -1;
    }

    /**
     * 解析保存的字符串，按照|分割
     */
    private ArrayList<WordSlot> parseWordSlots(Context c) {

        ArrayList<WordSlot> wordSlots = null;
        try {
            if (savedLetters == null || savedLetters.equals("")) {
                // 当单词没有位置信息时，进行动态创建
                wordSlots = buildDefaultSlots(c, false);
            } else {
                String[] chars = RewardVideoUtil.splitChars(savedLetters);
                ArrayList<String> letters = new ArrayList<String>(Arrays.asList(chars));

                // The three '|' lists are matched to letters by index and the letter count drives
                // the loop, so a shorter list throws IndexOutOfBoundsException and a non-number
                // throws NumberFormatException, both caught below.
                chars = this.slotColors.split("\\|");
                ArrayList<String> slotColors = new ArrayList<String>(Arrays.asList(chars));
                chars = this.slotBonuses.split("\\|");
                ArrayList<String> slotBonuses = new ArrayList<String>(Arrays.asList(chars));
                chars = this.slotLocks.split("\\|");
                ArrayList<String> slotLocks = new ArrayList<String>(Arrays.asList(chars));
                wordSlots = new ArrayList<WordSlot>(letters.size());
                for (int i = 0; i < letters.size(); i ++) {
                    WordSlot slot = new WordSlot(this);
                    slot.letter = letters.get(i);
                    slot.color = Integer.valueOf(slotColors.get(i));
                    slot.bonus = Integer.valueOf(slotBonuses.get(i));
                    slot.lock = Integer.valueOf(slotLocks.get(i));
                    wordSlots.add(slot);
                }
            }
        } catch (Exception ex) {
            DebugLog.error("Word", ex.getMessage());
            ex.printStackTrace();
            // Any failure while parsing, including a null colors, bonuses or locks string, yields
            // a freshly generated board rather than a partial one.
            wordSlots = buildDefaultSlots(c, false);
        }
        return wordSlots;
    }

    private boolean isAnswerAvailable(ArrayList<WordSlot> wordSlots) {

        // Checks that the tiles contain the answer as a multiset, ignoring case: each answer
        // letter consumes one matching tile, so answer "ADD" against tiles A, D, X fails on the
        // second D.
        ArrayList<String> answerLetters = getAnswerLetters();
        ArrayList<String> candidateLetters = new ArrayList<>(wordSlots.size());
        for (WordSlot slot : wordSlots) {
            candidateLetters.add(slot.letter);
        }

        boolean finalResult;

        int hasExistCount = 0;

        for (int i = 0; i < answerLetters.size(); i++) {
            String letter = answerLetters.get(i);

            // 找出答案中某个字母，是否在候选字母中出现，
            // 如果出现了就从候选字母中去掉，
            // 如果没有找到就直接返回false
            int foundAtPos = -1;
            for (int j = 0; j < candidateLetters.size(); j++) {
                if (candidateLetters.get(j).equalsIgnoreCase(letter)) {
                    foundAtPos = j;
                    hasExistCount++;
                    break;
                }
            }
            if (foundAtPos == -1) {
                if (DebugLog.enabled) {
                    DebugLog.debug("Word",
                            "checkIfCorrectAnswerExistInGivenLetters(), the passed-in candidate letters does not match the answer - "
                                    + answerLetters);
                }
                return false;
            } else {
                // Removing the used tile stops one tile from matching two answer letters.
                candidateLetters.remove(foundAtPos);

            }
        }

        // Reaching this line means every answer letter was found, so the count equals the answer
        // size.
        finalResult = hasExistCount == answerLetters.size() ? true : false;

        if (finalResult) {
            if (DebugLog.enabled) {
                DebugLog.debug("Word",
                        "checkIfCorrectAnswerExistInGivenLetters(), the passed-in candidate letters match the answer - "
                                + answerLetters);
            }
        }

        return finalResult;
    }

    private static final String[] vowels = {"a", "e", "i", "o", "u"};
    private static final String[] consonants = {"b", "c", "d", "f", "g", "h", "j", "k", "l", "m", "n", "p", "q", "r", "s", "t", "v", "w", "x", "y", "z"};
    private static String[] pickRandom(String[] set, int count) {

        // Picks with replacement, so duplicates can appear; a count of 0 gives an empty array.
        Random random = new Random();
        String[] resultSet = new String[count];
        for (int i = 0; i < count; i++) {
            int randomIndex = random.nextInt(set.length);
            resultSet[i] = set[randomIndex];
        }
        return resultSet;
    }

    private ArrayList<WordSlot> buildDefaultSlots(Context c, boolean withSpace) {
        ArrayList<String> letters = buildLetterPool(c, withSpace);
        ArrayList<WordSlot> slots = new ArrayList<WordSlot>(letters.size());
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            WordSlot slot = new WordSlot(this);
            slot.letter = letter;
            // bonus takes the tile's index in the pool (0, 1, 2 and so on), while every generated
            // tile gets color 1 and lock -1.
            slot.bonus = i;
            slot.color = 1;
            slot.lock = -1;
            slots.add(slot);
        }
        return slots;
    }

    private ArrayList<String> buildLetterPool(Context c, boolean withSpace) {
        candidateLetters = getCandidateLetters();
        // The target size must be at least the number of answer letters, or count goes negative
        // and pickRandom cannot allocate its array.
        int maxCandLetterSize = this.getCandidateCount(c, withSpace);

        // 添加一些元音辅音
        int count = maxCandLetterSize - candidateLetters.length();
        // The odd extra letter goes to consonants: for answer "CAT" and a target of 14, count is
        // 11, giving 5 vowels and 6 consonants plus the 3 answer letters.
        int vowelCount = count / 2;
        String[] pickedVowels = pickRandom(vowels, vowelCount);
        int consonantCount = count - vowelCount;
        String[] pickedConsonants = pickRandom(consonants, consonantCount);

        String[] lastLetters = RewardVideoUtil.splitChars(candidateLetters);
        String[] letterPool = new String[pickedVowels.length + pickedConsonants.length + lastLetters.length];
        int index = 0;
        for (int i = 0; i < pickedVowels.length; i++) {
            letterPool[index] = pickedVowels[i].toUpperCase();
            index++;
        }
        for (int i = 0; i < pickedConsonants.length; i++) {
            letterPool[index] = pickedConsonants[i].toUpperCase();
            index++;
        }
        // Answer letters are uppercased like the padding, so the whole pool shares one case before
        // the shuffle.
        for (int i = 0; i < lastLetters.length; i++) {
            letterPool[index] = lastLetters[i].toUpperCase();
            index++;
        }

        // 添加后，随机排列
        ArrayList<String> targetLetters = new ArrayList<String>(Arrays.asList(letterPool));
        // Without the shuffle, the answer letters would sit together at the end of the pool.
        Collections.shuffle(targetLetters);

        return targetLetters;
    }

    public String randomLetters(Context c) {
        // Passing true makes getCandidateCount size the pool to the answer length with a minimum
        // of 6, unless fitting saved letters or the fixed count apply first; "CAT" then yields one
        // vowel, two consonants and C, A, T concatenated in shuffled order.
        ArrayList<String> letters = buildLetterPool(c, true);
        StringBuilder sb = new StringBuilder();
        for (String l : letters) {
            sb.append(l);
        }
        return sb.toString();
    }

    public int getCandidateCount(Context c, boolean flag) {
        // Default size, and the value returned when the fixed-count setting is on.
        int result = 12;

        // Saved letters that can hold the answer take precedence over everything, including flag
        // and the fixed-count setting.
        if (savedLetters != null && savedLetters.length() >= getCandidateLetters().length()) {
            // The size returned is the number of pieces splitChars yields, while the check above
            // compares raw string lengths.
            String[] chars = RewardVideoUtil.splitChars(savedLetters);
            ArrayList<String> letters = new ArrayList<String>(Arrays.asList(chars));
            if (DebugLog.enabled) {
                DebugLog.verbose("Word", "getCandidateLetterSize(), mCandLetters!=null, size - " + letters.size());
            }
            return letters.size();
        }

        if (DeviceUtils.useFixedLetterCount(c)) {
            return result;
        }

        candidateLetters = getCandidateLetters();

        // The later checks override the earlier ones. The final mapping by answer length is: above
        // 24 gives the answer length, 23–24 gives 24, 17–22 gives 22, 11–16 gives 16, and 10 or
        // less gives 12 on compact or small screens, otherwise 14.
        if (candidateLetters.length() > 24) {
            result = candidateLetters.length();
        } else if (candidateLetters.length() > 22) {
            result = 24;
        }
        if (candidateLetters.length() <= 22) {
            result = 22;
        }
        if (candidateLetters.length() <= 16) {
            result = 16;
        }

        if (candidateLetters.length() <= 10) {
            if (DeviceUtils.isCompactScreen(c) || DeviceUtils.isSmallScreen(c)) {
                result = 12;
            } else {
                result = 14;
            }
        }

        // Repeats the outcome for 10 or fewer, so answers of 6 letters or fewer also get 12 or 14.
        if (candidateLetters.length() <= 6) {
            if (DeviceUtils.isCompactScreen(c) || DeviceUtils.isSmallScreen(c)) {
                result = 12;
            } else {
                result = 14;
            }
        }

        // flag时候选字母数等于答案字母数，最少6个
        if (flag) {
            // Overrides every size chosen above: a 9-letter answer gives 9 and a 4-letter answer
            // gives 6.
            result = candidateLetters.length() > 6 ? candidateLetters.length()
                    : 6;
        }

        if (DebugLog.enabled) {
            DebugLog.verbose("Word", "getCandidateLetterSize(), mCandLetters==null, size - " + result);
        }

        return result;
    }

    public String joinSlotLetters() {
        StringBuilder sb = new StringBuilder();
        // Letters are concatenated with no separator, the form parseWordSlots reads back from
        // savedLetters.
        for (WordSlot slot : wordSlots) {
            sb.append(slot.letter);
        }
        return sb.toString();
    }

    public String joinSlotLocks() {
        StringBuilder sb = new StringBuilder();

        // Values are joined with '|' and no trailing separator, e.g. locks -1, -1, 2 give
        // "-1|-1|2", matching the split in parseWordSlots.
        for (int i = 0; i < wordSlots.size(); i++) {
            sb.append(wordSlots.get(i).lock);
            if (i < wordSlots.size() - 1) {
                sb.append("|");
            }
        }

        return sb.toString();
    }

    public String joinSlotColors() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < wordSlots.size(); i++) {
            sb.append(wordSlots.get(i).color);
            if (i < wordSlots.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    public String joinSlotBonuses() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < wordSlots.size(); i++) {
            sb.append(wordSlots.get(i).bonus);
            if (i < wordSlots.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    public ArrayList<WordSlot> getWordSlots(Context ctx) {
        // Without saved colors, the generated board is built once and reused on later calls.
        if (this.slotColors == null || this.slotColors.trim().equals("")) {
            if (wordSlots == null) {
                wordSlots = buildDefaultSlots(ctx, false);
            }
        } else {
            // With saved colors, the board is parsed again on every call, and a board whose
            // letters can no longer spell the answer is replaced by a generated one.
            wordSlots = parseWordSlots(ctx);
            if (!isAnswerAvailable(wordSlots)) {
                wordSlots = buildDefaultSlots(ctx, false);
            }
        }
        return wordSlots;
    }



    public ArrayList<String> getAnswerWords() {
        if (answerWords == null) {
            // Keeps every character, separators included, unlike getAnswerLetters.
            String[] chars = RewardVideoUtil.splitChars(answer);
            answerWords = new ArrayList<String>(Arrays.asList(chars));
        }
        return answerWords;
    }

    public ArrayList<String> getAnswerLetters() {
        if (answerLetters == null) {
            String[] chars = RewardVideoUtil.splitChars(answer);
            answerLetters = new ArrayList<String>();
            for (String letter : chars) {
                // Drops separator and punctuation pieces so only letters count toward matching and
                // sizing; getCandidateLetters joins this list.
                if (!letter.equals("~") && !letter.equals("-") && !letter.equals(" ") && !letter.equals(".") && !letter.equals(",") && !letter.equals("'") && !letter.equals("&")) {
                    answerLetters.add(letter);
                }
            }
        }
        return answerLetters;
    }


    public WordPuzzle() {
    }

    public WordPuzzle(Parcel in) {
        // Reads must follow the exact order writeToParcel writes, with booleans stored as 1/0.
        // tag, subtitle, items, progress, icon names and every cache are not parcelled and come back
        // at their defaults.
        puzzleNumber = in.readInt();
        answer = in.readString();
        author = in.readString();
        sourceName = in.readString();
        imageUrl = in.readString();
        shareText = in.readString();
        language = in.readString();
        savedLetters = in.readString();
        slotColors = in.readString();
        slotBonuses = in.readString();
        slotLocks = in.readString();
        isCompleted = in.readInt() == 1;
        score = in.readInt();
        isSolved = in.readInt() == 1;
        timeLimit = in.readInt();
        isVisible = in.readInt() == 1;
        sortOrder = in.readInt();
        stars = in.readInt();
        groupKey = in.readString();
        description = in.readString();
        isPremium = in.readInt() == 1 ? true : false;
        notes = in.readString();
        isFeatured = in.readInt() == 1 ? true : false;
        extra = in.readString();
        isHidden = in.readInt() == 1 ? true : false;
        isDaily = in.readInt() == 1 ? true : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(puzzleNumber);
        dest.writeString(answer);
        dest.writeString(author);
        dest.writeString(sourceName);
        dest.writeString(imageUrl);
        dest.writeString(shareText);
        dest.writeString(language);
        dest.writeString(savedLetters);
        dest.writeString(slotColors);
        dest.writeString(slotBonuses);
        dest.writeString(slotLocks);
        dest.writeInt(isCompleted ? 1 : 0);
        dest.writeInt(score);
        dest.writeInt(isSolved ? 1 : 0);
        dest.writeInt(timeLimit);
        dest.writeInt(isVisible ? 1 : 0);
        dest.writeInt(sortOrder);
        dest.writeInt(stars);
        dest.writeString(groupKey);
        dest.writeString(description);
        dest.writeInt(isPremium ? 1 : 0);
        dest.writeString(notes);
        dest.writeInt(isFeatured ? 1 : 0);
        dest.writeString(extra);
        dest.writeInt(isHidden ? 1 : 0);
        dest.writeInt(isDaily ? 1 : 0);
    }

    public static final Creator<WordPuzzle> CREATOR = new Creator<WordPuzzle>() {
        @Override
        public WordPuzzle createFromParcel(Parcel in) {
            return new WordPuzzle(in);
        }

        @Override
        public WordPuzzle[] newArray(int size) {
            return new WordPuzzle[size];
        }
    };
}
