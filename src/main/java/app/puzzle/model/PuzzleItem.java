/*
 * Holds one puzzle image entry (id, image file name, author, source site and category) and
 * flattens it into an Android Parcel and back. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so a new field must be added to both at the same position.
 */
package app.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PuzzleItem implements Parcelable {
    public int itemId;
    public String imageFile;
    public String author;
    public String fromSite;
    public String category;

    public String baseName() {
        // Lowercases the file name and then removes every ".jpg", so "Cat.JPG" gives "cat"; a null
        // imageFile throws NullPointerException.
        return imageFile.toLowerCase().replace(".jpg", "");
    }

    public PuzzleItem() {
    }

    public PuzzleItem(Parcel in) {
        itemId = in.readInt();
        imageFile = in.readString();
        author = in.readString();
        fromSite = in.readString();
        category = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemId);
        dest.writeString(imageFile);
        dest.writeString(author);
        dest.writeString(fromSite);
        dest.writeString(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PuzzleItem> CREATOR = new Creator<PuzzleItem>() {
        @Override
        public PuzzleItem createFromParcel(Parcel in) {
            return new PuzzleItem(in);
        }

        @Override
        public PuzzleItem[] newArray(int size) {
            return new PuzzleItem[size];
        }
    };
}
