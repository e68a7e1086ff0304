/*
 * Draws an astrology chart wheel for the Astro set through setAstro; onDraw draws nothing while it
 * is null. onDraw scales the canvas to a 503-unit-wide design space and paints in layers: a
 * background image rotated by the ascendant longitude, horizontal and MC axes, twelve sign glyphs,
 * dotted house cusps, house labels, aspect lines, and then the planet markers with labels. If the
 * chart carries extra objects, the planets move to an inner ring and the extra objects are drawn
 * outside them. Every position is found by getPointforCircle from the angle longitude - 180 -
 * ascDegrees, which puts the ascendant at the left end of the horizontal axis. The draw helpers
 * share and mutate the same Paint objects, so each one sets its own style before drawing.
 */
package com.velritor.xingpan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velritor.xingpan.R;
import com.velritor.xingpan.StarLanguageApp;
import com.velritor.xingpan.model.Astro;
import com.velritor.xingpan.model.Astro.Aspects;
import com.velritor.xingpan.model.Astro.ExtObjects;
import com.velritor.xingpan.model.Astro.Objects;
import com.velritor.xingpan.tool.ImageTools;
import com.velritor.xingpan.tool.LogicCorres;

/**
 * Drawing depends on setAstro having been called before the next invalidate; setType selects which
 * LogicCorres icon and name sets apply.
 */
public class DishesView extends ImageView {

	Context context;

	Paint paint;
	Paint paint_text;

	Bitmap background;
	Bitmap roundbg;
	Bitmap[] map_cons_sign;

	/**
	 * When true, signs and planets are drawn as bitmaps; when false, as coloured text from the
	 * resource strings.
	 */
	public boolean isDrawIcon = true;

	/**
	 * Set in onDraw once the chart has any extra objects; it switches planets to the inner radii
	 * and turns aspects into links between the two object sets.
	 */
	boolean isTwoDishes = false;

	Astro astro;

	/**
	 * Treated as unset while 0; onDraw fills it from the first house cusp and then keeps using it
	 * as the wheel's rotation.
	 */
	float ascDegrees = 0;

	/**
	 * Passed to every LogicCorres lookup; the value 4 also makes the vertical axis use the fourth
	 * house cusp instead of the MC object.
	 */
	int type;

	public void setAstro(Astro astro) {
		this.astro = astro;
	}

	public void setType(int type) {
		this.type = type;
	}

