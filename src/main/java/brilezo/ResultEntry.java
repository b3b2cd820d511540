package brilezo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This class represents a result item.
 */
public final class ResultEntry implements Parcelable {
    public static final Creator CREATOR = new ActionCreator();
    /**
     * Child parameters of the entry.
     */
    private ArrayList entries;

    /**
     * Type of the entry.
     */
    private String type;

    /**
     * Value of the entry.
     */
    private String value;

    /**
     * Key of the entry.
     */
    private String key;

    /**
     * Extra data of the entry.
     */
    private String extra;

    /**
     * Constructor.
     */
    public ResultEntry() {
        this.entries = new ArrayList();
    }

    /**
     * Parcel constructor.
     *
     * @param in parcel.
     */
    public ResultEntry(final Parcel in) {
        // The read order must match writeToParcel: key, value, type, extra, count, then the
        // params.
        this.key = in.readString();
        this.value = in.readString();
        this.type = in.readString();
        this.extra = in.readString();

        final int itemCount = in.readInt();
        this.entries = new ArrayList();

        // With a zero count the entries field stays an empty list.
        if (itemCount > 0) {
            final ResultParam[] p = (ResultParam[]) ResultParam.CREATOR.newArray(itemCount);
            in.readTypedArray(p, ResultParam.CREATOR);

            for (final ResultParam me : p) {
                this.entries.add(me);
            }
        }
    }

    /**
     * Returns the key of the entry.
     */
    public final String getKey() {
        return this.key;
    }

    /**
     * Sets the key of this entry.
     *
     * @param key of this entry.
     */
    public final void setKey(final String key) {
        this.key = key;
    }

    /**
     * Sets the entries of this entry.
     *
     * @param entries of this entry.
     */
    public final void setEntries(final ArrayList entries) {
        this.entries = entries;
    }

    /**
     * Returns the value of this entry.
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * Sets the value of this entry.
     *
     * @param value of this entry.
     */
    public final void setValue(final String value) {
        this.value = value;
    }

    /**
     * Returns the type of this entry.
     */
    public final String getType() {
        return this.type;
    }

    /**
     * Sets the type of this entry.
     *
     * @param type of this entry.
     */
    public final void setType(final String type) {
        this.type = type;
    }

    /**
     * Returns the extra data of this entry.
     */
    public final String getExtra() {
        return this.extra;
    }

    /**
     * Sets the extra data of this entry.
     *
     * @param extra of this entry.
     */
    public final void setExtra(final String extra) {
        this.extra = extra;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns the child entries.
     */
    public final ArrayList getEntries() {
        return this.entries;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flag) {
        out.writeString(this.key);
        out.writeString(this.value);
        out.writeString(this.type);
        out.writeString(this.extra);

        // Entries must not be null here, and each element must be a ResultParam for toArray to
        // succeed.
        final int itemCount = this.entries.size();
        out.writeInt(itemCount);

        // No array follows a zero count, which keeps writer and reader in step.
        if (itemCount > 0) {
            final ResultParam[] p = (ResultParam[]) this.entries
                    .toArray(new ResultParam[itemCount]);
            out.writeTypedArray(p, flag);
        }
    }
}
