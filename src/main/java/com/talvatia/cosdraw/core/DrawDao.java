/*
 * Draws the current document's canvas: the background, its drawing objects filtered by a time
 * position, and a pointer marker taken from the document's recorded mouse samples. Two cursors
 * keep incremental drawing cheap. preplayitempos holds the index of the last drawing object
 * already drawn by updatePlayBack, and premousepos holds the index of the last mouse sample
 * reached by drawMouse, so later calls only walk what lies beyond them. reset clears both cursors,
 * and a redrawitem of true makes updatePlayBack and drawMouse start over. Data comes from
 * MainFun.getCurDoc(), with MainFun.ecwbean as the background fallback.
 */
package com.talvatia.cosdraw.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talvatia.cosdraw.data.EcwBean;
import com.talvatia.cosdraw.data.EcwDoc;
import com.talvatia.cosdraw.data.EcwDrawObj;
import com.talvatia.cosdraw.view.MainView;

import java.util.List;

public class DrawDao {
    /**
     * Index of the last object drawn by updatePlayBack, or -1 for none; drawFrontObj starts right
     * after it.
     */
    public int preplayitempos = -1;
    /**
     * Index in mousedata of the latest sample at or before the last time drawMouse saw, or -1 when
     * none has been reached.
     */
    public int premousepos = -1;
    /**
     * Pointer bitmaps stay null unless set from outside; drawMouseImg draws nothing for a type
     * whose bitmap is null.
     */
    public Bitmap hand = null;
    public Bitmap deldot = null;
    /**
     * Created on the first round marker and then reused, so its stroke width is set only once.
     */
    private Paint mpaint = null;
    private MainView view = null;

    public DrawDao(MainView view) {
        this.view = view;
        this.preplayitempos = -1;
        this.premousepos = -1;
    }

    /**
     * Uses the document's back image first, then the global one, and fills with backColor only
     * when both are null. The image is stretched to the canvas on each axis on its own, so the
     * aspect ratio is not kept: an 800x600 image on a 1600x900 canvas gets scales of 2.0 and 1.5.
     * A new scaled bitmap is built on every call.
     */
    public static void drawBackGround(Canvas cas) {
        EcwBean ecwbean = MainFun.ecwbean;
        Bitmap backimg = null;
        EcwDoc curdoc = MainFun.getCurDoc();
        if (curdoc != null)  {
            backimg = curdoc.data.backImage;
        }
        if( backimg == null ) {
            backimg = ecwbean.data.backImage;
        }
        if (backimg != null) {
            Matrix matrix = new Matrix();
            float scaleX = ((float) cas.getWidth());
            float scaleY = ((float) cas.getHeight());
            matrix.setScale(scaleX / backimg.getWidth(), scaleY / backimg.getHeight());
            backimg = Bitmap.createBitmap(backimg, 0, 0, backimg.getWidth(),
                    backimg.getHeight(), matrix, true);
            cas.drawBitmap(backimg, 0, 0, null);
        } else {
            Paint pt = new Paint();
            pt.setColor(ecwbean.data.backColor);
            pt.setStyle(Paint.Style.FILL);
            cas.drawRect(0, 0, cas.getWidth(),cas.getHeight(), pt);
        }
    }

    public void reset(){
        this.preplayitempos = -1;
        this.premousepos = -1;
        // postInvalidate queues the repaint, so reset may be called from a non-UI thread.
        MainFun.activity.timetipsview.postInvalidate();
    }


    /**
     * Draws every object whose lastdrawtime is at or before timepos, or every object when
     * redrawitem is set. In that case each object's paint is cleared first. Neither cursor is read
     * or moved here.
     */
    public void update(Canvas canvas, int timepos, boolean redrawitem) {
        if( redrawitem == true ) {
            drawBackGround(canvas);
        }
        EcwDoc curdoc = MainFun.getCurDoc();
        if(curdoc != null ) {
            List<EcwDrawObj> drawobjs = curdoc.data.drawobjs;
            for( EcwDrawObj drawobj:drawobjs ) {
                if( drawobj.lastdrawtime <= timepos || redrawitem == true) {
                    if( redrawitem== true )
                        drawobj.clearPaint();
                    drawobj.draw(canvas, timepos,0,0);
                }
            }
        }
    }

    /**
     * Looks only at the object right after the cursor. It reports true when that object's
     * lastdrawtime is at least 50000000, the same time value that updatePlayBack passes to draw.
     */
    public boolean needUpdatePlayBack(){
        EcwDoc curdoc = MainFun.getCurDoc();
        if(curdoc != null){
            List<EcwDrawObj> drawobjs = curdoc.data.drawobjs;
            int nextpos = preplayitempos + 1;
            if( nextpos <drawobjs.size() ) {
                EcwDrawObj dobj = drawobjs.get(nextpos);
                if( dobj.lastdrawtime >= 50000000 )
                    return true;
            }
        }
        return false;
    }

