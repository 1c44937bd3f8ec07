package com.belrelix.edit_collections;

/**
 * One insight moved while editing a learning list: its id and its old and new 1-based positions.
 * The new position is what is sent to the server.
 */
public class ReorderInsightModel {

    private int insightId;
    private int oldPosition;
    private int newPosition;

    public int getInsightId() {
        return insightId;
    }

    public void setInsightId(int insightId) {
        this.insightId = insightId;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    public int getNewPosition() {
        return newPosition;
    }

    public void setNewPosition(int newPosition) {
        this.newPosition = newPosition;
    }
}
