package zalvotia.net.cn.toothbrushlibrary.entity;

/**
 * A stored brushing session read from the brush, with its zero-based id in the transfer.
 */
public class HistoryData {
    private int id;
    private WorkData workData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WorkData getWorkData() {
        return workData;
    }

    public void setWorkData(WorkData workData) {
        this.workData = workData;
    }
}