 /**
  * A redraw repaints the background and restarts at index 0. The loop stops at the first object
  * not yet finished and advances the cursor past each object it draws. Example: with the cursor at
  * 2, objects 3 and 4 finished and 5 not, it draws 3 and 4 and leaves the cursor at 4.
  */
 public void updatePlayBack(Canvas canvas, boolean redrawitem){
        if( redrawitem == true ) {
            drawBackGround(canvas);
            this.preplayitempos = -1;
        }
        EcwDoc curdoc = MainFun.getCurDoc();
        if(curdoc != null ) {
            List<EcwDrawObj> drawobjs = curdoc.data.drawobjs;
            int idx = this.preplayitempos + 1;
            if( redrawitem == true )
                idx = 0;
            int cnt = drawobjs.size();
            while( idx < cnt ){
                EcwDrawObj dobj = drawobjs.get(idx);
                if( dobj.isFinishDraw() == false ) { //是不是已经完成击绘制，没有完成就不更新了
                    break;
                }
                dobj.clearPaint();
                dobj.draw(canvas, 50000000,0,0);
                this.preplayitempos = idx;
                idx++;
            }
        }
    }

    /**
     * Draws the objects after the cursor whose time has come, shifted by left and top. It never
     * moves the cursor, so every call draws the same range again.
     */
    public void drawFrontObj(Canvas canvas, int timepos,int left,int top, boolean redrawitem){
        EcwDoc curdoc = MainFun.getCurDoc();
        if(curdoc != null ){
            List<EcwDrawObj> drawobjs = curdoc.data.drawobjs;
            int idx = this.preplayitempos + 1;
            int cnt = drawobjs.size();
            while( idx < cnt ){
                EcwDrawObj  dobj = drawobjs.get(idx);
                if( dobj.lastdrawtime <= timepos || redrawitem == true) {
                    if (redrawitem == true)
                        dobj.clearPaint();
                    dobj.draw(canvas, timepos, left,top);
                }
                idx++;
            }
        }
    }

    /**
     * Type 1 draws a yellow disc of radius 5 dp inside a red ring 2 dp wider. Type 2 and
     * MOUSE_DELETE centre deldot on the point, and any other type puts hand's top-left corner at
     * the point.
     */
    public void drawMouseImg(Canvas canvas, char curtype, float mx, float my){
        int radvis = MainFun.dip2px(5, view.getContext());
        int radtag = MainFun.dip2px(2, view.getContext());
        if( curtype  == 1 ) { //RoundBackColor
            if (this.mpaint == null) {
                this.mpaint = new Paint();
                this.mpaint.setStrokeWidth(radtag);
            }
            RectF rf = new RectF(mx - radvis, my - radvis, mx + radvis, my + radvis);
            this.mpaint.setAlpha(200);
            this.mpaint.setColor(Color.YELLOW);
            this.mpaint.setStyle(Paint.Style.FILL);
            canvas.drawOval(rf, this.mpaint);
            this.mpaint.setAlpha(0);
            this.mpaint.setColor(Color.RED);
            this.mpaint.setStyle(Paint.Style.STROKE);
            // Grows the oval by radtag on every side, so the ring is drawn outside the filled
            // disc.
            rf.left -= radtag; rf.right += radtag;
            rf.top -= radtag; rf.bottom += radtag;
            canvas.drawOval(rf, this.mpaint);
        } else if(curtype == 2 || curtype == MainFun.MOUSE_DELETE){ //图像订正时
            if(deldot != null)
                canvas.drawBitmap(deldot, mx- deldot.getWidth()/2, my- deldot.getHeight()/2, null );
        } else {
            if( hand != null )
                canvas.drawBitmap(hand, mx, my, null);
        }
    }

    /**
     * Moves the cursor forward to the last sample whose time is at or before timepos, then draws
     * that sample scaled by g_scale and offset by left and top. Example: for sample times 0, 100
     * and 200, a cursor of -1 and a timepos of 150, the scan stops at index 2 and the cursor
     * becomes 1. A smaller timepos without redrawitem leaves the cursor where it was.
     */
    public void drawMouse(Canvas canvas, int timepos, int left,int top, boolean redrawitem){
        EcwDoc curdoc = MainFun.getCurDoc();
        if( redrawitem == true)
            this.premousepos = -1;
        if( curdoc == null )
            return;
        int idx = this.premousepos+1;
        int cnt = curdoc.data.mousedata.size();
        if( cnt <= 0 )
            return;

            while( idx < cnt ){
                TimeObj pt = curdoc.data.mousedata.get(idx);
                if(pt.time > timepos ){ //没到有效的时间点，先别画
                    this.premousepos = idx-1;
                    break;
                }
                idx++;
            }
            // The scan ran off the end because every remaining sample is due, so the last sample
            // becomes current.
            if( idx >= cnt ){
                this.premousepos = cnt-1;
            }
            if( this.premousepos >= 0 ) {
                TimeObj pt = curdoc.data.mousedata.get(this.premousepos);
                // A sample with both coordinates at or below zero hides the marker.
                if (pt.x <= 0 && pt.y <= 0) {
                    return;
                }
                float mscale = MainFun.g_scale;
                float mx = pt.x * mscale + left;
                float my = pt.y * mscale + top;
                this.drawMouseImg(canvas, pt.type, mx, my);
            }
    }
}
