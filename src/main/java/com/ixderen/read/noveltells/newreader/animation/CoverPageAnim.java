/*
 * Draws a cover-style horizontal page turn: one page bitmap slides over the other, cropped through
 * mSrcRect and mDestRect, with a thin shadow strip at its moving edge. Touch events go first to
 * SelectManager for text selection on the page held in mNextBitmap. On a last page, single taps
 * are hit-tested against like and comment attachments, and remaining cases fall through to
 * HorizonPageAnim. startAnim computes the remaining scroll and its duration, and can notify
 * onAnimationStopped after a delay.
 */
package com.ixderen.read.noveltells.newreader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.noveltells.newreader.bean.YyChar;
import com.ixderen.read.noveltells.newreader.manager.SelectManager;
import com.ixderen.read.noveltells.newreader.page.PageView;
import com.ixderen.read.noveltells.newreader.page.TxtPage;
import com.ixderen.read.noveltells.utils.Utils;

import java.util.List;

import ixderen.read.lib_common.utils.AppThemesUtils;

public class CoverPageAnim extends HorizonPageAnim {
    //当前页面的显示
    private Rect mSrcRect, mDestRect;
    //为滑动效果添加阴影
    private GradientDrawable mBackShadowDrawableLR;
    /**
     * Alternative edge shadow, drawn instead of the default one for themes 2 and 3.
     */
    private GradientDrawable mBackShadowDrawableLRHeynovel;
    /**
     * Works on the PageView given to the constructor; the constructor casts the view, so any other
     * View type throws ClassCastException there.
     */
    private SelectManager selectManager;

