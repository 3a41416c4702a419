/*
 * A lazily created singleton keeps the latest UpdateModel in memory only. It is null until
 * setUpdateModel is called, and ApplicationLogic creates the instance at startup.
 */
package app.context;

import com.jallenia.models.business.UpdateModel;

public class UpdateSession {
    private static volatile UpdateSession instance;
    private UpdateModel updateModel;

    protected static void ensureInstance() {
        if (instance == null) {
            synchronized (UpdateSession.class) {
                if (instance == null) {
                    instance = new UpdateSession();
                }
            }
        }
    }
    public static UpdateSession getInstance() {
        ensureInstance();
        return instance;
    }
    private UpdateSession() {

    }

    public UpdateModel getUpdateModel() {
        return updateModel;
    }

    public void setUpdateModel(UpdateModel updateModel) {
        this.updateModel = updateModel;
    }
}
