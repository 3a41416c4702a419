package app.emoticon.model;

/**
 * 表情回调
 */
public interface EmoticonCallback {
    /**
     * 当开始执行操作的时候触发这个动作
     */
    void onStart();

    /**
     * 当操作执行成功的时候触发这个动作
     */
    void onSuccess(Object object);

    /**
     * 操作完成回调
     */
    void onComplete();

    /**
     * 当操作执行失败的时候触发这个动作
     */
    void onError(String message);

    /**
     * 当操作的过程触发这个动作
     *
     * @param progress 表情已进行加载的进度
     * @param total    表情集合的总size
     */
    void onProgress(int progress, int total);
}
