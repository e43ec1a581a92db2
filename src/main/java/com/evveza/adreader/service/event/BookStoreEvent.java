package com.evveza.adreader.service.event;

/**
 * Asks the main screen to switch tabs. type: 0 home, 1 store, 2 welfare, 3 selected, 4 rank again,
 * 6 rank with classify and rank id, 7 mine, 8 store with channel and classify.
 */
public class BookStoreEvent {

    private final int type;
    private int channel;
    private int classifyId;
    private int rankId;

    public BookStoreEvent(int type) {
        this.type = type;
    }

    public BookStoreEvent(int type, int channel, int classifyId, int rankId) {
        this.type = type;
        this.channel = channel;
        this.classifyId = classifyId;
        this.rankId = rankId;
    }

    public int getType() {
        return type;
    }

    public int getChannel() {
        return channel;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public int getRankId() {
        return rankId;
    }
}
