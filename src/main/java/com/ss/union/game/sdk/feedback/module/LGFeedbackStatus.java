/*
 * Holds the number of feedback threads and the number of replies that are still unread.
 */
package com.ss.union.game.sdk.feedback.module;

public class LGFeedbackStatus {
    public int unreadThreadCount;
    public int unreadReplyCount;

    /**
     * The arguments come in the order thread count, then reply count.
     */
    public LGFeedbackStatus(int unreadThreadCount, int unreadReplyCount) {
        this.unreadReplyCount = unreadReplyCount;
        this.unreadThreadCount = unreadThreadCount;
    }

    @Override
    public String toString() {
        return "LGFeedbackStatus{" +
                "unreadThreadCount=" + unreadThreadCount +
                ", unreadReplyCount=" + unreadReplyCount +
                '}';
    }
}
