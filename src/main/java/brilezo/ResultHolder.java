package brilezo;

import java.util.ArrayList;

/**
 * This class holds a result group and its last entry.
 */
public final class ResultHolder {
    /**
     * Last entry of the result group.
     */
    ResultEntry lastEntry;
    /**
     * Reference to the result object.
     */
    private ResultGroup result;

    /**
     * Constructor.
     */
    public ResultHolder() {
        super();
        // With no group, getTitle throws until a result is given.
        this.result = null;
        this.lastEntry = null;
    }

    /**
     * Constructor.
     *
     * @param result result group.
     */
    public ResultHolder(final ResultGroup result) {
        super();
        this.result = result;

        // Keep the reference to the last entry.
        final ArrayList entries = result.getItems();

        // A null or empty item list falls back to a new empty entry, so getLastEntry is never null
        // after this constructor.
        if (entries != null && entries.size() > 0) {
            this.lastEntry = (ResultEntry) entries.get(entries.size() - 1);
        } else {
            this.lastEntry = new ResultEntry();
        }
    }

    /**
     * Gets the last entry.
     */
    public final ResultEntry getLastEntry() {
        return this.lastEntry;
    }

    /**
     * Gets the title of the result holder.
     */
    public final String getTitle() {
        // Needs a group, which only the second constructor sets.
        return this.result.getTitle();
    }
}
