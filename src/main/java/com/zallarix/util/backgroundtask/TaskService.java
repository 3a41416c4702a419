/*
 * IntentService that reads a serialized BackgroundTask from the "task" extra and runs it on the
 * service's worker thread. A null intent or missing task ends the call quietly.
 */
package com.zallarix.util.backgroundtask;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

public class TaskService extends IntentService {

    public static final String EXTRA_TASK = "task";

    public TaskService() {
        super("TaskService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent == null) {
            return;
        }
        // The task must be Serializable, and it is a copy rebuilt from the intent.
        BackgroundTask task = (BackgroundTask) intent.getSerializableExtra(EXTRA_TASK);
        if (task == null) {
            return;
        }
        task.run();
    }

}
