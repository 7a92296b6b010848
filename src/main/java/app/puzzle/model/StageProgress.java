package app.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 每一个关的通关情况信息
 */
public class StageProgress implements Parcelable {
    /**
     * pageIndex is not written to the parcel, so a copy made through CREATOR always has it as 0.
     */
    public int pageIndex;
    public int stageIndex;

    public String stageName;
    public int solvedCount;
    public int hintCount;
    public int bonusCount;

    public int totalHints() {
        return hintCount + bonusCount;
    }

    public StageProgress() {
    }

    public StageProgress(Parcel in) {
        // Reads must follow the exact order writeToParcel writes; adding or reordering a field
        // means changing both methods together.
        stageIndex = in.readInt();
        stageName = in.readString();
        solvedCount = in.readInt();
        hintCount = in.readInt();
        bonusCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(stageIndex);
        dest.writeString(stageName);
        dest.writeInt(solvedCount);
        dest.writeInt(hintCount);
        dest.writeInt(bonusCount);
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
