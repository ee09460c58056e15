package zalvotia.net.cn.aibrush.entity;

/**
 * Posted on EventBus when DBHelper has stored a brushing record.
 */
public class WorkDataAddedMsgEvent {
    private boolean added;

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public WorkDataAddedMsgEvent(boolean added) {
        this.added = added;
    }
}
