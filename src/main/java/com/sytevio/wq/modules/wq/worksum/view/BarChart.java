/*
 * Custom view that draws one white vertical bar per WorkBarData entry above a horizontal baseline,
 * each with a padded description label below it, and reports taps as bar indexes. initBar stores
 * the data and accumulates the value sum and maximum. After a delay it starts a worker thread that
 * posts a message every 15 ms to a handler, which raises curY by 5 and invalidates until curY
 * reaches maxY, then clears display so the loop ends and onDraw paints full heights. maxY is
 * computed only in onDraw, so the animation relies on a draw having run first. Taps pass through
 * the GestureDetector to whichItemClick and then to the registered listener.
 */
package com.sytevio.wq.modules.wq.worksum.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.data.base.WorkBarData;
import com.sytevio.wq.data.global.GlobalConstants;

import java.util.ArrayList;

public class BarChart extends View {
	/**
	 * While true, onDraw caps each bar at curY and the worker loop keeps posting ticks; the
	 * handler sets it false once curY reaches maxY.
	 */
	private boolean display = true;// 是否显示动画

	/**
	 * Running total of the values, accumulated in initBar together with max and used by onDraw to
	 * scale bar heights.
	 */
	private int sum;
	private int curY = 0;// 当前的高度
	
	private Paint paintLine;// 画笔
	private Paint paintText;// 画笔
	private Paint paintHLine;// 画笔
	
	private int barHeigh;
	// 根据高度计算得出的最大高度
	private int maxY;
	private int width;
	private int space;// 矩形间隔
	private int rectWidth = 10;// 矩形宽度
	private int startX = 0;// 开始x坐标
	/**
	 * 33 dp is subtracted from the screen width before it is split into equal per-bar slots.
	 */
	private int mPadding = (int)(33*DeviceUtil.getDeviceDensity());
	private int max;

	private GestureDetector mGestureDetector = null;

	private OnBarItemClickLisener barItemClickLisener;

	private ArrayList<WorkBarData> workBarDatas;

	public interface OnBarItemClickLisener {
		void onItemClick(int position);
	}