    public CoverPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        // Both rects start full screen. drawMove later rewrites only mSrcRect.left and
        // mDestRect.right, so the top and bottom always span the full height.
        mSrcRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
        mDestRect = new Rect(0, 0, mScreenWidth, mScreenHeight);
        mBackShadowDrawableLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x66aaaaaa, 0x00aaaaaa});
        mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mBackShadowDrawableLRHeynovel = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
              new int[]{0x59000000, 0x00000000});
        mBackShadowDrawableLRHeynovel.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        selectManager = new SelectManager((PageView) view);
    }

    /**
     * Fills a rectangle from left/top to getMostRight and top plus height for every character on
     * the page, using mSelectPaint. It returns early when the bitmap, its page or lineChars is
     * null.
     */
    private void drawSelected(Canvas canvas, ReadBitmap Nextreadbitmap) {
        if (Nextreadbitmap == null
                || Nextreadbitmap.txtPage == null
                || Nextreadbitmap.txtPage.lineChars == null
                || Nextreadbitmap.txtPage.lineChars.size() < 0){
            return;
        }
        List<YyChar> charList = Nextreadbitmap.txtPage.getAllChars();
        for (YyChar yyChar : charList) {
            canvas.drawRect(yyChar.left,
                    yyChar.top,
                    yyChar.getMostRight(),
                    yyChar.top + yyChar.height, mSelectPaint);
        }
    }

    /**
     * Treats the first attachment as the like button and the second as the comment button; entries
     * beyond two are not checked. Like is tested first, so it wins where both areas contain the
     * point. Returns true when the tap hit one of them.
     */
    private boolean onTxtPageFingerSingleTap(MotionEvent event, int x, int y) {
        //首先判断  是否有附件数据
        List<YyChar> list = mNextBitmap.txtPage.attachmentList;
        if (list!=null && list.size()>0){
            if (list.size()>=2){
                YyChar first= list.get(0);
                YyChar Comment= list.get(1);
                if(first.containAttachment(x,y)){
                    operLike(first);
                    return  true;
                }else if (Comment.containAttachment(x,y)){
                    operComment(Comment.attachmentData.number);
                    return  true;
                }
            }else {
                YyChar first= list.get(0);
                if(first.containAttachment(x,y)){
                    operLike(first);
                    return  true;
                }
            }
        }
        return  false;
    }
    /**
     * Passes the attachment's number to the PageView with empty strings for the other two
     * arguments.
     */
    private void operComment(int number){
        if (mView != null){
            ((PageView) mView).operComment(number,"","");
        }
    }

    /**
     * The like status is toggled before being read, so index reports the new state: 1 when now
     * liked, 2 when not.
     */
    private void operLike(YyChar AttachmentChar){
        if (mView != null && AttachmentChar!=null && AttachmentChar.attachmentData!=null){
            AttachmentChar.attachmentData.changeLikeStatus();
            int index = AttachmentChar.attachmentData.isLike ? 1:2;
            ((PageView) mView).operLike(index,true,"","");
        }
    }
    /**
     * Places a 14-pixel-wide strip whose left edge is at left and whose height is mShadowHeight.
     * Both drawables get the bounds, but only the one for the current theme is drawn.
     */
    public void addShadow(int left,Canvas canvas){
        mBackShadowDrawableLR.setBounds(left, 0, left + 14, mShadowHeight);
        mBackShadowDrawableLRHeynovel.setBounds(left, 0, left + 14, mShadowHeight);
        int currentTheme=  AppThemesUtils.getInstance().getAppTheme();
        if(currentTheme==2 || currentTheme==3){ //heynovel
            mBackShadowDrawableLRHeynovel.draw(canvas);
        }else {
            mBackShadowDrawableLR.draw(canvas);
        }
    }
    /**
     * Redraws one drag frame. In the NEXT case the current page slides left over the next page,
     * and dis is the width of it still visible. For example, with width 1080, touch-down at 900
     * and finger now at 600, dis is 780: source x 300 to 1080 is drawn into 0 to 780, with the
     * shadow at 780.
     */
    @Override
    public void drawMove(Canvas canvas) {
        switch (mDirection) {
            case NEXT:
                int dis = (int) (mScreenWidth - mTouchDownX + mMoveX);
                // Dragging right past the touch-down point would make dis exceed the width;
                // clamping keeps the current page from shifting right of the screen.
                if (dis > mScreenWidth) {
                    dis = mScreenWidth;
                }
                mSrcRect.left = mScreenWidth - dis;
                mDestRect.right = dis;
                canvas.drawBitmap(mNextBitmap.bitmap, 0, 0, null);
                canvas.drawBitmap(mCurBitmap.bitmap, mSrcRect, mDestRect, null);

                //增加阴影
                addShadow(dis,canvas);
                break;
            // Any other direction slides the next page in from the left over the current one. With
            // mMoveX at 400 and width 1080, source x 680 to 1080 lands on 0 to 400, with the
            // shadow at 400.
            default:
                mSrcRect.left = (int) (mScreenWidth - mMoveX);
                mDestRect.right = (int) (mMoveX);
                //绘制
                canvas.drawBitmap(mCurBitmap.bitmap, 0, 0, null);
                canvas.drawBitmap(mNextBitmap.bitmap, mSrcRect, mDestRect, null);

                //增加阴影
                addShadow((int) mMoveX,canvas);
                break;
        }
    }

    /**
     * On cancel, mNextBitmap takes the current chapter and a new mutable RGB_565 copy of the
     * current bitmap, so both slots hold the page that stays on screen. Otherwise the next page is
     * drawn along with any selection highlight.
     */
    @Override
    public void drawStatic(Canvas canvas) {
        if (mIsCancel) {
            mNextBitmap.chapterItem = mCurBitmap.chapterItem;
            mNextBitmap.bitmap = mCurBitmap.bitmap.copy(Bitmap.Config.RGB_565, true);
            canvas.drawBitmap(mCurBitmap.bitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap.bitmap, 0, 0, null);
            selectManager.drawSelect(canvas,mSelectPaint,mSelectParam);
        }
    }

    @Override
    public boolean isSelectMode(){
        return  selectManager.isSelectMode();
    }
    @Override
    public  void onClearSelected(){
        super.onClearSelected();
        selectManager.clearSelect();
    }
    /**
     * After the base handling, selection starts on mNextBitmap's page, but never on a first page,
     * which shows a short toast instead.
     */
    @Override
    public void onFingerLongPress(MotionEvent event, int x, int y) {
        super.onFingerLongPress(event, x, y);
        if (mNextBitmap != null &&
                mNextBitmap.txtPage!=null) {
            if (mNextBitmap.txtPage.isFirstPage) {
                ToastUtils.showShort("no support selected");
                return;
            }
            if (mNextBitmap.txtPage.lineChars == null
                    || mNextBitmap.txtPage.lineChars.size() < 0) {
                return;
            }
            selectManager.onFingerLongPress(event, x, y, mNextBitmap.txtPage.getAllChars());
        }
    }

    /**
     * With nothing selected it returns false at once without calling super. Super runs only when a
     * selection exists but there is no page or lineChars is null; a first page returns false.
     */
    @Override
    public boolean onFingerMove(MotionEvent event, int x, int y) {
        if (selectManager.getSelectSize() == 0) {
            return false;
        }
        if (mNextBitmap != null &&
                mNextBitmap.txtPage!=null ) {
            if (mNextBitmap.txtPage.isFirstPage) {
                return false;
            }
            if (mNextBitmap.txtPage.lineChars != null
                    && mNextBitmap.txtPage.lineChars.size() >= 0) {
                return selectManager.onFingerMove(event, x, y, mNextBitmap.txtPage.getAllChars());
            }
        }
        return super.onFingerMove(event, x, y);
    }

    @Override
    public void onFingerMoveAfterLongPress(MotionEvent event, int x, int y) {
        super.onFingerMoveAfterLongPress(event, x, y);
        if (mNextBitmap != null &&
                mNextBitmap.txtPage!=null) {
            if (mNextBitmap.txtPage.isFirstPage) {
                return;
            }
            if (mNextBitmap.txtPage.lineChars == null
                    || mNextBitmap.txtPage.lineChars.size() < 0) {
                return;
            }
            selectManager.onFingerMoveAfterLongPress(event, x, y, mNextBitmap.txtPage.getAllChars());
        }
    }

    /**
     * Same gate as onFingerMove: no selection means false without super, and a first page also
     * returns false.
     */
    @Override
    public boolean onFingerPress(MotionEvent event, int x, int y) {
        if (selectManager.getSelectSize() == 0) {
            return false;
        }
        if (mNextBitmap != null &&
                mNextBitmap.txtPage!=null ) {
            if (mNextBitmap.txtPage.isFirstPage) {
                return false;
            }
            return selectManager.onFingerPress(event, x, y);
        }
        return super.onFingerPress(event, x, y);
    }

    /**
     * Release follows the same order: empty selection, then first page, then SelectManager; super
     * runs only when mNextBitmap or its page is null.
     */
    @Override
    public boolean onFingerRelease(MotionEvent event, int x, int y) {
        if (selectManager.getSelectSize() == 0) {
            return false;
        }
        if (mNextBitmap != null &&
                mNextBitmap.txtPage!=null) {
            if (mNextBitmap.txtPage.isFirstPage) {
                return false;
            }
            return selectManager.onFingerRelease(event, x, y);
        }
        return super.onFingerRelease(event, x, y);
    }

    /**
     * Base handling runs first, then the selection drag ends on the page's characters unless it is
     * a first page or has no lineChars.
     */
    @Override
    public void onFingerReleaseAfterLongPress(MotionEvent event, int x, int y) {
        super.onFingerReleaseAfterLongPress(event, x, y);
        if (mNextBitmap != null &&
                mNextBitmap.txtPage!=null ) {
            if (mNextBitmap.txtPage.isFirstPage) {
                return;
            }
            if (mNextBitmap.txtPage.lineChars == null
                    || mNextBitmap.txtPage.lineChars.size() < 0) {
                return;
            }
            selectManager.onFingerReleaseAfterLongPress(event, x, y, mNextBitmap.txtPage.getAllChars());
        }
    }

    /**
     * Checks in order: first page returns false, selection mode goes to SelectManager, and a last
     * page returns the attachment hit-test result even when false, so super is not reached there.
     */
    @Override
    public boolean onFingerSingleTap(MotionEvent event, int x, int y) {
        if (mNextBitmap != null  &&
                mNextBitmap.txtPage!=null) {
            if (mNextBitmap.txtPage.isFirstPage) {
                return false;
            }
            if(selectManager.isSelectMode()){
                return selectManager.onFingerSingleTap(event,x,y);
            }
            //只在last page 进行附件判断
            if (mNextBitmap.txtPage.isLastPage){
                return  onTxtPageFingerSingleTap(event,x,y);
            }

        }
        return super.onFingerSingleTap(event,x,y);
    }

    /**
     * dx is the scroll left to finish or undo the drag. In the NEXT case, with width 1080,
     * touch-down 900 and mMoveX 600, a cancel gives dx 300 (back to 900), while completing gives
     * -780, ending at -180 where dis is 0.
     */
    @Override
    public void startAnim() {
        super.startAnim();

        int dx;
        switch (mDirection) {
            case NEXT:
                if (mIsCancel) {
                    int dis = (int) (mScreenWidth - mTouchDownX + mMoveX);
                    if (dis > mScreenWidth) {
                        dis = mScreenWidth;
                    }
                    dx = mScreenWidth - dis;
                } else {
                    dx = (int) -(mMoveX + (mScreenWidth - mTouchDownX));
                }
                break;
            // In any other direction, a cancel scrolls mMoveX back to 0, and completing scrolls it
            // to the full screen width.
            default:
                if (mIsCancel) {
                    dx = (int) -mMoveX;
                } else {
                    dx = (int) (mScreenWidth - mMoveX);
                }
                break;
        }
        // Duration scales with distance and is multiplied before dividing so integer math keeps
        // precision; a 400 duration with dx -780 and width 1080 gives 288.
        int duration = mAnimationDuration * Math.abs(dx) / mScreenWidth;
        mScroller.startScroll((int) mMoveX, 0, dx, 0, duration);
        // The callback fires after the full mAnimationDuration, not the scaled one. Its first
        // argument is true when dx is zero or positive, and mIsCancel is read when the delay ends
        // rather than now.
        if (onAnimationStopped != null) {
            int finalDx = dx;
            Utils.setDelayedHandle(mAnimationDuration, new Utils.DelayedHandle() {
                @Override
                public void handle() {
                    onAnimationStopped.Stop(finalDx >= 0 ? true : false, mIsCancel);
                }
            });
        }
    }
}
