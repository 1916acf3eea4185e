package com.ixderen.read.noveltells.newreader.page;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixderen.read.noveltells.newreader.bean.YyChar;

/**
 * A selection handle: a bar along the left edge of the first selected char (start) or the right
 * edge of the last (end), with a round knob under it that the finger drags.
 */
public class ReadCursor {
    private final int size;
    private final boolean isStart;
    private YyChar dzChar;

    public ReadCursor(int size, boolean isStart) {
        this.size = size;
        this.isStart = isStart;
    }

    public YyChar getDzChar() {
        return dzChar;
    }

    public void setDzChar(YyChar dzChar) {
        this.dzChar = dzChar;
    }

    private float x() {
        return isStart ? dzChar.left : dzChar.getMostRight();
    }

    private float top() {
        return dzChar.isNeedScrollTop ? dzChar.scrollTop : dzChar.top;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (dzChar == null) {
            return;
        }
        float x = x();
        float top = top();
        canvas.drawRect(x - size / 2f, top, x + size / 2f, top + dzChar.height, paint);
        canvas.drawCircle(x, top + dzChar.height + size * 3, size * 3, paint);
    }

    /**
     * Whether (x, y) grabs the knob; the touch area is a square a few knobs wide around it.
     */
    public boolean isPressed(int x, int y) {
        if (dzChar == null) {
            return false;
        }
        float cx = x();
        float cy = top() + dzChar.height + size * 3;
        float reach = Math.max(size * 10, dzChar.height);
        return Math.abs(x - cx) <= reach && Math.abs(y - cy) <= reach;
    }
}