	public BarChart(Context context) {
		super(context);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;// 屏幕宽度
		// 画笔
		paintLine = new Paint();
		paintLine.setColor(getResources().getColor(R.color.white));
		paintLine.setStyle(Paint.Style.FILL);
		paintLine.setStrokeWidth(4);
		
		paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(getResources().getColor(R.color.white));
		paintText.setTextSize(11f * DeviceUtil.getDeviceDensity());
		paintText.setTypeface(Typeface.DEFAULT);
		
		paintHLine = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintHLine.setColor(getResources().getColor(R.color.white));
		paintHLine.setTextSize(1f);
		paintHLine.setTypeface(Typeface.DEFAULT);

		mGestureDetector = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector receive the rest of the gesture, so
				// it can report the tap.
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = whichItemClick(e.getX(), e.getY());
				// The listener is called only for a finished single tap that lands inside a slot.
				if (position != -1 && barItemClickLisener != null) {
					barItemClickLisener.onItemClick(position);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && curY < maxY)// 当前高度小于总高度
				curY = curY + 5;
			else
				display = false;
			invalidate();
		}
	};

	private Thread thread = new Thread() {
		@SuppressLint("ClickableViewAccessibility")
		public void run() {
			while (!Thread.currentThread().isInterrupted() && display) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
					interrupt();
				}
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initBar(ArrayList<WorkBarData> workBarDatas, int barHeigh) {
		display = true;
		this.barHeigh = barHeigh;
		this.workBarDatas = workBarDatas;
		for (int i = 0; i < workBarDatas.size(); i++) {
			sum += workBarDatas.get(i).getValue();
			if (workBarDatas.get(i).getValue() > max) {
				max = workBarDatas.get(i).getValue();
			}
		}

		// 画布刷新
		invalidate();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// A Thread object can be started only once, so after the first run the old thread
				// becomes the Runnable of a new one, which reruns the same loop.
				if (thread.getState() != Thread.State.NEW) {
					thread = new Thread(thread);
				}
				thread.start();
			}
		}, GlobalConstants.DELAY_TIME);
	}

	@Override
	public void onDraw(Canvas canvas) {

		if(StrUtil.listNotNull(workBarDatas))
		{
			try {
				// 根据高度计算得出最大高度
				maxY = barHeigh - 50;
				// 每份高度
				float perY = maxY*1.0f / sum;

				float maxValue = sum*1.0f/max;
				// 间隔
				space = (width - mPadding) / workBarDatas.size();

				startX = (int)(15*DeviceUtil.getDeviceDensity());

				int initX = startX;
				int initY = maxY;
				float retY;// 切换点高度
				for (int i = 0; i < workBarDatas.size(); i++) {

					startX = space * i + initX;
					// value*perY*maxValue reduces to value*maxY/max, so the largest value fills
					// maxY; with the numbers above, 4 gives retY 0 and 2 gives retY 50.
					retY = maxY - workBarDatas.get(i).getValue() * perY * maxValue;

					if (display) {
						// While animating, every bar has height curY until curY passes the bar's
						// own full height maxY-retY; after that the bar stays at its final top.
						if(curY< maxY - retY)
						{
							canvas.drawRect(startX, maxY - curY, startX  + rectWidth *2, maxY,
									paintLine);
						}
						else
						{
							canvas.drawRect(startX, retY, startX  + rectWidth *2, maxY,
									paintLine);
						}
					} else {
						// 画出矩形
						canvas.drawRect(startX, retY, startX  + rectWidth *2, maxY,
								paintLine);
					}

					String tmpText = workBarDatas.get(i).getDescribe();
					String preBlank = "";
					String endBlank = "";
					// Example: a label of two characters inside the regex range measures 4 and
					// gets two spaces on each side, making 8; a measure of 0, or of 8 and above,
					// gets no padding.
					switch (length(tmpText)) {// 两侧补空格，补齐到8个字符宽
					case 1:
						preBlank = "    ";
						endBlank = "   ";
						break;
					case 2:
						preBlank = "   ";
						endBlank = "   ";
						break;
					case 3:
						preBlank = "   ";
						endBlank = "  ";
						break;
					case 4:
						preBlank = "  ";
						endBlank = "  ";
						break;
					case 5:
						preBlank = "  ";
						endBlank = " ";
						break;
					case 6:
						preBlank = " ";
						endBlank = " ";
						break;
					case 7:
						preBlank = " ";
						endBlank = "";
						break;
					}
					tmpText = preBlank + tmpText + endBlank;
					// The label starts 18 dp left of the bar and sits 3*rectWidth px plus 5 dp
					// below the baseline.
					canvas.drawText(tmpText, startX
							- 18*DeviceUtil.getDeviceDensity(), rectWidth * 3 + initY + 5*DeviceUtil.getDeviceDensity(),
							paintText);

				}
				canvas.drawLine(0, initY, width, initY, paintHLine);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each character inside the regex range counts 2 and any other counts 1, so two such
	 * characters plus "A" measure 5; a null value throws NullPointerException.
	 */
	public static int length(String value) {
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
		for (int i = 0; i < value.length(); i++) {
			/* 获取一个字符 */
			String temp = value.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				/* 中文字符长度为2 */
				valueLength += 2;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}
		return valueLength;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector != null ? mGestureDetector.onTouchEvent(event)
				: true;
	}

	/**
	 * 判断点击了第几个条
	 * 
	 * @param x 点击的x坐标
	 * @param y 点击的y坐标
	 * @return 条的位置，未点中返回-1
	 */
	private int whichItemClick(float x, float y) {

		if (!StrUtil.listIsNull(workBarDatas)) {

			// Slots are recomputed from the same width and padding as in onDraw, so a tap anywhere
			// in a slot counts, not only on the drawn bar.
			space = (width - mPadding) / workBarDatas.size();

			startX = 25;

			float leftx, rightx;

			for (int i = 0; i < workBarDatas.size(); i++) {

				// Bar i is hit from space*i to (i+1)*space. The ranges do not overlap; x left of a
				// range returns -1.
				leftx = space * i;
				rightx = (i + 1) * space;

				if (x < leftx) {
					return -1;
				}
				// y is never consulted. The bounds are closed, so an x exactly on a shared edge
				// selects the left bar.
				if (leftx <= x && x <= rightx) {
					return i;
				}
			}
		}
		return -1;
	}

	public void setBarItemClickLisener(OnBarItemClickLisener barItemClickLisener) {
		this.barItemClickLisener = barItemClickLisener;
	}
}
