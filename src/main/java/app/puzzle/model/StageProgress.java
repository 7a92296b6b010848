package app.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The player's play record (the game_play row: its id, name, working word and the award and bought
 * coins) with the unlocked-word count.
 */
public class StageProgress implements Parcelable {
    /**
     * unlockedWords is not written to the parcel, so a copy made through CREATOR always has it as 0.
     */
    public int unlockedWords;
    public int id;

    public String fbName;
    public int workingWordId;
    public int awardCoins;
    public int buyCoins;

    public int getCoins() {
        return awardCoins + buyCoins;
    }

    public StageProgress() {
    }

    public StageProgress(Parcel in) {
        // Reads must follow the exact order writeToParcel writes; adding or reordering a field
        // means changing both methods together.
        id = in.readInt();
        fbName = in.readString();
        workingWordId = in.readInt();
        awardCoins = in.readInt();
        buyCoins = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fbName);
        dest.writeInt(workingWordId);
        dest.writeInt(awardCoins);
        dest.writeInt(buyCoins);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StageProgress> CREATOR = new Creator<StageProgress>() {
        @Override
        public StageProgress createFromParcel(Parcel in) {
            return new StageProgress(in);
        }

        @Override
        public StageProgress[] newArray(int size) {
            return new StageProgress[size];
        }
    };
}