	public DishesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Without this call the view could skip onDraw, and nothing of the chart would appear.
		setWillNotDraw(false);
		initView();
		initData();
	}

	public DishesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
		initView();
		initData();
	}

	public DishesView(Context context) {
		super(context);
		this.context = context;
		setWillNotDraw(false);
		initView();
		initData();
	}

	/**
	 * Flips between the bitmap and text renderings and redraws with the same chart.
	 */
	public void changeCurrentStyle() {
		isDrawIcon = !isDrawIcon;
		invalidate();
	}

	String[] index_cons_sign;
	String[] index_cons_str;

	private void initView() {
		paint = new Paint();
		paint_text = new Paint();

		// ImageTools.LoadImage receives 464 by 465 here; onDraw rotates this image about (232,
		// 232) to match that size.
		background = ((BitmapDrawable) this.getResources()
				.getDrawable(R.drawable.div_cir)).getBitmap();
		background = ImageTools.LoadImage(background, 464, 465);

		index_cons_sign = context.getResources().getStringArray(
				R.array.index_cons_sign);
		index_cons_str = context.getResources().getStringArray(
				R.array.index_cons_str);
		// map_cons_sign is parallel to index_cons_sign, so sign i's icon and its text glyph share
		// an index; onDraw reads the first twelve.
		map_cons_sign = new Bitmap[index_cons_sign.length];
		for (int i = 0; i < index_cons_sign.length; i++) {
			map_cons_sign[i] = ((BitmapDrawable) this.getResources()
					.getDrawable(
							LogicCorres.getConsSignIcon(index_cons_sign[i])))
					.getBitmap();
			map_cons_sign[i] = ImageTools.LoadImage(map_cons_sign[i], 26, 23);
		}
		roundbg = ((BitmapDrawable) this.getResources().getDrawable(
				R.drawable.roundbg)).getBitmap();
		roundbg = ImageTools.LoadImage(roundbg, 543, 543);
	}

	private void initData() {
		// Colours for the twelve house labels, cycling red, yellow, green and blue so that
		// neighbouring labels differ.
		index_consstr_color = new int[] { Color.RED, Color.YELLOW, Color.GREEN,
				Color.BLUE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE,
				Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE };

		// Only looks for the "Asc" object when a chart is present and no ascendant has been stored
		// yet.
		if (astro != null && ascDegrees == 0) {
			// 获取上升点的度数
			Objects mAscObjects = null;
			for (Objects mObjects : astro.getObjects()) {
				if (mObjects.getname().equals("Asc")) {
					mAscObjects = mObjects;
					break;
				}
			}
			if (mAscObjects != null) {
				ascDegrees = mAscObjects.getlongitude();
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (astro != null) {
			if (astro.getExtObjects() != null
					&& astro.getExtObjects().length > 0) {
				isTwoDishes = true;
			}

			if (ascDegrees == 0) {
				// 获取上升点的度数
				ascDegrees = astro.getHouseLongitudes()[0];
			}

			// The drawing coordinates assume a 503-unit-wide layout; on a 1006-pixel-wide screen,
			// for example, the scale is 2.
			float value = StarLanguageApp.SCREEN_WIDTH / 503f;
			// 画布缩小
			canvas.scale(value, value);
			// 背景
			canvas.drawBitmap(roundbg, -20, 0, paint);
			// 小圆图旋转显示
			Matrix matrix = new Matrix();
			// The image is rotated about its own centre and then moved by (18, 38), which lands
			// that centre on (250, 270), the same centre cx, cy used for every later point.
			matrix.postRotate(ascDegrees, 232, 232);
			matrix.postTranslate(18, 38);
			canvas.drawBitmap(background, matrix, paint);

			Points point;
			float cx = 250;// 中心点的x坐标值
			float cy = 270;// 中心点的y坐标值
			float mFloat = 0;
			float radius = 232;// 半径
			/* 画出水平方向的轴线 */
			point = getPointforCircle(cx, cy, radius, 0);
			drawLine(cx, cy, point.x, point.y, 0xaaffffff, 1, paint, canvas);
			point = getPointforCircle(cx, cy, radius, 180);
			drawLine(cx, cy, point.x, point.y, 0xaaffffff, 1, paint, canvas);

			/* 画MC的轴线 */
			Objects mMcObjects = null;
			for (Objects mObjects : astro.getObjects()) {
				if (mObjects.getname().equals("MC")) {
					mMcObjects = mObjects;
					break;
				}
			}
			if (mMcObjects != null) {
				// Subtracting 180 and ascDegrees applies the same rotation as every other point;
				// the line is drawn from the centre to both this angle and the angle 180 degrees
				// away.
				mFloat = mMcObjects.getlongitude() - 180 - ascDegrees;
				if (type == 4) {
					mFloat = astro.getHouseLongitudes()[3] - 180 - ascDegrees;
				}
				point = getPointforCircle(cx, cy, radius, mFloat);
				drawLine(cx, cy, point.x, point.y, 0xaaffffff, 1, paint, canvas);
				point = getPointforCircle(cx, cy, radius, mFloat + 180);
				drawLine(cx, cy, point.x, point.y, 0xaaffffff, 1, paint, canvas);
			}

			paint.setColor(Color.WHITE);
			/* 画一周圆上的星座符号 */
			radius = 213;
			// Sign i spans longitudes i*30 to i*30+30, so i*30+15 is its midpoint; for i = 0 and
			// ascDegrees 0 that is angle -165, just below the left axis.
			for (int i = 0; i < 12; i++) {
				if (isDrawIcon) {
					point = getPointforCircle(cx, cy, radius,
							(i * 30 + 15 - 180 - ascDegrees));
					// The offsets roughly centre the 26 by 23 icon on the computed point.
					canvas.drawBitmap(map_cons_sign[i], point.x - 13,
							point.y - 11, paint);
				} else {
					point = getPointforCircle(cx, cy, radius,
							(i * 30 + 15 - 180 - ascDegrees));
					drawFont(index_cons_sign[i], point.x - 14, point.y + 6,
							LogicCorres.getConsSignColor(index_cons_sign[i]),
							16, paint_text, canvas);
				}
			}

			/* 画宫位分割线 */
			radius = 175;
			float lastDegree = 0;
			// Every cusp in getHouseLongitudes gets a dotted spoke of radius 175, whatever the
			// array's length.
			for (int i = 0; i < astro.getHouseLongitudes().length; i++) {
				lastDegree = astro.getHouseLongitudes()[i] - 180 - ascDegrees;
				point = getPointforCircle(cx, cy, radius, lastDegree);
				drawDottedLine(cx, cy, point.x, point.y, 0x55ffffff, paint,
						canvas);
			}

			Paint paint_num = new Paint();
			paint_num.setTextSize(10);
			// This loop reads cusp indices 0 to 11 directly, so getHouseLongitudes must hold at
			// least twelve values, and index_cons_str at least twelve labels.
			for (int i = 0; i < 12; i++) {
				// House 12 runs from cusp 11 back to cusp 0, so the last label pairs those two.
				if (i == 11) {
					// A negative difference means the house crosses 0 degrees; adding 360 gives
					// its true width. With cusp 11 at 350 and cusp 0 at 20, the width is 30 and
					// the midpoint is 365, which is the same direction as 5 degrees.
					if (astro.getHouseLongitudes()[0]
							- astro.getHouseLongitudes()[11] < 0) {
						mFloat = astro.getHouseLongitudes()[11]
								+ (astro.getHouseLongitudes()[0] - astro
										.getHouseLongitudes()[11] + 360) / 2F
								- 180 - ascDegrees;
					} else {
						mFloat = astro.getHouseLongitudes()[11]
								+ (astro.getHouseLongitudes()[0] - astro
										.getHouseLongitudes()[11]) / 2F - 180
								- ascDegrees;
					}
				} else {
					if (astro.getHouseLongitudes()[i + 1]
							- astro.getHouseLongitudes()[i] < 0) {
						mFloat = astro.getHouseLongitudes()[i]
								+ (astro.getHouseLongitudes()[i + 1] - astro
										.getHouseLongitudes()[i] + 360) / 2F
								- 180 - ascDegrees;
					} else {
						mFloat = astro.getHouseLongitudes()[i]
								+ (astro.getHouseLongitudes()[i + 1] - astro
										.getHouseLongitudes()[i]) / 2F - 180
								- ascDegrees;
					}
				}
				// Labels sit at radius 50, near the centre, halfway between the two cusps.
				point = getPointforCircle(cx, cy, 50, mFloat);
				paint_num.setColor(index_consstr_color[i]);
				canvas.drawText(index_cons_str[i], point.x - 2, point.y + 2,
						paint_num);
			}

			/* 画星体的位置 */
			Points point0 = null;
			Points pointB = null;
			/* 画星体中间的角度线 */
			for (int i = 0; i < astro.getAspects().length; i++) {
				Aspects mAspects = astro.getAspects()[i];
				point0 = null;
				pointB = null;
				int resid1 = LogicCorres.getPlanetIcon(mAspects.getplanetA(),
						type);
				int resid2 = LogicCorres.getPlanetIcon2(mAspects.getplanetB(),
						type);
				// An aspect is skipped when either planet has no icon for this type, so only
				// planets that will be drawn get aspect lines.
				if (resid1 == -1 || resid2 == -1) {
					continue;
				}
				// Aspect ends sit on the same radius as the planet dots drawn later: 100 inside a
				// two-chart wheel, 140 otherwise.
				if (isTwoDishes) {
					radius = 100;
				} else {
					radius = 140;
				}
				for (int ii = 0; ii < astro.getObjects().length; ii++) {
					Objects mObjects = astro.getObjects()[ii];
					if (isTwoDishes) {
						// In two-chart mode planet A comes from the main objects and planet B from
						// the extra objects. The extra objects are searched only after A has been
						// matched.
						if (mObjects.getname().equals(mAspects.getplanetA())) {
							lastDegree = mObjects.getlongitude() - 180
									- ascDegrees;
							point0 = getPointforCircle(cx, cy, radius,
									lastDegree);
							for (int iii = 0; iii < astro.getExtObjects().length; iii++) {
								ExtObjects eObjects = astro.getExtObjects()[iii];
								if (eObjects.getname().equals(
										mAspects.getplanetB())) {
									lastDegree = eObjects.getlongitude() - 180
											- ascDegrees;
									pointB = getPointforCircle(cx, cy, radius,
											lastDegree);
								}
							}
						}
					} else {
						if (mObjects.getname().equals(mAspects.getplanetA())) {
							lastDegree = mObjects.getlongitude() - 180
									- ascDegrees;
							point0 = getPointforCircle(cx, cy, radius,
									lastDegree);
						} else if (mObjects.getname().equals(
								mAspects.getplanetB())) {
							lastDegree = mObjects.getlongitude() - 180
									- ascDegrees;
							pointB = getPointforCircle(cx, cy, radius,
									lastDegree);
						}
					}
				}

				// 0度:黄，60度:青，90度:红，120度:绿，180度:蓝
				int mIsShi = 0;// 0 实线 1 虚线 2 不画
				int color = Color.WHITE;
				// The two-chart wheel uses tighter orb limits. For a conjunction, an orb of 3
				// gives a dotted line and an orb of 5 is above 4, so nothing is drawn; the single
				// wheel allows up to 4 for solid and 6 for dotted.
				if (isTwoDishes) {
					switch (mAspects.getangle()) {
					case 0:
						color = Color.YELLOW;
						if (mAspects.getorb() > 4) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 2) {
							mIsShi = 1;
						}
						break;
					case 60:
						color = Color.CYAN;
						if (mAspects.getorb() > 2) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 1) {
							mIsShi = 1;
						}
						break;
					case 90:
						color = Color.RED;
						if (mAspects.getorb() > 3) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 1) {
							mIsShi = 1;
						}
						break;
					case 120:
						color = Color.GREEN;
						if (mAspects.getorb() > 3) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 1) {
							mIsShi = 1;
						}
						break;
					case 180:
						color = Color.BLUE;
						if (mAspects.getorb() > 3) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 1) {
							mIsShi = 1;
						}
						break;
					}
				} else {
					switch (mAspects.getangle()) {
					case 0:
						color = Color.YELLOW;
						if (mAspects.getorb() > 6) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 4) {
							mIsShi = 1;
						}
						break;
					case 60:
						color = Color.CYAN;
						if (mAspects.getorb() > 3) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 2) {
							mIsShi = 1;
						}
						break;
					case 90:
						color = Color.RED;
						if (mAspects.getorb() > 5) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 3) {
							mIsShi = 1;
						}
						break;
					case 120:
						color = Color.GREEN;
						if (mAspects.getorb() > 5) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 3) {
							mIsShi = 1;
						}
						break;
					case 180:
						color = Color.BLUE;
						if (mAspects.getorb() > 5) {
							mIsShi = 2;
						} else if (mAspects.getorb() > 3) {
							mIsShi = 1;
						}
						break;
					}
				}

				// When either planet was not found among the objects, its point stays null and the
				// aspect is dropped, even after its style has been chosen.
				if (point0 == null || pointB == null) {
					continue;
				}
				if (mIsShi == 0) {
					drawLine(point0.x, point0.y, pointB.x, pointB.y, color,
							paint, canvas);
				} else if (mIsShi == 1) {
					drawDottedLine(point0.x, point0.y, pointB.x, pointB.y,
							color, paint, canvas);
				}
			}

			/* 排序 */
			paint.setColor(Color.WHITE);
			// This bubble sort reorders the chart's own array in ascending longitude, since the
			// shared offset does not change the order, and stores it back. The label staggering
			// below relies on neighbours arriving in angle order.
			Objects[] desObject = astro.getObjects();
			float point0a;
			float pointBb;
			for (int i = 0; i < desObject.length; i++) {
				for (int j = 0; j < desObject.length - 1 - i; j++) {
					point0a = desObject[j].getlongitude() - 180 - ascDegrees;
					pointBb = desObject[(j + 1)].getlongitude() - 180
							- ascDegrees;
					if (point0a > pointBb) {
						Objects tmp = desObject[j];
						desObject[j] = desObject[(j + 1)];
						desObject[(j + 1)] = tmp;
					}
				}
			}
			astro.setObjects(desObject);

			// Reset on each draw so that staggering from the previous frame does not carry over.
			lastPoint = 0;
			for (int i = 0; i < astro.getObjects().length; i++) {
				Objects mObjects = astro.getObjects()[i];
				// Objects with no star name for this type get neither a dot nor a label.
				if (LogicCorres.getStarName(mObjects.getname(), type).equals("")) {
					continue;
				}
				float degrees;
				degrees = mObjects.getlongitude() - 180 - ascDegrees;
				if (isTwoDishes) {
					radius = 100;
				} else {
					radius = 140;
				}
				// point1 is the object's true position; only the label position is moved below, so
				// the dot stays exact.
				Points point1 = getPointforCircle(cx, cy, radius, degrees);

				// 与上一个星体过近时错开标注位置
				if (degrees > (lastPoint - 30) && degrees < (lastPoint + 7)) {
					degrees = lastPoint + 7;
				}
				// Labels within 5 degrees of the left horizontal axis are shifted by 5 so they do
				// not sit on the axis line; 178 becomes 183.
				if (degrees > 175 && degrees < 185) {
					degrees = degrees + 5;
				}
				if (degrees > -185 && degrees < -175) {
					degrees = degrees + 5;
				}
				lastPoint = degrees;
				if (isTwoDishes) {
					radius = 115;
				} else {
					radius = 155;
				}
				// point2 ends the short leader from the dot, and point3, a little further out,
				// anchors the icon or text.
				Points point2 = getPointforCircle(cx, cy, radius, degrees);
				if (isTwoDishes) {
					radius = 120;
				} else {
					radius = 160;
				}
				Points point3 = getPointforCircle(cx, cy, radius, degrees);

				int resid = LogicCorres.getPlanetIcon(mObjects.getname(), type);
				if (resid != -1) {
					drawPoint(point1.x, point1.y,
							LogicCorres.getConsSignColor(mObjects.getname()),
							paint, canvas);
					drawLine(point1.x, point1.y, point2.x, point2.y, 0x55ffffff,
							paint, canvas);
					// drawLine has just left the leader colour on the shared paint, so white is
					// set again before the bitmap is drawn.
					paint.setColor(Color.WHITE);
					if (isDrawIcon) {
						if (resid != -1) {
							Bitmap bmp = ((BitmapDrawable) this.getResources()
									.getDrawable(resid)).getBitmap();
							bmp = ImageTools.LoadImage(bmp, 26, 23);
							canvas.drawBitmap(bmp, point3.x - 17,
									point3.y - 13, paint);
						}
					} else {
						drawFont(mObjects.getname(), point3.x - 12, point3.y
								+ 6, LogicCorres.getConsSignColor(mObjects
								.getname()), 13, paint_text, canvas);
					}
				}
			}

			// The extra objects get the same sort and staggering treatment, with their own
			// lastPoint2, on the outer radii.
			if (isTwoDishes) {
				/* 排序 */
				ExtObjects[] desExtObject = astro.getExtObjects();
				for (int i = 0; i < desExtObject.length; i++) {
					for (int j = 0; j < desExtObject.length - 1 - i; j++) {
						point0a = desExtObject[j].getlongitude() - 180
								- ascDegrees;
						pointBb = desExtObject[(j + 1)].getlongitude() - 180
								- ascDegrees;
						if (point0a > pointBb) {
							ExtObjects tmp = desExtObject[j];
							desExtObject[j] = desExtObject[(j + 1)];
							desExtObject[(j + 1)] = tmp;
						}
					}
				}
				astro.setExtObjects(desExtObject);
				lastPoint2 = 0;
				for (int i = 0; i < astro.getExtObjects().length; i++) {
					ExtObjects mObjects = astro.getExtObjects()[i];
					if (LogicCorres.getStarName2(mObjects.getname(), type)
							.equals("")) {
						continue;
					}
					float degrees;
					degrees = mObjects.getlongitude() - 180 - ascDegrees;
					radius = 140;
					// Each extra object is marked twice, at 140 and at 100, with a dotted link
					// between the two points. Its label leader starts from the outer mark.
					Points point1 = getPointforCircle(cx, cy, radius, degrees);
					radius = 100;
					Points pointElse = getPointforCircle(cx, cy, radius,
							degrees);

					if (degrees > (lastPoint2 - 30)
							&& degrees < (lastPoint2 + 7)) {
						degrees = lastPoint2 + 7;
					}
					if (degrees > 175 && degrees < 185) {
						degrees = degrees + 5;
					}
					if (degrees > -185 && degrees < -175) {
						degrees = degrees + 5;
					}
					lastPoint2 = degrees;
					radius = 155;
					Points point2 = getPointforCircle(cx, cy, radius, degrees);
					radius = 160;
					Points point3 = getPointforCircle(cx, cy, radius, degrees);

					int resid = LogicCorres.getPlanetIcon2(mObjects.getname(),
							type);
					if (resid != -1) {
						drawPoint(pointElse.x, pointElse.y,
								LogicCorres.getConsSignColor(mObjects.getname()),
								paint, canvas);
						drawPoint(point1.x, point1.y,
								LogicCorres.getConsSignColor(mObjects.getname()),
								paint, canvas);
						drawDottedLine(point1.x, point1.y, pointElse.x,
								pointElse.y, 0x55ffffff, paint, canvas);
						drawLine(point1.x, point1.y, point2.x, point2.y,
								0x55ffffff, paint, canvas);
						paint.setColor(Color.WHITE);
						if (isDrawIcon) {
							if (resid != -1) {
								Bitmap bmp = ((BitmapDrawable) this
										.getResources().getDrawable(resid))
										.getBitmap();
								bmp = ImageTools.LoadImage(bmp, 26, 23);
								canvas.drawBitmap(bmp, point3.x - 17,
										point3.y - 13, paint);
							}
						} else {
							drawFont(mObjects.getname(), point3.x - 12,
									point3.y + 6, LogicCorres
											.getConsSignColor(mObjects
													.getname()), 13, paint_text,
									canvas);
						}
					}
				}
			}
		}
	}

	/**
	 * Clears any path effect because drawDottedLine leaves a dash effect on the same shared paint;
	 * without this reset, later solid lines would come out dashed.
	 */
	private void drawLine(float cx, float cy, float x, float y, int color,
			Paint paint, Canvas canvas) {
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setPathEffect(null);
		canvas.drawLine(cx, cy, x, y, paint);
	}

	private void drawLine(float cx, float cy, float x, float y, int color,
			float width, Paint paint, Canvas canvas) {
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setPathEffect(null);
		canvas.drawLine(cx, cy, x, y, paint);
	}

	/**
	 * Dashes are 3 units on and 3 off, starting 1 unit into the pattern. The effect stays on the
	 * paint after the call.
	 */
	private void drawDottedLine(float cx, float cy, float x, float y, int color,
			Paint paint, Canvas canvas) {
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		paint.setAntiAlias(true);
		Path path = new Path();
		path.moveTo(cx, cy);
		path.lineTo(x, y);
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}

	/**
	 * A 4-unit stroke makes the point render as a visible dot. The path effect is not reset here,
	 * so the paint keeps whatever the last line left on it.
	 */
	private void drawPoint(float cx, float cy, int color, Paint paint,
			Canvas canvas) {
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(color);
		paint.setAntiAlias(true);
		canvas.drawPoint(cx, cy, paint);
	}

	/**
	 * Sets a bold typeface and the size on paint_text, and both stay set for the next text drawn
	 * with it.
	 */
	private void drawFont(String string, float xPoint, float yPoint, int color,
			float size, Paint paint, Canvas canvas) {
		Typeface font = Typeface.DEFAULT_BOLD;
		paint.setTypeface(font);
		paint.setTextSize(size);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawText(string, xPoint, yPoint, paint);
	}

	// 角度从正右方起逆时针计算，y轴向下
	private Points getPointforCircle(float cx, float cy, float radius,
			float degrees) {
		Points point = new Points();
		// Subtracting dy turns the screen's downward y into the upward direction of the angle; at
		// 90 degrees and radius 50 around (250, 270), the point is (250, 220).
		float dy = (float) Math.sin(degrees * Math.PI / 180) * radius;
		point.y = cy - dy;
		float dx = (float) Math.cos(degrees * Math.PI / 180) * radius;
		point.x = cx + dx;
		return point;
	}

	/**
	 * These hold the previous label angle between iterations of the two labelling loops in onDraw;
	 * lastPoint2 belongs to the extra objects.
	 */
	float lastPoint = 0;
	float lastPoint2 = 0;

	int[] index_consstr_color;

	/**
	 * A mutable x, y pair returned by getPointforCircle; a new instance is created for each call.
	 */
	class Points {
		float x;
		float y;
	};

}
