package notification;

/**
 * One row of the notification table: a notification id and how many unread messages it holds.
 */
public class NotificationItem {

    public int nid;

    public int count;

    public NotificationItem() {
    }

    public NotificationItem(int nid, int count) {
        this.nid = nid;
        this.count = count;
    }
}
