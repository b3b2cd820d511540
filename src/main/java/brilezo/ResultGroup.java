package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This class represents a result set.
 */
public final class ResultGroup implements Parcelable {
    public static final Creator CREATOR = new ResponseCreator();
    /**
     * List of results.
     */
    private ArrayList<ResultEntry> items;

    /**
     * Title of the result group.
     */
    private String title;

    /**
     * Constructor.
     */
    public ResultGroup() {
        this.items = new ArrayList();
    }

    /**
     * Parcel constructor.
     *
     * @param in parcel.
     */
    public ResultGroup(final Parcel in) {
        // Fields are read in the order writeToParcel writes them: title, count, then the typed
        // array.
        this.title = in.readString();

        final int itemCount = in.readInt();

        // With a zero count the list field stays null, unlike the default constructor, which
        // creates an empty list.
        if (itemCount > 0) {
            final ResultEntry[] p = (ResultEntry[]) ResultEntry.CREATOR.newArray(itemCount);
            in.readTypedArray(p, ResultEntry.CREATOR);
            this.items = new ArrayList();

            for (final ResultEntry me : p) {
                this.items.add(me);
            }
        }
    }

    /**
     * Returns items in this group.
     */
    public final ArrayList<ResultEntry> getItems() {
        // May return null for a group read from a parcel with no items.
        return this.items;
    }

    /**
     * Sets the title of the result group.
     *
     * @param title of the group.
     */
    public final void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Sets group items.
     *
     * @param items of the group.
     */
    public final void setItems(final ArrayList items) {
        this.items = items;
    }

    /**
     * Gets the title of the result group.
     */
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flag) {
        out.writeString(this.title);

        // Null items are written as a zero count, and every element must be a ResultEntry or
        // toArray throws.
        final int itemCount = this.items == null ? 0 : this.items.size();
        out.writeInt(itemCount);

        // The array is written only when there are items, which matches the reader skipping it on
        // a zero count.
        if (itemCount > 0) {
            final ResultEntry[] p = (ResultEntry[]) this.items
                    .toArray(new ResultEntry[itemCount]);
            out.writeTypedArray(p, flag);
        }
    }
}
