/*
 * Tracks a text selection on a reader page: a long press picks one character, later drags grow the
 * selection from a fixed anchor character to the touch point, and release shows a popup with the
 * selected text. The selected characters live in beanList, and invalidate keeps the two cursors on
 * its first and last entries. lockedChar is the anchor and must be set, by a long press or by
 * pressing a cursor in onFingerPress, before any move handler changes the selection. The scroll
 * variants convert touch y into content coordinates by subtracting scrollTop, and they store a
 * per-character draw offset that drawSelectScroll reads.
 */
package com.ixderen.read.noveltells.newreader.manager;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ConvertUtils;
import com.ixderen.read.noveltells.newreader.bean.YyChar;
import com.ixderen.read.noveltells.newreader.bean.YySelection;
import com.ixderen.read.noveltells.newreader.page.PageView;
import com.ixderen.read.noveltells.newreader.page.ReadCursor;
import com.ixderen.read.noveltells.newreader.page.ReaderPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectManager {
    private boolean isLongMoved;
    /**
     * Anchor character that stays selected while the other end follows the finger; null means no
     * drag is in progress.
     */
    private YyChar lockedChar;
    private PageView pageView;
    /**
     * Selected characters in reading order; every draw, cursor and popup method reads this list.
     */
    private ArrayList<YyChar> beanList = new ArrayList<>();
    /**
     * Cursor size is 2dp converted to pixels, shared by both cursors; the boolean separates the
     * start cursor from the end cursor.
     */
    private int cursorSize = ConvertUtils.dp2px(2);
    private ReadCursor startCursor = new ReadCursor(cursorSize, true);
    private ReadCursor endCursor = new ReadCursor(cursorSize, false);
    private ReaderPopWindow readerPopWindow;

    public SelectManager(PageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Returns the first character in textLine whose bounds contain the point, or null if none
     * does.
     */
    private YyChar getSelectChar(int x, int y, List<YyChar> textLine, boolean isScroll, int scrollTop) {
        for (YyChar dzChar : textLine) {
            if (dzChar.contains(x, y, isScroll,scrollTop)) {
                return dzChar;
            }
        }
        return null;
    }


    //向前向后滑动选取Char的逻辑补充
    private List<YyChar> getSelectChars(int x, int y, List<YyChar> textLine) {
        try {
            ArrayList<YyChar> lockChars = new ArrayList<>();
            if (lockedChar.contains(x, y, false,0)) {
                lockChars.add(lockedChar);
            } else {
                // If the anchor is not in textLine, idx is -1, get(-1) throws, and the catch
                // returns null, so callers keep the previous selection.
                int idx = textLine.indexOf(lockedChar);
                if (lockedChar.behind(x, y)) {
                    for (int i = idx; i >= 0; i--) {
                        YyChar dzChar = textLine.get(i);
                        // In this backward pass a character below the touch row lies between the
                        // touch and the anchor, so it is kept. A character on the touch row is
                        // kept only if the touch is at or left of its left edge, and a character
                        // above the touch ends the walk.
                        if (y < dzChar.top) {
                            lockChars.add(dzChar);
                        } else if (y <= (dzChar.top + dzChar.height)) {
                            if (x <= dzChar.left) {
                                lockChars.add(dzChar);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // The backward pass collected characters from the anchor towards the page
                    // start, so reversing restores reading order for the cursors and the text.
                    Collections.reverse(lockChars);
                } else {
                    for (int i = idx; i < textLine.size(); i++) {
                        YyChar dzChar = textLine.get(i);
                        // In the forward pass a character whose bottom is above the touch lies
                        // wholly before it. A character on the touch row is kept only when the
                        // touch is right of its left edge.
                        if (y > dzChar.top + dzChar.height) {
                            lockChars.add(dzChar);
                        } else if (y >= dzChar.top) {
                            if (x > dzChar.left) {
                                lockChars.add(dzChar);
                            } else {
                                return lockChars;
                            }
                        } else {
                            return lockChars;
                        }
                    }
                }
            }
            return lockChars;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 其他情况，向下滚动选择文字
     * @param x
     * @param y
     * @param textLine
     * @param scrollTop
     * @param isNeedScrollTop
     * @return
     */
    private List<YyChar> getSelectCharsByBottomScroll(int x, int y, List<YyChar> textLine, int scrollTop, boolean isNeedScrollTop) {
        // Ignores the anchor and selects from the first character in textLine up to the touch
        // point. Each chosen character is tagged with a draw position of top + scrollTop so that
        // drawSelectScroll can paint it shifted. These tags are written onto the YyChar objects
        // from textLine and stay on them after this call returns.
        try {
            ArrayList<YyChar> lockChars = new ArrayList<>();
            for (int i = 0; i < textLine.size(); i++) {
                YyChar dzChar = textLine.get(i);
                if (y > dzChar.top + dzChar.height) {
                    dzChar.isNeedScrollTop=isNeedScrollTop;
                    dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                    lockChars.add(dzChar);
                } else if (y >= dzChar.top) {
                    if (x > dzChar.left) {
                        dzChar.isNeedScrollTop=isNeedScrollTop;
                        dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                        lockChars.add(dzChar);
                    } else {
                        return lockChars;
                    }
                } else {
                    return lockChars;
                }
            }
            return lockChars;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 其他情况，向上滚动选择文字
     * @param x
     * @param y
     * @param textLine
     * @param scrollTop
     * @param isNeedScrollTop
     * @return
     */
        private List<YyChar> getSelectCharsByTopScroll(int x, int y, List<YyChar> textLine, int scrollTop, boolean isNeedScrollTop) {
        // Mirror of the downward case: walks back from the last character and selects everything
        // from the touch point to the end of textLine. It tags each kept character with the same
        // scroll draw position, then reverses the list into reading order.
        try {
            ArrayList<YyChar> lockChars = new ArrayList<>();
            for (int i = textLine.size()-1; i >= 0; i--) {
                YyChar dzChar = textLine.get(i);
                if (y < dzChar.top) {
                    dzChar.isNeedScrollTop=isNeedScrollTop;
                    dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                    lockChars.add(dzChar);
                } else if (y <= (dzChar.top + dzChar.height)) {
                    if (x < dzChar.left) {
                        dzChar.isNeedScrollTop=isNeedScrollTop;
                        dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                        lockChars.add(dzChar);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            Collections.reverse(lockChars);
            return lockChars;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 最后最下方和最上方 向不同的方向滑动，确定滑动的字符
     * @param x
     * @param y
     * @param textLine
     * @param scrollTop
     * @param isNeedScrollTop
     * @return
     */
    private List<YyChar> getSelectCharsScroll(int x, int y, List<YyChar> textLine, int scrollTop, boolean isNeedScrollTop) {
        // Same anchor-based walk as getSelectChars, but every kept character except a lone anchor
        // is also tagged with isNeedScrollTop and top + scrollTop for scrolled drawing.
        try {
            ArrayList<YyChar> lockChars = new ArrayList<>();
            if (lockedChar.contains(x, y, false,0)) {
                lockChars.add(lockedChar);
            } else {
                int idx = textLine.indexOf(lockedChar);
                if (lockedChar.behind(x, y)) {
                    for (int i = idx; i >= 0; i--) {
                        YyChar dzChar = textLine.get(i);
                        if (y < dzChar.top) {
                            dzChar.isNeedScrollTop=isNeedScrollTop;
                            dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                            lockChars.add(dzChar);
                        } else if (y <= (dzChar.top + dzChar.height)) {
                            if (x <= dzChar.left) {
                                dzChar.isNeedScrollTop=isNeedScrollTop;
                                dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                                lockChars.add(dzChar);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    Collections.reverse(lockChars);
                } else {
                    for (int i = idx; i < textLine.size(); i++) {
                        YyChar dzChar = textLine.get(i);
                        if (y > dzChar.top + dzChar.height) {
                            dzChar.isNeedScrollTop=isNeedScrollTop;
                            dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                            lockChars.add(dzChar);
                        } else if (y >= dzChar.top) {
                            if (x > dzChar.left) {
                                dzChar.isNeedScrollTop=isNeedScrollTop;
                                dzChar.scrollTop= (int) (dzChar.top+scrollTop);
                                lockChars.add(dzChar);
                            } else {
                                return lockChars;
                            }
                        } else {
                            return lockChars;
                        }
                    }
                }
            }
            return lockChars;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text is built by joining mainChar of every entry in beanList. start and end are only
     * passed into the YySelection and do not limit the text. Returns null for an empty selection,
     * so callers skip the popup.
     */
    private YySelection getYySelection(YyChar start, YyChar end) {
        if (beanList != null && beanList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (YyChar dzChar : beanList) {
                builder.append(dzChar.mainChar);
            }
            return new YySelection(start, end, builder.toString());
        } else {
            return null;
        }
    }

    /**
     * Starts a new selection of one character and makes it the anchor, so the next drag grows the
     * selection from this point.
     */
    private synchronized void initCursor(YyChar selectChar) {
        if (selectChar == null) {
            return;
        }
        beanList.clear();
        beanList.add(selectChar);
        lockedChar = selectChar;
        invalidate();
    }

    /**
     * Hides the popup and empties the selection, but leaves lockedChar untouched.
     */
    public synchronized void clearSelect() {
        if (isSelectPopupShow()) {
            hideSelectPopup();
        }
        beanList.clear();
        invalidate();
    }

    /**
     * Highlights each character's box from left to getMostRight, and from top to top + height,
     * then paints both cursors over the highlight.
     */
    public void drawSelect(Canvas canvas, Paint selectPaint, Paint cursorPaint) {
        if (beanList.size() > 0) {
            for (YyChar dzChar : beanList) {
                canvas.drawRect(dzChar.left, dzChar.top, dzChar.getMostRight(), dzChar.top + dzChar.height, selectPaint);
            }
            startCursor.draw(canvas, cursorPaint);
            endCursor.draw(canvas, cursorPaint);
        }
    }
    /**
     * A character tagged by a scroll selection is drawn at its stored scrollTop instead of top.
     * Untagged characters use their layout position.
     */
    public void drawSelectScroll(Canvas canvas, Paint selectPaint, Paint cursorPaint) {
        if (beanList.size() > 0) {
            for (YyChar dzChar : beanList) {
                if (dzChar.isNeedScrollTop) {
                    canvas.drawRect(dzChar.left, dzChar.scrollTop, dzChar.getMostRight(), dzChar.scrollTop + dzChar.height, selectPaint);
                }else {
                    canvas.drawRect(dzChar.left, dzChar.top, dzChar.getMostRight(), dzChar.top + dzChar.height, selectPaint);
                }
            }
            startCursor.draw(canvas, cursorPaint);
            endCursor.draw(canvas, cursorPaint);
        }
    }

    public YyChar getEndChar() {
        return endCursor.getDzChar();
    }

    /**
     * Creates the popup lazily on first use and reuses it afterwards; hideSelectPopup and
     * isSelectPopupShow treat null as not shown.
     */
    public ReaderPopWindow getReaderPopWindow() {
        if (readerPopWindow == null) {
            readerPopWindow = new ReaderPopWindow(pageView);
        }
        return readerPopWindow;
    }

    public int getSelectSize() {
        return beanList.size();
    }

    //获取当前模式 0：未按下光标 1：按下结束光标 2：按下起始光标
    public int getSelectedMode(int x, int y) {
        // The start cursor is tested first, so if both cursors cover the touch point, for example
        // with a one-character selection, the result is 2.
        if (startCursor.isPressed(x, y)) {
            return 2;
        }
        if (endCursor.isPressed(x, y)) {
            return 1;
        }
        return 0;
    }

    public YyChar getStartChar() {
        return startCursor.getDzChar();
    }

    public void hideSelectPopup() {
        if (readerPopWindow != null) {
            readerPopWindow.dismiss();
        }
    }

    /**
     * The cursors follow beanList only when it is non-empty, so an emptied list leaves them on
     * their previous characters. postInvalidate schedules a redraw and may be called from a thread
     * other than the UI thread.
     */
    public void invalidate() {
        if (beanList.size() > 0) {
            startCursor.setDzChar(beanList.get(0));
            endCursor.setDzChar(beanList.get(beanList.size() - 1));
        }
        pageView.postInvalidate();
    }

    /**
     * True while the popup is visible even if the list is empty, so a single tap then still gets
     * consumed to clear it.
     */
    public boolean isSelectMode() {
        return isSelectPopupShow() || getSelectSize() > 0;
    }

    public boolean isSelectPopupShow() {
        return (readerPopWindow != null && readerPopWindow.isShowing());
    }


    //touch
    public void onFingerLongPress(MotionEvent event, final int x, final int y, List<YyChar> textLine) {//通过长按选中起始单词
        // A long press only sets the anchor when the touch lands on a character; otherwise the
        // current selection and anchor stay as they were.
        isLongMoved = false;
        YyChar selectChar = getSelectChar(x, y, textLine, false,0);
        if (selectChar != null) {
            initCursor(selectChar);
        }
    }

    public void onFingerLongPressScroll(MotionEvent event, final int x, final int y, List<YyChar> textLine , int scrollTop) {//通过长按选中起始单词
        isLongMoved = false;
        //y坐标要减去滑动距离
        YyChar selectChar = getSelectChar(x, y-scrollTop, textLine, true,scrollTop);
        if (selectChar != null) {
            initCursor(selectChar);
        }
    }

    public boolean onFingerMove(MotionEvent event, final int x, final int y, List<YyChar> textLine) {
        if (lockedChar != null) {
            // The raw event coordinates are used here rather than the x and y parameters. A null
            // result leaves the current selection unchanged.
            List<YyChar> lockChars = getSelectChars((int) event.getX(), (int) event.getY(), textLine);
            if (lockChars != null) {
                reset(lockChars, 0);
            }
            // Returns true while anchored, so the move is consumed, otherwise whether a selection
            // exists.
            return true;
        } else {
            return getSelectSize() != 0;
        }
    }

    public void onFingerMoveAfterLongPress(MotionEvent event, final int x, final int y, List<YyChar> textLine) {
        isLongMoved = true;
        if (lockedChar == null) {
            return;
        }
        List<YyChar> lockChars = getSelectChars((int) event.getX(), (int) event.getY(), textLine);
        if (lockChars != null) {
            reset(lockChars, 0);
        }
    }

    //滑动
    public void onFingerMoveAfterLongPressScroll(MotionEvent event, final int x, final int y, List<YyChar> textLine, int scrollTop, int mode , int scrollState) {
        isLongMoved = true;
        if (lockedChar == null) {
            return;
        }

        List<YyChar> lockChars = null;
        int finalX= (int) event.getX();
        // Touch y is turned into page-content y by subtracting scrollTop before it is compared
        // with character tops.
        int finalY= (int) event.getY()-scrollTop;
        //向下滚动
        if(scrollState== 1) {
            lockChars = getSelectCharsByBottomScroll(finalX, finalY, textLine, scrollTop,true);
        } else if (scrollState==0) {//最下方或最上方
            lockChars = getSelectCharsScroll(finalX , finalY, textLine, scrollTop,true);
        }else if (scrollState==2){//向上滚动
            // Any scrollState other than 0, 1 or 2 leaves lockChars null, so the selection is not
            // changed.
            lockChars = getSelectCharsByTopScroll(finalX , finalY, textLine, scrollTop,true);
        }

        if (lockChars != null) {
            reset(lockChars, mode);
        }
    }

    public boolean onFingerPress(MotionEvent event, final int x, final int y) {
        if (isSelectPopupShow()) {
            hideSelectPopup();
        }
        // Grabbing a cursor anchors the opposite end, so the drag that follows moves only the
        // grabbed end.
        setLockedChar(x, y);
        // Returns true if a cursor was grabbed or a selection already exists, so that this gesture
        // is handled by the selection.
        return lockedChar != null || getSelectSize() != 0;
    }

    // 最简单的弹出一个popupWindow
    public boolean onFingerRelease(MotionEvent event, final int x, final int y) {
        // A non-null anchor means this release ends a cursor drag: show the popup for the current
        // selection and then drop the anchor so later moves do nothing until the next press or
        // long press.
        if (lockedChar != null) {
            YyChar start = getStartChar();
            YyChar end = getEndChar();
            if (start != null && end != null) {
                YySelection selection = getYySelection(start, end);
                if (selection != null) {
                    getReaderPopWindow().show(selection, false);
                }
            } else {
                clearSelect();
            }
            unLockChar();
            return true;
        } else if (getSelectSize() != 0) {
            clearSelect();
            return true;
        }
        return false;
    }

    public void onFingerReleaseAfterLongPress(MotionEvent event, final int x, final int y, List<YyChar> textLine) {
        if (getSelectSize() == 0) {
            return;
        }
        YyChar start = getStartChar();
        YyChar end = getEndChar();
        if (start != null && end != null) {
            YySelection selection = getYySelection(start, end);
            if (selection != null) {
                getReaderPopWindow().show(selection, false);
            }
        }
    }

    public void onFingerReleaseAfterLongPressScroll(MotionEvent event, final int x, final int y, List<YyChar> textLine) {
        if (getSelectSize() == 0) {
            return;
        }
        YyChar start = getStartChar();
        YyChar end = getEndChar();
        if (start != null && end != null) {
            YySelection selection = getYySelection(start, end);
            if (selection != null) {
                // Same as the non-scroll release, except the popup's second argument is true.
                getReaderPopWindow().show(selection, true);
            }
        }
    }

    public boolean onFingerReleaseScroll(MotionEvent event, final int x, final int y, boolean isScrollChange) {
        // When isScrollChange is false, an existing selection is cleared rather than shown.
        if (isScrollChange) {
            YyChar start = getStartChar();
            YyChar end = getEndChar();
            if (start != null && end != null) {
                YySelection selection = getYySelection(start, end);
                if (selection != null) {
                    getReaderPopWindow().show(selection, true);
                }
            } else {
                clearSelect();
            }
            unLockChar();
            return true;
        } else if (getSelectSize() != 0) {
            clearSelect();
            return true;
        }
        return false;
    }

    public boolean onFingerSingleTap(MotionEvent event, final int x, final int y) {
        // A tap while selecting only clears the selection and is consumed; otherwise the tap is
        // passed on.
        if (isSelectMode()) {
            clearSelect();
            return true;
        }
        return false;
    }

    // mode 0：替换并刷新 1：仅替换 2：追加并刷新
    public synchronized void reset(List<YyChar> chars, int mode) {
        // Mode 1 does not move the cursors or redraw, so they keep pointing at the old ends until
        // the next invalidate. Mode 2 appends without removing duplicates. Any other mode does
        // nothing.
        if (mode == 0) {
            beanList.clear();
            beanList.addAll(chars);
            invalidate();
        } else if (mode == 1) {
            beanList.clear();
            beanList.addAll(chars);
        } else if (mode == 2) {
            beanList.addAll(chars);
            invalidate();
        }
    }

    //固定选点
    public YyChar setLockedChar(int x, int y) {
        // Checking the start cursor first means that when both cursors cover the point, the end
        // character becomes the anchor. A touch away from both cursors clears the anchor.
        if (startCursor.isPressed(x, y)) {
            lockedChar = endCursor.getDzChar();
        } else if (endCursor.isPressed(x, y)) {
            lockedChar = startCursor.getDzChar();
        } else {
            lockedChar = null;
        }
        return lockedChar;
    }

    public void unLockChar() {
        lockedChar = null;
    }
}
