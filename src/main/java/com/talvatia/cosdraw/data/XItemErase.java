/*
 * An eraser stroke that, instead of painting a colour, repaints the document background wherever
 * its path passes. The background and a same-sized scratch bitmap are static and shared by every
 * eraser, and are rebuilt only when the client area size or the current document changes.
 */
package com.talvatia.cosdraw.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.talvatia.cosdraw.core.DrawDao;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.SHAPETYPE;

public class XItemErase extends XItemPen {
    private static Bitmap backBmp = null;
    private static Bitmap frontBmp = null;
    private static Canvas backcanvas = null;
    private static Canvas frontcanvas = null;
    private static int prewidth = -1;
    private static int preheight = -1;
    private static EcwDoc predoc = null;

    public XItemErase(EcwDoc doc, int timepos) {
        super(doc, timepos);
        data.type = SHAPETYPE.ERASE;
        data.pensize = 32;
        data.color = MainFun.g_color;
        // Alpha 0 makes getPaint skip setAlpha, so the stroke keeps the alpha of g_color when it
        // is used as the mask below.
        data.alpha = 0;
    }

    @Override
    public void drawPath(Canvas canvas, Path path, int xtag, int ytag) { //橡皮作法:生成背景图，生成前景图，将背景图处于路径上的部分定位绘制到前景图上
        if (MainFun.clientrect == null || MainFun.curdoc == null) {
            return;
        }
        int wid = MainFun.clientrect.width();
        int hei = MainFun.clientrect.height();
        // These values decide when the shared bitmaps are reused; on a mismatch both are recreated
        // at the client size and the background is drawn into one of them once.
        if (prewidth != wid || preheight != hei || predoc != MainFun.curdoc) {
            backBmp = Bitmap.createBitmap(MainFun.clientrect.width(), MainFun.clientrect.height(), Bitmap.Config.ARGB_8888);
            backcanvas = new Canvas(backBmp);
            DrawDao.drawBackGround(backcanvas);
            frontBmp = Bitmap.createBitmap(MainFun.clientrect.width(), MainFun.clientrect.height(), Bitmap.Config.ARGB_8888);
            frontcanvas = new Canvas(frontBmp);
            prewidth = wid;
            preheight = hei;
            predoc = MainFun.curdoc;
        }
        // The scratch bitmap is cleared on every call so pixels from earlier strokes do not carry
        // into this one.
        frontcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p = getPaint();
        // draw added xtag/ytag to the path; removing them here lines it up with the background
        // bitmap, and the result is drawn back at that same offset.
        if (xtag != 0 || ytag != 0) {
            Matrix m = new Matrix();
            m.setTranslate(-xtag, -ytag);
            path.transform(m);
        }
        frontcanvas.drawPath(path, p);
        Paint p1 = new Paint();
        // SRC_IN keeps background pixels only where the stroke was drawn, so the front bitmap
        // becomes the background cut to the stroke's shape.
        p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        frontcanvas.drawBitmap(backBmp, 0, 0, p1);
        canvas.drawBitmap(frontBmp, xtag, ytag, null);
    }
}
