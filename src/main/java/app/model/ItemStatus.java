/*
 * Plain holder for one item's id, kind, status, checked flag and owning FavorableItem. The fields
 * are private and have no setters, so every value is fixed by the create factory.
 */
package app.model;

import com.jallenia.models.business.FavorableItem;

public class ItemStatus {
    public static final int modeIdle = 0;
    public static final int modeRunning = 1;
    public static final int modeDone = 2;
    private int kind;
    private long id;
    private boolean checked;
    private FavorableItem owner;
    private int status;


    public static ItemStatus create(long id, int kind, int status, FavorableItem item) {
        // The checked flag always starts false, and nothing in this class changes it afterwards.
        ItemStatus itemStatus = new ItemStatus();
        itemStatus.id = id;
        itemStatus.kind = kind;
        itemStatus.checked = false;
        itemStatus.status = status;
        itemStatus.owner = item;
        return itemStatus;
    }

    public long getId() {
        return id;
    }

    public int getKind() {
        return kind;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getStatus() {
        return status;
    }

    public FavorableItem getOwner() {
        return owner;
    }
}
