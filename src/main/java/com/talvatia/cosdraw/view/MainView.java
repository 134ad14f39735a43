package com.talvatia.cosdraw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvatia.cosdraw.MainActivity;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.DrawDao;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.PlayAudioTask;
import com.talvatia.cosdraw.core.SHAPETYPE;
import com.talvatia.cosdraw.data.EcwBean;

/**
 * 描述：主View视图*/
public class MainView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static int screenWidth = 0;		//设备屏幕宽度
	public static int screenHeight = 0;		//设备屏幕高度
	
	private SurfaceHolder surfaceHolder;	//视图容纳器
	private Thread thread;					//线程
	private Canvas canvas;					//画布
	private Thread chekcThread = null;		//循环检测线程
	
	private int drawCount = 0;				//画图次数
	public boolean redrawnewitem = false;	//新添加对象重绘标志
	public Rect clientrect = null;			//canvas's rectangle
	public Bitmap cacheBitmap = null;		//中间缓存图片，存储画图对象
	private Canvas cacheCanvas = null;		//缓存画布
	public DrawDao drawDao = null;			//画图文档Dao
	private Activity activity;				//当前Activity
	
	//redraw status
	private boolean redrawstatus = true;	//是否需要重绘标志

	public MainView(Context context) {
		super(context);
		this.activity = (Activity) context;
		init();
	}

	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		init();
	}

	public void init() {
		surfaceHolder = this.getHolder();		//获取视图容纳器
		surfaceHolder.addCallback(this);		//设置回调接口
		drawDao = new DrawDao(this);
		if (chekcThread == null) {
			chekcThread = new Thread(new TimerTask());
			chekcThread.start();
		}
		//load resources
		drawDao.hand 	= BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hand);
		drawDao.deldot	= BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.deldot);
	}
	
	/**
	 * 缓存画板*/
	public void updateDrawCache() {
		EcwBean ecw = MainFun.ecwbean;
		clientrect = MainFun.clientrect;
		
		// calculate client rect
		float bmscale = (float) screenWidth / screenHeight;
		float bitscale = (float) ecw.data.width / ecw.data.height;
		if(bmscale > bitscale) {
			clientrect.top = 0;
			clientrect.bottom = screenHeight;
			int myw = (int) (bitscale * screenHeight);
			clientrect.left = (screenWidth - myw) / 2;
			clientrect.right = clientrect.left + myw;
			MainFun.g_scale = (float) myw / ecw.data.width;
		} else {
			clientrect.left = 0;
			clientrect.right = screenWidth;
			int myh = (int) (screenWidth / bitscale);
			clientrect.top = (screenHeight - myh) / 2;
			clientrect.bottom = clientrect.top + myh;
			MainFun.g_scale = (float) myh / ecw.data.height;
		}
		cacheBitmap = Bitmap.createBitmap(clientrect.width(), clientrect.height(), Bitmap.Config.ARGB_8888);
		cacheCanvas = new Canvas();
		cacheCanvas.setBitmap(cacheBitmap);
		((MainActivity) activity).mHandler.sendEmptyMessage(100);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		synchronized(MainFun.class) {
			if(w != oldw || h != oldh || cacheBitmap == null) {
				screenWidth = w;
				screenHeight = h;
				updateDrawCache();
			}
			MainFun.needredrawall = true;
			doRefresh(); //立即刷新一次			
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		if(clientrect == null || MainFun.isbusy || MainFun.is_playing)		//未初始化、忙碌或播放时不处理触屏操作
			return true;
		final float pointX = event.getX() - clientrect.left;
		final float pointY = event.getY() - clientrect.top;
		MainFun.mousex = (int) pointX;
		MainFun.mousey = (int) pointY;
		MainFun.issaved = false;		//文件尚未保存
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			synchronized(MainFun.class) {
				if(MainFun.tooltype == SHAPETYPE.ERASE)
					MainFun.mousetype = '\u0002';
				else
					MainFun.mousetype = MainFun.DEFAULT_MOUSE_TYPE;
				
				if(MainFun.tooltype == SHAPETYPE.DELETE) {
					MainFun.is_delete = true;
					MainFun.deletex = pointX;
					MainFun.deletey = pointY;
				} else if(MainFun.tooltype == SHAPETYPE.ERASE) {
					MainFun.is_delete = true;
					MainFun.deletex = pointX;
					MainFun.deletey = pointY;
					doDeleteLineItem(MainFun.deletex, MainFun.deletey, pointX, pointY);
				} else {
					if(MainFun.tooltype == SHAPETYPE.SELECT) {
						MainFun.setMoveStartPt(pointX, pointY);
						MainFun.setSelectItem(pointX, pointY);
					} else {
						MainFun.g_selitem = null;	//取消选中
						if(MainFun.g_curitem == null) {
							if(MainFun.ecwbean.data.docs.size() < 1)
								MainFun.prepareNewFile();
							MainFun.g_curitem = MainFun.createNewItem(MainFun.curdoc, MainFun.tooltype, MainFun.getTimerecpos()); //创建Item
						}
						//写新的点
						if(MainFun.g_curitem != null) {
							if(MainFun.g_curitem.data.type > SHAPETYPE.SYMBOL && MainFun.g_curitem.data.type < 1100) {
								//点击创建，不需要down和up动作的
								MainFun.g_curitem.touchsetdown(pointX, pointY);
								MainFun.g_curitem = null;		//直接完成绘制
								MainFun.needredrawall = true;
							} else
								MainFun.g_curitem.touchdown(pointX, pointY);
						}
						if(MainFun.curdoc != null)	//保存鼠标位置信息
							MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.mousetype, pointX, pointY);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			synchronized(MainFun.class) {
				if(MainFun.tooltype == SHAPETYPE.DELETE) {
					doDeleteItem(MainFun.deletex, MainFun.deletey, pointX, pointY);
					MainFun.g_selitem = null;		//删除后选择项无效
				} else {
					if(MainFun.g_curitem != null) {
						MainFun.g_curitem.touchend(pointX, pointY);
						//结束后需要重绘
						if(MainFun.g_curitem == null)
							redrawnewitem = true;
					}
				}
 				MainFun.mousetype = MainFun.DEFAULT_MOUSE_TYPE;			//结束后重置
				if(MainFun.curdoc != null)	//保存鼠标位置信息
					MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.mousetype, 0, 0);
			 	MainFun.mousex = MainFun.mousey = 0;
			 	MainFun.is_delete = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			synchronized(MainFun.class) {
				if(MainFun.tooltype == SHAPETYPE.ERASE) {
					doDeleteItemsAdjustLine(MainFun.deletex, MainFun.deletey, pointX, pointY);
					MainFun.deletex = pointX;
					MainFun.deletey = pointY;
					if(MainFun.curdoc != null)	//保存鼠标位置信息
						MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.MOUSE_DELETE, pointX, pointY);
				} else {
					if(MainFun.curdoc != null)	//保存鼠标位置信息
						MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.mousetype, pointX, pointY);
					if(MainFun.g_curitem != null)
						MainFun.g_curitem.touchmove(pointX, pointY);
					else {
						if(MainFun.curdoc != null) {
							if(MainFun.g_selitem != null && MainFun.tooltype == SHAPETYPE.SELECT) {
								if(MainFun.g_selitem.scaletype == 0)
									MainFun.moveItemToPt(MainFun.getTimerecpos(), pointX, pointY);
								else
									MainFun.scaleItemToPt(MainFun.getTimerecpos(), pointX, pointY);
								MainFun.needredrawall = true;	//重新绘制所有对象和位图
								if(MainFun.curdoc != null)	//保存鼠标位置信息
									MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.MOUSE_SCALEORMOVE, pointX, pointY);
							}
						}
					}
				}
			}
			break;
		}
		doRefresh();
		return true;
	}
	
	/**
	 * 删除指定范围内的对象
	 * @param startx	起始x坐标值
	 * @param starty	起始y坐标值
	 * @param pointX	结束x坐标值
	 * @param pointY	结束y坐标值
	 */
	private void doDeleteItem(float startx, float starty, float pointX, float pointY) {
		if(MainFun.is_playing) return ;
		if(MainFun.is_delete) {
			MainFun.deleteItems(MainFun.getTimerecpos(), startx, starty, pointX, pointY); //需要重新绘制整个画面
			MainFun.needredrawall = true;
			if(MainFun.curdoc != null)	//保存鼠标位置信息
				MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.MOUSE_DELETE, 0, 0);
		}
	}
	
	/**
	 * 删除指定范围内的点，调整线条
	 * @param startx	起始x坐标值
	 * @param starty	起始y坐标值
	 * @param pointX	结束x坐标值
	 * @param pointY	结束y坐标值
	 */
	private void doDeleteItemsAdjustLine(float startx, float starty, float pointX, float pointY) {
		if(MainFun.is_playing) return ;
		if(MainFun.is_delete) {
			float stepX = (pointX - startx);
			float stepY = (pointY - starty);
			int scount = (int)(Math.sqrt(stepX * stepX + stepY * stepY)/10); //每十个像素进行选点
			if(scount < 1) scount = 1;
			stepX /= scount;
			stepY /= scount;
			float ltop = starty;
			float lleft = startx;
			for(int i = 0; i <= scount; i++, ltop+=stepY, lleft+=stepX) { 
				MainFun.deleteItems(MainFun.getTimerecpos(), lleft, ltop, lleft + stepX, ltop + stepY, SHAPETYPE.CURVE);
				MainFun.deleteItems(MainFun.getTimerecpos(), lleft, ltop, lleft + stepX, ltop + stepY, SHAPETYPE.YGPEN);
			}
			MainFun.needredrawall = true;
			if(MainFun.curdoc != null)	//保存鼠标位置信息
				MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.MOUSE_DELETE, 0, 0);
		}
	}
	
	/**
	 * 删除指定范围内的画线
	 * @param startx	起始x坐标值
	 * @param starty	起始y坐标值
	 * @param pointX	结束x坐标值
	 * @param pointY	结束y坐标值
	 */
	private void doDeleteLineItem(float startx, float starty, float pointX, float pointY) {
		if(MainFun.is_playing) return ;
		if(MainFun.is_delete) {
			MainFun.deleteItems(MainFun.getTimerecpos(), startx, starty, pointX, pointY, SHAPETYPE.CURVE);
			MainFun.needredrawall = true;
			if(MainFun.curdoc != null)	//保存鼠标位置信息
				MainFun.curdoc.addMouseData(MainFun.getTimerecpos(), MainFun.MOUSE_DELETE, 0, 0);
		}
	}
	
	/**
	 * 定时循环检查线程*/
	public class TimerTask implements Runnable {
		public void run() {
			for(;;) {
				try {
					if(MainFun.is_playing)	//播放时一直重绘
						doRefresh();
					if(MainFun.is_playing || MainFun.is_recording ) {
						if(drawCount < 0) drawCount = 0; 
						drawCount ++;
						MainFun.activity.timetipsview.postInvalidate();
						if(!MainFun.activity.isPosDraging && PlayAudioTask.skiptopos < 0)
							MainFun.activity.barPlayPos.setProgress(MainFun.getCurTime());
					}
					int wtime = 50;
					if(drawCount > 1 && MainFun.is_playing) {
						if(drawCount > 5) drawCount = 5;
						else
							if(drawCount > 2) drawCount--;
						wtime += drawCount * 10; //如果需要重绘多次，说明速度较慢，降低刷新频率
					}
					Thread.sleep(wtime);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * 执行重绘*/
	public void doRefresh(){
		this.redrawstatus = true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread(this);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		doRefresh();
	}

	public void surfaceDestroyed(SurfaceHolder holder){
		thread.interrupt();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		chekcThread.interrupt();
	}

	public void run() {
		while(!Thread.currentThread().isInterrupted()){
			if(redrawstatus) {
				canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					redrawstatus = false;
					synchronized(MainFun.class) {
						boolean bredrawall = MainFun.needredrawall;
						canvas.drawRGB(200, 200, 200);
						drawCount--;
						if(clientrect == null)
							return ;
						if(MainFun.is_playing) {		//回放绘制
							int timepos = MainFun.getTimeplaypos();
							//画后台面板
							if(bredrawall || drawDao.needUpdatePlayBack())
							{
								if(bredrawall)	//是否重新绘制所有动作
									drawDao.updatePlayBack(cacheCanvas, true);
								else
									drawDao.updatePlayBack(cacheCanvas, false);
							}
							if(cacheBitmap != null) {
								canvas.drawBitmap(cacheBitmap, clientrect.left, clientrect.top, null);
							}
							drawDao.drawFrontObj(canvas, timepos, clientrect.left, clientrect.top, true);	//绘制前景物件
							drawDao.drawMouse(canvas, timepos, clientrect.left, clientrect.top, redrawnewitem || bredrawall);	//绘制鼠标
						} else {	//画中和结束绘制
							//画后台面板
							int timepos = MainFun.getTimerecpos();
							if(!MainFun.is_recording && MainFun.isRewrite && MainFun.curswt != null)
								timepos = MainFun.curswt.data.end; 
							drawDao.update(cacheCanvas, timepos, bredrawall);	
							if(cacheBitmap != null) {
								canvas.drawBitmap(cacheBitmap, clientrect.left, clientrect.top, null);
							}
							//画当前绘制图形
							if(MainFun.g_curitem!=null) {
								MainFun.g_curitem.draw(canvas, timepos, clientrect.left, clientrect.top);
							}
							//画当前选中图型
							if(MainFun.g_selitem!=null && MainFun.g_selitem.drawrect != null) {
								Paint paint = new Paint();
								paint.setStyle(Paint.Style.STROKE);
								paint.setColor(Color.rgb(128, 128, 128));
								paint.setAlpha(100);
								paint.setStrokeWidth(2);
								Rect rect = new Rect();
								//复制矩形
								rect.left = MainFun.g_selitem.drawrect.left + clientrect.left;
								rect.right = MainFun.g_selitem.drawrect.right + clientrect.left;
								rect.top = MainFun.g_selitem.drawrect.top + clientrect.top;
								rect.bottom = MainFun.g_selitem.drawrect.bottom + clientrect.top;
								canvas.drawRect(rect, paint);	//画选择框
								//画缩放点
								paint.setStyle(Paint.Style.FILL);
								paint.setColor(Color.BLACK);
								paint.setAlpha(128);
								rect.left = MainFun.g_selitem.drawrect.right + clientrect.left - MainFun.SCALEBOX_WID_LT * 4/5;
								rect.right = MainFun.g_selitem.drawrect.right + clientrect.left + MainFun.SCALEBOX_WID_RB * 4/5;
								rect.top = MainFun.g_selitem.drawrect.bottom + clientrect.top - MainFun.SCALEBOX_WID_LT * 4/5;
								rect.bottom = MainFun.g_selitem.drawrect.bottom + clientrect.top + MainFun.SCALEBOX_WID_RB * 4/5;
								canvas.drawRect(rect, paint);	//画缩放框
							}
							//橡皮画框
							if(MainFun.is_delete && MainFun.tooltype == SHAPETYPE.DELETE) {
								Paint paint = new Paint();		//创建一个画笔 
								paint.setColor(Color.BLUE);		//设置画笔颜色 
								paint.setStrokeWidth(2.0f);	//设置画笔宽度 
								paint.setStyle(Paint.Style.STROKE);	//设置画笔样式为描边
								paint.setAlpha(50);
								float _left = MainFun.deletex;
								float _right = MainFun.mousex;
								float _top = MainFun.deletey;
								float _bottom = MainFun.mousey;
								if(_left!= _right || _top != _bottom) {
									if(_right < _left) {
										_right = _left;
										_left = MainFun.mousex;
									}
									if(_bottom < _top) {
										_bottom = _top;
										_top = MainFun.mousey;
									}
									canvas.drawRect(_left + clientrect.left, _top + clientrect.top, _right + clientrect.left, _bottom + clientrect.top, paint);
								}
							}
							//画鼠标
							if(MainFun.mousex > 0 || MainFun.mousey > 0)
								drawDao.drawMouseImg(canvas, MainFun.mousetype, MainFun.mousex + clientrect.left, MainFun.mousey + clientrect.top);
						}
						redrawnewitem = false;
						MainFun.needredrawall = false;
					}
					surfaceHolder.unlockCanvasAndPost(canvas);
				}						
				if(!MainFun.is_playing)
					try {
						Thread.sleep(10);
					} catch(Exception e) {
						return;
					}
			} else {
				try {
					Thread.sleep(10);
				} catch(Exception e) {
					return;
				}
			}
		}
	}

}
