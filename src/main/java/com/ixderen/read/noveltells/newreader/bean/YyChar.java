package com.ixderen.read.noveltells.newreader.bean;

/**
 * One laid-out character of a page (or, with attachmentData set, the like or comment button
 * under a chapter), with its box in page coordinates. In scroll mode a selected char also keeps
 * scrollTop, where its box is drawn on the scrolled canvas.
 */
public class YyChar {
    public char mainChar;
    public float left;
    public float top;
    public float width;
    public float height;
    public float bottom;
    public int scrollTop;
    public boolean isNeedScrollTop;
    public AttachmentData attachmentData;

    public float getMostRight() {
        return left + width;
    }

    /**
     * Whether (x, y) hits this char. In scroll mode a hit also records where the char is drawn,
     * scrollTop pixels further down.
     */
    public boolean contains(int x, int y, boolean isScroll, int scrollTop) {
        boolean hit = x >= left && x <= left + width && y >= top && y <= top + height;
        if (hit && isScroll) {
            isNeedScrollTop = true;
            this.scrollTop = (int) (top + scrollTop);
        }
        return hit;
    }

    /** Whether (x, y) lies before this char in reading order: above its line, or left of it on it. */
    public boolean behind(int x, int y) {
        if (y < top) {
            return true;
        }
        return y <= top + height && x < left;
    }

    public boolean containAttachment(int x, int y) {
        return x >= left && x <= left + width && y >= top && y <= bottom;
    }

    /** The icon and count drawn inside a like (type 0) or comment (type 1) button. */
    public static class AttachmentData {
        public int type;
        public int number;
        public boolean isLike;
        public float left;
        public float top;
        public float width;
        public float height;
        public float bottom;
        public float space;

        public String getNumber() {
            return String.valueOf(number);
        }

        public boolean isLike() {
            return isLike;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        /** Toggles the like and moves the count with it. */
        public void changeLikeStatus() {
            isLike = !isLike;
            number += isLike ? 1 : -1;
        }
    }
}
