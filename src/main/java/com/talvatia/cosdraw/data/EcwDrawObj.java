/*
 * Models one timed drawing stroke or shape whose geometry is a time-ordered list of TimeObj steps:
 * 'M' and 'L' points build the path, 'T' steps move and resize it, and a 'D' step deletes it from
 * that time on. Touch handlers record steps in unscaled document units and hand the object to the
 * owning EcwDoc. draw replays every step up to a time position, maps points through the transform
 * from getTransPara and MainFun.g_scale, and caches the resulting screen box in drawrect. The hit
 * tests isTouched and isScale read that cached box, so they only give a real answer after a draw.
 * Data holds the persisted fields and writes the step list as a length-prefixed block after the
 * common fields.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import com.talvatia.cosdraw.core.BaseData;
import com.talvatia.cosdraw.core.BaseWrite;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.SHAPETYPE;
import com.talvatia.cosdraw.core.TimeObj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EcwDrawObj extends BaseWrite {
    /**
     * Cached bounds of the leading M/L points in document units, built lazily by getOrgrect and
     * cleared by resetDrawStatus.
     */
    public Rect orgrect = null; //对象的原始矩形(根据数据点计算)
    /**
     * Box of the last drawn points in scaled screen units with the xtag/ytag offset removed; null
     * when nothing was drawn, which makes isTouched return false.
     */
    public Rect drawrect = null; //对象绘制矩形(每次绘制后更新)
    public Rect objrect = null; //对象变换后的矩形(每次getTransPara后更新)
    /**
     * Picks which diagonal of drawrect isTouched measures line shapes against: true means left-top
     * to right-bottom, false means left-bottom to right-top.
     */
    public boolean isLT2RB = true; //当矩形框为直线时重用
    public int scaletype = 0; //1-在缩放点 0-不是
    public int movestartx = 0; //移动或缩放用的坐标
    public int movestarty = 0;

    /**
     * Time of the first step not yet reached at the last draw, or 50000000 when every step was
     * drawn; isFinishDraw compares against that value.
     */
    public int lastdrawtime;
    /**
     * Field names handed to the common save logic through getSaveIds; the step list itself is
     * written separately in afterCommonWrite.
     */
    public static String[] saveids = new String[]{"type", "start", "end", "pensize", "color", "fillcolor", "linestyle", "alpha", "orgheight", "orgwidth", "bitmap"};

    public Data data = new Data();

    public boolean isuse; //是否在绘制中曾被使用
    public boolean isdel; //曾被删除过
    public boolean isinsert;

    public boolean iscreating; //是否是创建过程中
    /**
     * Counts touchdown calls, one per started sub-path; reset sets it back to zero.
     */
    private int segment; //一段开始到结束

    private EcwDoc doc;

    /**
     * Serializable part of the object: the common BaseData logic handles the named fields, and the
     * overrides below append and read back pts.
     */
    public class Data extends BaseData {
        public int type;
        public int start;
        public int end;
        public int pensize;
        public Bitmap bitmap;
        public int color; //颜色
        public int fillcolor; //填充颜色 0-无
        public int linestyle; //线型(0-实线 1-虚线)
        public int alpha; //透明度
        public int orgwidth;
        public int orgheight;
        public List<TimeObj> pts;

        @Override
        public String[] getSaveIds() {
            return saveids;
        }

        /**
         * Copies every field, including bitmap and pts, by reference, so both Data objects then
         * share one step list and edits through either show in the other.
         */
        public void setData(Data obj) {
            type = obj.type;
            start = obj.start;
            end = obj.end;
            pensize = obj.pensize;
            color = obj.color;
            fillcolor = obj.fillcolor;
            linestyle = obj.linestyle;
            alpha = obj.alpha;
            orgwidth = obj.orgwidth;
            orgheight = obj.orgheight;
            bitmap = obj.bitmap;
            pts = obj.pts;
        }

        public void reset() {
            type = SHAPETYPE.CURVE;
            start = 0;
            // An end of 50000000 marks an object with no end time, the same value updateTime
            // assigns and isFinishDraw tests for.
            end = 50000000;
            pensize = 2;
            fillcolor = 0;
            color = Color.BLACK;
            linestyle = 0;
            alpha = 255;
            bitmap = null;
            orgheight = 1;
            orgwidth = 1;
            pts = new ArrayList<>();
        }

        @Override
        public void afterCommonWrite(ByteArrayOutputStream datastream) {
            // An empty or missing step blob is written as a lone zero length, which
            // afterCommonRead turns back into an empty list.
            byte[] mdata = getWriteBytes(pts);
            try {
                if (mdata == null || mdata.length == 0) {
                    writeIntValue(datastream, 0);
                }
                else {
                    writeIntValue(datastream, mdata.length);
                    datastream.write(mdata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterCommonRead(ByteArrayInputStream datastream) {
            try {
                // Reads the length prefix written by afterCommonWrite; zero or less gives a fresh
                // empty list rather than leaving pts from before.
                int len = readIntValue(datastream);
                if (len > 0) {
                    byte[] bytes = new byte[len];
                    datastream.read(bytes);
                    pts = readTimeObjs(bytes);
                } else {
                    pts = new ArrayList<>();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets every field to its default through reset and then overrides only the start time, so the
     * object begins in the creating state with no steps.
     */
    public EcwDrawObj(EcwDoc doc, int start) {
        this.doc = doc;
        reset();
        data.start = start;
    }

    /**
     * Clears only per-draw caches and flags; the recorded steps and style stay, and nulling paint
     * makes getPaint rebuild it from current data.
     */
    public void resetDrawStatus() {
        isuse = false;
        isdel = false;
        lastdrawtime = 0;
        paint = null;
        orgrect = null;
        drawrect = null;
        objrect = null;
        isLT2RB = true;
    }

    /**
     * Full reset to a new, empty object in creation mode; with iscreating true, getOrgrect returns
     * the cached box without computing it.
     */
    public void reset() {
        resetDrawStatus();
        data.reset();
        iscreating = true;
        segment = 0;
        isinsert = false;
        scaletype = 0;
    }

    public void updateTime(int start, int end, int tag) { //删除处于该时间段中的数据,处于该时间段后的数据前移。
        // Removes the time window (start, end] and shifts later times back by its length, then
        // forward by tag. Example with start 100, end 300, tag 0: a step at 200 is removed, one at
        // 500 becomes 300, and one at 100 stays.
        int len = end - start;
        // Only objects whose start lies outside that window are adjusted; one starting inside it
        // is left as it is here.
        if (data.start <= start || data.start > end) {
            if (data.start >= end) {
                data.start = data.start - len + tag;
            }
            // An end inside the window becomes the no-end value 50000000; an end at or above
            // MAX_TAG_TIME is not shifted.
            if (data.end <= end && data.end >= start) {
                data.end = 50000000;
            } else if (data.end > end && data.end < Constants.MAX_TAG_TIME) {
                data.end = data.end - len + tag;
            }
            // Matches are gathered first and removed after the loop, since removing from data.pts
            // while iterating it with for-each would throw a ConcurrentModificationException.
            List<TimeObj> dellist = new ArrayList<>();
            for (TimeObj t : data.pts) {
                if (t.time > start && t.time <= end) {
                    dellist.add(t);
                } else if (t.time > end) {
                    t.time = t.time - len + tag;
                }
            }
            for (TimeObj t : dellist) {
                data.pts.remove(t);
            }
        }
    }

    /**
     * Same as the three-argument form with no extra offset, so later times move back by exactly
     * end - start.
     */
    public void updateTime(int start, int end) {
        updateTime(start, end, 0);
    }

    public void rollbackTime(int tag) { //将带有MAX_TAG_TIME标记的时间还原到tag之后
        // Values at or above MAX_TAG_TIME carry that tag; subtracting it and adding tag places
        // them just after tag, while untagged times stay unchanged.
        if (this.data.start >= Constants.MAX_TAG_TIME) {
            this.data.start = this.data.start - Constants.MAX_TAG_TIME + tag;
        }
        if (this.data.end >= Constants.MAX_TAG_TIME && this.data.end <= 50000000) {
            this.data.end = this.data.end - Constants.MAX_TAG_TIME + tag;
        }
        for (TimeObj t : this.data.pts) {
            if (t.time >= Constants.MAX_TAG_TIME) {
                t.time = t.time - Constants.MAX_TAG_TIME + tag;
            }
        }
    }

    @Override
    public BaseData getData() {
        return data;
    }

    /**
     * Cached paint built by getPaint; it must be nulled through clearPaint after a style field
     * changes, or draws keep the old style.
     */
    public Paint paint = null;

    public void clearPaint() {
        paint = null;
    }

    public Paint getPaint() {
        // Built once and reused until clearPaint or resetDrawStatus sets it back to null.
        if (paint == null) {
            paint = new Paint();
            float scale = MainFun.g_scale;
            paint.setColor(data.color);
            paint.setStyle(Paint.Style.STROKE);
            if (data.linestyle > 0) {
                // Dash and gap are both pensize * 10 / 2 in integer math, so pensize 2 gives 10 on
                // and 10 off; unlike the stroke width, these lengths are not multiplied by
                // g_scale.
                PathEffect effects = new DashPathEffect(new float[]{data.pensize * 10 / 2, data.pensize * 10 / 2}, 1);
                paint.setPathEffect(effects);
            }
            paint.setStrokeWidth(data.pensize * scale);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setAntiAlias(true);
            // An alpha of 0 skips setAlpha, so the paint keeps the alpha carried in data.color.
            if (data.alpha > 0) {
                paint.setAlpha(data.alpha);
            }
        }
        return paint;
    }

    public Rect getOrgrect() {
        // While the object is being created the box is not computed, so callers get whatever was
        // cached; afterwards it is built once and kept until resetDrawStatus.
        if (orgrect != null || iscreating) {
            return orgrect;
        }
        boolean nofirst = false;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        for (TimeObj pt : data.pts) {
            // Only the leading run of M and L steps counts; the first step of any other type ends
            // the scan, so later T or D steps never change the source box.
            if (pt.type != 'M' && pt.type != 'L') {
                break;
            }
            if (!nofirst) {
                nofirst = true;
                left = pt.x;
                right = pt.x;
                top = pt.y;
                bottom = pt.y;
                // A first point with positive w and h supplies a whole box on its own, widening
                // right and bottom by those sizes.
                if (pt.w > 0 && pt.h > 0) {
                    right += pt.w;
                    bottom += pt.h;
                }
                continue;
            }
            if (data.type == SHAPETYPE.CURVE || data.type == SHAPETYPE.YGPEN) { //取所有点的外接矩形
                if (pt.x < left) {
                    left = pt.x;
                }
                if (pt.x > right) {
                    right = pt.x;
                }
                if (pt.y < top) {
                    top = pt.y;
                }
                if (pt.y > bottom) {
                    bottom = pt.y;
                }
                continue;
            }
            //其他类型以后面的点作为对角
            right = pt.x;
            bottom = pt.y;
        }
        // Corners are swapped into order so the Rect is never inverted: a line M(10,20) then
        // L(5,40) gives left 10 and right 5, which becomes Rect(5, 20, 10, 40).
        if (nofirst) {
            int tmp;
            if (left > right) {
                tmp = left;
                left = right;
                right = tmp;
            }
            if (top > bottom) {
                tmp = top;
                top = bottom;
                bottom = tmp;
            }
            orgrect = new Rect(left, top, right, bottom);
        }
        return orgrect;
    }

    public float[] getTransPara(Rect srect, int timepos) { //取计算中间过程矩形和修正系数
        float[] para = null;
        // An empty or missing source box gives no transform and clears objrect, so draw falls back
        // to scale 1 and offset 0.
        if (srect == null || srect.width() <= 0 || srect.height() <= 0) {
            objrect = null;
            return para;
        }
        int x = srect.left;
        int y = srect.top;
        int w = srect.width();
        int h = srect.height();
        boolean needtrans = false;
        // Walks the steps in time order up to timepos; each T step replaces the target position,
        // and its size where w or h is positive, so the latest one wins, while a D step cancels
        // the transform and stops the walk.
        for (TimeObj pt : data.pts) {
            if (pt.time > timepos) {
                break;
            }
            if (pt.type == 'T') {
                needtrans = true;
                x = pt.x;
                y = pt.y;
                if (pt.h > 0) {
                    h = pt.h;
                }
                if (pt.w > 0) {
                    w = pt.w;
                }
            }
            else if (pt.type == 'D') {
                needtrans = false;
                break;
            }
        }
        // para holds offset x, offset y, scale x and scale y, chosen so that srect maps onto the
        // target box. Example: srect (10,10,30,20) and a T step at (50,60) with w 40 and h 0 give
        // scales 2 and 1 and offsets 30 and 50, so the corner (10,10) maps to (50,60).
        if (needtrans) {
            para = new float[4];
            para[2] = (float)w / srect.width();
            para[3] = (float)h / srect.height();
            para[0] = x - para[2] * srect.left;
            para[1] = y - para[3] * srect.top;
        }
        // objrect is set even when no T step was reached, and in that case it equals srect.
        objrect = new Rect(x, y, x + w, y + h);
        return para;
    }

    public Rect getDrawrect() {
        return drawrect;
    }

    public void finishCreate() {
        // Hands the object to the document only when it has recorded at least one step.
        if (data.pts.size() > 0) {
            doc.insert(this);
        }
    }

    public void insertTransAction(int timepos, int x, int y, int w, int h) {
        List<TimeObj> pts = data.pts;
        TimeObj newpt = new TimeObj();
        newpt.time = timepos;
        newpt.type = 'T';
        newpt.x = x;
        newpt.y = y;
        newpt.w = w;
        newpt.h = h;
        // The new step goes right after index i; a result of -1 puts it at the front of the list.
        int i = getNextInsertPos(pts, timepos, 0);
        TimeObj pt = null;
        if (i >= 0) {
            pt = pts.get(i);
        }
        // When the step at index i has the same time and type, the new step takes its place
        // instead of being added beside it.
        if (pt != null && pt.time == timepos && pt.type == newpt.type) {
            pts.remove(i);
            pts.add(i, newpt);
        } else {
            pts.add(i + 1, newpt);
        }
    }

    public void insertDrawStep(int timepos, char type, float x, float y) {
        List<TimeObj> pts = data.pts;
        float scale = MainFun.g_scale;
        TimeObj newpt = new TimeObj();
        newpt.time = timepos;
        newpt.type = type;
        // Touch coordinates are divided by g_scale and truncated, so steps are stored in unscaled
        // document units; draw multiplies them back.
        newpt.x = (int) (x / scale);
        newpt.y = (int) (y / scale);
        int i = getNextInsertPos(pts, timepos, 0);
        TimeObj pt = null;
        if (i >= 0) {
            pt = pts.get(i);
        }
        // Same replace-or-insert rule as in insertTransAction.
        if (pt != null && pt.time == timepos && pt.type == newpt.type) {
            pts.remove(i);
            pts.add(i, newpt);
        } else {
            pts.add(i + 1, newpt);
        }
    }

    public void touchsetdown(float x, float y) {
        float scale = MainFun.g_scale;
        TimeObj newpt = new TimeObj();
        // Places a fixed 100 by 100 box centred on the touch in document units, with M at one
        // corner and L at the other. For g_scale 2 and a touch at (400,300) the centre is
        // (200,150), giving M(150,100) and L(250,200); the object is then inserted into the
        // document at once.
        newpt.time = MainFun.getTimerecpos();
        newpt.type = 'M';
        newpt.x = (int) (x / scale) - 50;
        newpt.y = (int) (y / scale) - 50;
        data.pts.add(newpt);
        TimeObj newpt1 = new TimeObj();
        newpt1.time = MainFun.getTimerecpos();
        newpt1.type = 'L';
        newpt1.x = (int) (x / scale) + 50;
        newpt1.y = (int) (y / scale) + 50;
        data.pts.add(newpt1);
        finishCreate();
    }

    public void touchdown(float x, float y) {
        // Each touchdown starts a new sub-path with an M step, so one object can hold several
        // separate strokes.
        segment++;
        insertDrawStep(MainFun.getTimerecpos(), 'M', x, y);
    }

    public void touchend(float x, float y) {
        // Passes the object to the document when the touch ends; the end point itself is not
        // recorded as a step.
        doc.insert(this);
    }

    public void touchmove(float x, float y) {
        insertDrawStep(MainFun.getTimerecpos(), 'L', x, y);
    }

    public boolean isScale(float x, float y) {
        // With no drawrect yet the result is true and scaletype is left unchanged.
        boolean ret = true;
        if (drawrect != null) {
            // The handle box straddles the bottom-right corner, reaching SCALEBOX_WID_LT inward
            // and SCALEBOX_WID_RB outward; a hit records that corner as the start of the scale
            // drag.
            Rect rect = new Rect(drawrect.right - MainFun.SCALEBOX_WID_LT, drawrect.bottom - MainFun.SCALEBOX_WID_LT, drawrect.right + MainFun.SCALEBOX_WID_RB, drawrect.bottom + MainFun.SCALEBOX_WID_RB);
            ret = rect.contains((int) x, (int) y);
            if (ret) {
                movestartx = drawrect.right;
                movestarty = drawrect.bottom;
                scaletype = 1;
            } else {
                scaletype = 0;
            }
        }
        return ret;
    }

    public boolean isTouched(float minx1, float miny1, float maxx1, float maxy1) {
        // Tests the segment between the two given points against drawrect; an object that has not
        // been drawn is never hit.
        if (drawrect != null) {
            return isLineIntersectRectangle(minx1, miny1, maxx1, maxy1, drawrect.left, drawrect.top, drawrect.right, drawrect.bottom);
        } else {
            return false;
        }
    }

    public boolean isTouched(float x, float y, boolean isdrag) {
        boolean ret = false;
        // Hit tolerance grows with pen width: pensize 2 gives 2 / 2 + 10 = 11.
        int div = data.pensize / 2 + 10;
        if (drawrect != null && data.type != SHAPETYPE.ERASE) {
            // DLINE shapes always, and LINE shapes when not dragging, are tested by distance to
            // the drawn diagonal; ERASE is never hit, and every other case uses the box.
            if (data.type == SHAPETYPE.DLINE || (data.type == SHAPETYPE.LINE && !isdrag)) {
                // Squared so it can be compared with the squared distance from pointToSegDist2
                // without a square root, so 11 becomes 121.
                div = div * div;
                if (isLT2RB) {
                    if (pointToSegDist2(x, y, drawrect.left, drawrect.top, drawrect.right, drawrect.bottom) < div)
                        ret = true;
                    else
                        ret = false;
                } else {
                    if (pointToSegDist2(x, y, drawrect.left, drawrect.bottom, drawrect.right, drawrect.top) < div)
                        ret = true;
                    else
                        ret = false;
                }
            } else {
                // A copy is padded so that thin or flat shapes still give a target at least 2 *
                // div wide and high; drawrect itself stays unchanged.
                Rect rect = new Rect(drawrect.left, drawrect.top, drawrect.right, drawrect.bottom);
                if (rect.width() < div * 2) {
                    rect.left -= div;
                    rect.right += div;
                }
                if (rect.height() < div * 2) {
                    rect.top -= div;
                    rect.bottom += div;
                }
                ret = rect.contains((int) x, (int) y);
            }
            // A hit records the top-left corner as the origin for a move drag.
            if (ret) {
                movestartx = drawrect.left;
                movestarty = drawrect.top;
            }
        }
        return ret;
    }

    public void drawPath(Canvas canvas, Path path, int xtag, int ytag) {
        // Strokes the path with the cached paint; the path already includes the xtag/ytag offset,
        // and subclasses such as XItemErase use the offsets to change how it is composited.
        Paint p = getPaint();
        canvas.drawPath(path, p);
    }

    public int draw(Canvas canvas, int timepos, int xtag, int ytag) {
        float sx = 1, sy = 1;
        float dx = 0, dy = 0;
        // Stays at the no-end value when every step is at or before timepos, which makes
        // isFinishDraw true.
        int lastdraw = 50000000;
        Path path = new Path();
        // Replays the stored path under any T transform reached by timepos; with no transform sx
        // and sy stay 1 and dx and dy stay 0.
        Rect srect = getOrgrect();
        if (srect != null) {
            float[] para = getTransPara(srect, timepos);
            if (para != null) {
                dx = para[0];
                dy = para[1];
                sx = para[2];
                sy = para[3];
            }
        }
        boolean needdraw = false;
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int size = data.pts.size();
        for (int i = 0; i < size; i++) {
            TimeObj pt = data.pts.get(i);
            // Steps are in time order, so the first future step ends the replay and its time is
            // returned as the moment the object next changes.
            if (pt.time > timepos) {
                lastdraw = pt.time;
                break;
            }
            // A reached D step marks the object deleted; isdel stays set until resetDrawStatus,
            // and nothing is drawn.
            if ('D' == pt.type) {
                isdel = true;
                break;
            }
            if ('M' == pt.type || 'L' == pt.type) {
                // Document point to screen: apply the transform, then g_scale, then the offset.
                // For example, x 10 with sx 2, dx 30, g_scale 1.5 and xtag 5 gives (20 + 30) * 1.5
                // + 5 = 80.
                float x = (pt.x * sx + dx) * MainFun.g_scale + xtag;
                float y = (pt.y * sy + dy) * MainFun.g_scale + ytag;
                if ('M' == pt.type) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (!needdraw) {
                    needdraw = true;
                    left = (int) x;
                    right = (int) x;
                    top = (int) y;
                    bottom = (int) y;
                } else {
                    if (x < left) left = (int) x;
                    if (x > right) right = (int) x;
                    if (y < top) top = (int) y;
                    if (y > bottom) bottom = (int) y;
                }
            }
        }
        if (needdraw && !isdel) {
            drawPath(canvas, path, xtag, ytag);
            int tmp;
            if (left > right) {
                tmp = left;
                left = right;
                right = tmp;
            }
            if (top > bottom) {
                tmp = top;
                top = bottom;
                bottom = tmp;
            }
            // drawrect is kept without the xtag/ytag offset and bounds only the M and L points,
            // not the stroke width.
            drawrect = new Rect(left - xtag, top - ytag, right - xtag, bottom - ytag);
        } else {
            drawrect = null;
        }
        // Recorded even when nothing was drawn, so isFinishDraw reflects this pass.
        lastdrawtime = lastdraw;
        return lastdrawtime;
    }

    public boolean isFinishDraw() {
        // Meaningful only after draw has run; before that lastdrawtime is 0 and the result is
        // false.
        return lastdrawtime >= 50000000;
    }

    public static double pointToSegDist2(double x, double y, double x1, double y1, double x2, double y2) {
        double d;
        // Squared distance from (x, y) to the segment. cross is the dot product of the segment
        // direction and the point's offset from the start: at or below 0 the start is nearest, at
        // or above the squared length the end is nearest, and otherwise the foot of the
        // perpendicular at fraction r is nearest. A zero-length segment takes the first branch, so
        // there is no division by zero. Example: (5,5) against (0,0)-(10,0) gives cross 50, d2
        // 100, r 0.5, foot (5,0), result 25.
        double cross = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
        if (cross <= 0)
            d = (x - x1) * (x - x1) + (y - y1) * (y - y1);
        else {
            double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
            if (cross >= d2)
                d = (x - x2) * (x - x2) + (y - y2) * (y - y2);
            else {
                double r = cross / d2;
                double px = x1 + (x2 - x1) * r;
                double py = y1 + (y2 - y1) * r;
                d = (x - px) * (x - px) + (y - py) * (y - py);
            }
        }
        return d;
    }

    /**
     * 判断直线是否与四边形相交
     * @param linePointX1 直线的上的其中一个点的x坐标
     * @param linePointY1 直线的上的其中一个点的y坐标
     * @param linePointX2 直线的上的其中另一个点的x坐标
     * @param linePointY2 直线的上的其中另一个点的y坐标
     * @param rectangleLeftTopX 四边形的左上角x坐标
     * @param rectangleLeftTopY 四边形的左上角Y坐标
     * @param rectangleRightBottomX 四边形的右下角x坐标
     * @param rectangleRightBottomY 四边形的右下角Y坐标
     * @return 相交或在线上为true
     */

    public static boolean isLineIntersectRectangle (
            float linePointX1, float linePointY1,
            float linePointX2, float linePointY2,
            float rectangleLeftTopX, float rectangleLeftTopY,
            float rectangleRightBottomX, float rectangleRightBottomY)
    {
        // A, B and C define the infinite line A*x + B*y + C = 0 through the two points; putting a
        // corner into it gives a value whose sign tells which side the corner is on.
        float A = linePointY1 - linePointY2;
        float B = linePointX2 - linePointX1;
        float C = linePointX1 * linePointY2 - linePointX2 * linePointY1;

        // The line crosses the rectangle when the two corners of either diagonal lie on opposite
        // sides of it or on it. Example: the line through (0,0) and (10,10) gives A -10, B 10, C
        // 0, so corners (2,2) and (4,4) both give 0 and pass.
        if (((A * rectangleLeftTopX + B * rectangleLeftTopY + C >= 0)
                && (A * rectangleRightBottomX + B * rectangleRightBottomY + C <= 0))
                || ((A * rectangleLeftTopX + B * rectangleLeftTopY + C <= 0)
                && (A * rectangleRightBottomX + B * rectangleRightBottomY + C >= 0))
                || ((A * rectangleLeftTopX + B * rectangleRightBottomY + C >= 0)
                && (A * rectangleRightBottomX + B * rectangleLeftTopY + C <= 0))
                || ((A * rectangleLeftTopX + B * rectangleRightBottomY + C <= 0)
                && (A * rectangleRightBottomX + B * rectangleLeftTopY + C >= 0)))
        {
            /*此时保证了相交*/
            if (rectangleLeftTopX > rectangleRightBottomX)
            {
                float temp = rectangleLeftTopX;
                rectangleLeftTopX = rectangleRightBottomX;
                rectangleRightBottomX = temp;
            }
            if (rectangleLeftTopY < rectangleRightBottomY)
            {
                float temp1 = rectangleLeftTopY;
                rectangleLeftTopY = rectangleRightBottomY;
                rectangleRightBottomY = temp1;
            }
            // After the swaps, x runs left to right and y from top value down, so a segment whose
            // two ends both lie beyond one side of the box is rejected even though its infinite
            // line crosses the box.
            if ((linePointX1 < rectangleLeftTopX) && (linePointX2 < rectangleLeftTopX))
            {
                return false;
            }
            if ((linePointX1 > rectangleRightBottomX)
                    && (linePointX2 > rectangleRightBottomX))
            {
                return false;
            }
            if ((linePointY1 > rectangleLeftTopY)
                    && (linePointY2 > rectangleLeftTopY))
            {
                return false;
            }
            if ((linePointY1 < rectangleRightBottomY)
                    && (linePointY2 < rectangleRightBottomY))
            {
                return false;
            }

            return true;
        } else{
            return false;
        }
    }
}
