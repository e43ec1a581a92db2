/*
 * Holds one laid-out line of text with its character offset and head and tail flags, plus public
 * box coordinates set by callers; describeBounds renders that box as a single log-friendly string.
 */
package com.evveza.adreader.ui.read.readPage.paging;

public class PageLine {
    public String text;
    public int offset;
    private boolean head;
    private boolean tail;

    public float startX;
    public float startY;
    public float endX;
    public float endY;

    PageLine(String text, int offset, boolean head, boolean tail) {
        this.text = text;
        this.offset = offset;
        this.head = head;
        this.tail = tail;
    }

    public String describeBounds() {
        return "  startX -- " + startX + " -- startY -- " + startY + " -- endX -- " + endX + " -- endY -- " + endY;
    }

    boolean isTail() {
        return tail;
    }

    boolean isHead() {
        return head;
    }
}
