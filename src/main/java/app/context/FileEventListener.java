/*
 * A singleton registers itself on the default EventBus when it is built and, for each TaskTag
 * event, passes the file named by event.tag to ImageCacheUtil.scan on the main thread.
 * ApplicationLogic creates it at startup and unregisters it on terminate.
 */
package app.context;

import com.jallenia.utils.TaskTag;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import storage.ImageCacheUtil;

class FileEventListener {
    private static  FileEventListener instance;

    protected static void ensureInstance() {
        if (instance == null) {
            synchronized (FileEventListener.class) {
                if (instance == null) {
                    instance = new FileEventListener();
                }
            }
        }
    }
    /**
     * Creates the listener if needed, so it is registered on the bus before anything is returned.
     */
    public static FileEventListener getInstance() {
        ensureInstance();
        return instance;
    }
    private FileEventListener(){
        EventBus.getDefault().register(this);
    }
    void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the scan on the UI thread, and null events are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(TaskTag event) {
        if (event != null) {

            ImageCacheUtil.scan(AppContext.getInstance2().getApplication(), new File(event.tag));
        }
    }
}
