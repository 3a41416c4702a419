package app.model;

/**
 * EventBus event: something about one item (answer, comment, topic, article, book, activity)
 * changed. The type says what changed; count carries the new count or state.
 * Types used: 0/1 comment favoured/unfavoured, 2/3 answer favoured/unfavoured, 4 topic follow,
 * 5 answer posted to a topic (answer id in getAnswerId()), 6/7 article favoured/unfavoured,
 * 8 book subscription, 9 answer deleted, 10 article deleted.
 */
public class AnswerChangeEvent {

    /** Id of the changed item. */
    protected long answerId;
    /** New count or state. */
    protected int count;
    protected int type;
    /** Id of the answer concerned: the item itself, or the answer posted to a topic (type 5). */
    protected long targetAnswerId;

    public static AnswerChangeEvent create(long id, int count, int type) {
        return create(id, count, type, id);
    }

    public static AnswerChangeEvent create(long id, int count, int type, long answerId) {
        AnswerChangeEvent event = new AnswerChangeEvent();
        event.answerId = id;
        event.count = count;
        event.type = type;
        event.targetAnswerId = answerId;
        return event;
    }

    public static AnswerChangeEvent of(long id, int count, int type) {
        return create(id, count, type);
    }

    public long getId() {
        return answerId;
    }

    public long getAnswerId() {
        return targetAnswerId;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getFavorCount() {
        return count;
    }

    public int getState() {
        return count;
    }

    public int getStatus() {
        return count;
    }

    public int getHasCollect() {
        return count;
    }
}
