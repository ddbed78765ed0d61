/*
 * Draws one bitmap moved by an offset, scaled about its center and rotated, with an optional
 * rounded border and two icons on its top-left and bottom-right corners, and turns touches into
 * edits of that placement. Every draw runs drawAll, which rebuilds bitmapRect, borderRect and both
 * icon rects from offsetX, offsetY, scale and rotation. onTouchEvent hit-tests those rects as the
 * last draw left them. A press on the bottom-right icon sends each move through scaleByDrag, then
 * rotateByDrag. A press inside the border drags the offsets. A short tap reports to the listener,
 * as a delete when the press began on the top-left icon.
 */
package com.lorrelix.expressmaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.expressmaker.R;

/**
 * <p>通过触摸可以移动图片的位置，以及通过旋转或者缩放图片的尺寸。</p>
 */
public class ImageGestureView extends View {

    /**
     * Both values are static and each constructor's init overwrites them from dimension resources,
     * so all instances share whatever the last one read.
     */
    public static int stickerPadding = 12;
    public static int stickerHalfSize = 30;

    /**
     * onTouchDown fires on a press that leaves the border shown, onDeleteClick on a tap that began
     * on the delete icon, and onClick on any other tap.
     */
    public interface ActionListener {
        void onDeleteClick();

        void onClick();

        void onTouchDown();
    }

    //默认的模式
    private static final int modeNone = 2;
    //移动图片
    private static final int modeDrag = 3;
    //缩放图片
    private static final int modeScale = 4;
    //旋转图片
    private static final int modeRotate = 5;
    //删除图片
    private static final int modeDelete = 6;

    //边界矩形的圆角
    private static final int cornerRadius = (int) DimenUtils.getDimension(R.dimen.d_4);

    //用来绘制边界的画笔
    final private Paint borderPaint = new Paint();
    //绘制图片的画笔
    final private Paint bitmapPaint = new Paint();

    /**
     * May be null; every callback site checks it first.
     */
    ActionListener actionListener;

    //需要绘制的图片
    private Bitmap bitmap;
    /**
     * Holds the bitmap's bounds moved by the offsets; drawContent then grows it about its center
     * by scale, in place.
     */
    private final Rect bitmapRect = new Rect();

    //用来画边界线的矩形，会跟随着内部图片的变化而变化
    // 边界线随着缩放旋转的矩形
    private final RectF borderRect = new RectF();

    //拖动旋转图标
    private Bitmap scaleIcon;

    //拖动旋转图标的的资源矩形
    private final Rect scaleIconSrc = new Rect();
    //拖动旋转图标的显示矩形
    private RectF scaleIconRect = new RectF();

    /**
     * The icon drawn centered on the border's top-left corner; a tap that starts on it is reported
     * through onDeleteClick.
     */
    private Bitmap deleteIcon;
    private final Rect deleteIconSrc = new Rect();
    private RectF deleteIconRect = new RectF();


    //当前的触摸模式
    private int touchMode = modeNone;

    //图片左上角的偏移量
    public int offsetX = 0;
    public int offsetY = 0;

    //上一次触摸的坐标
    private float lastTouchX = 0;
    private float lastTouchY = 0;

    //当前图片的旋转
    public float rotation = 0; // In degrees

    //当前图片的缩放比
    public float scale = 1.0f;

    //基础缩放比，重置时恢复为1
    public float baseScaleX = 1.0f;
    public float baseScaleY = 1.0f;

    public int defaultMode;


    /**
     * Makes onMeasure call reset only on the first measure pass, so later layouts keep the user's
     * placement.
     */
    private boolean needsInit = true;

    /**
     * When false, drawAll skips the border and icons, and a press ignores the icon rects.
     */
    private boolean showBorder = true;

    //按下和抬起时的坐标
    float downX = 0;
    /**
     * The press and release positions, compared on release to tell a tap from a drag.
     */
    float downY = 0;
    float upX = 0;
    float upY = 0;

    //当前是否有发生过移动
    private boolean moved = false;

    public ImageGestureView(Context context) {
        super(context);
        init(context);
    }

    public ImageGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageGestureView(Context context, AttributeSet attrs,
                            int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context);
    }

    /**
     * Must run before any draw or touch, because drawAll and the hit tests read the icon bitmaps
     * and rects set here.
     */
    private void init(Context context) {

        stickerPadding = (int) context.getResources().getDimension(R.dimen.text_sticker_padding);

        stickerHalfSize = (int) context.getResources().getDimension(R.dimen.text_sticker_half);

        // 初始化绘制图标
        scaleIcon = BitmapFactory.decodeResource(context.getResources(), com.lorrelix.expressmaker.R.drawable.ic_scales);

        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_delete_express);

        scaleIconSrc.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());

        deleteIconSrc.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        // Both icon rects are squares twice the half-size, for example 60 by 60 for a half-size of
        // 30; drawAll only moves them and never resizes them.
        scaleIconRect = new RectF(0, 0, stickerHalfSize << 1, stickerHalfSize << 1);

        deleteIconRect = new RectF(0, 0, stickerHalfSize << 1, stickerHalfSize << 1);

        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4f);
    }

    /**
     * 按照当前的状态，在指定的画布上真正的绘制内容
     */
    public void drawContent(Canvas canvas) {
        // bitmapRect must be freshly set by drawAll first, because scaleRect grows it in place and
        // a second call would scale it again.
        canvas.save();
        // 对图片的显示进行缩放和旋转
        scaleRect(bitmapRect, scale);
        // The pivot is the border's center, which is also the bitmap's center, because the border
        // is padded equally on every side and both rects are scaled about their centers.
        canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());

        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bitmapRect, bitmapPaint);

        canvas.restore();
    }

    /**
     * 在指定的画布上绘制辅助控制框，包括边框和控制图标
     */
    public void drawControls(Canvas canvas) {
        // 画矩形边框
        canvas.save();

        // Only the border is drawn through the rotated canvas; the icons are drawn after restore
        // and stay upright, because rotateRect has already moved their positions.
        canvas.rotate(rotation, borderRect.centerX(), borderRect.centerY());
        borderPaint.setColor(DimenUtils.getColor(R.color.express_board_color));
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        canvas.restore();

        // 画缩放旋转图标和删除图标
        canvas.drawBitmap(scaleIcon, scaleIconSrc, scaleIconRect, null);

        canvas.drawBitmap(deleteIcon, deleteIconSrc, deleteIconRect, null);

    }

    /**
     * 计算图片、边框和图标的位置，然后绘制图片及控制框
     */
    public void drawAll(Canvas canvas) {
        // 计算图片的显示位置
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rect is unscaled here; its top-left is the offset, and drawContent applies scale
        // later.
        bitmapRect.offset(offsetX, offsetY);

        // The padding is added before scaling, so it grows with the picture. For a 100 by 50
        // bitmap at (10,20), padding 12 and scale 2, the rect goes from (-2,8,122,82) to
        // (-64,-29,184,119).
        borderRect.set(
                bitmapRect.left - stickerPadding,
                bitmapRect.top - stickerPadding,
                bitmapRect.right + stickerPadding,
                bitmapRect.bottom + stickerPadding
        );
        // 按缩放比放大边框
        scaleRectF(borderRect, scale);

        // The cast binds before the shift, so a 60-wide icon gives 30; offsetting by this
        // half-size puts each icon's center on a corner.
        int halfSize = (int) scaleIconRect.width() >> 1;
        deleteIconRect.offsetTo(borderRect.left - halfSize, borderRect.top - halfSize);

        scaleIconRect.offsetTo(borderRect.right - halfSize, borderRect.bottom - halfSize);


        // 对图标的显示进行旋转
        rotateRect(scaleIconRect, borderRect.centerX(), borderRect.centerY(), rotation);
        rotateRect(deleteIconRect, borderRect.centerX(), borderRect.centerY(), rotation);


        drawContent(canvas);
        // 画控制面板的东西
        if (showBorder) {
            drawControls(canvas);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 底部在父控件中的坐标
     */
    public int getBitmapBottom() {
        // This getter and the other three use the unscaled bitmap size and the offsets only,
        // ignoring scale and rotation.
        return offsetY + bitmap.getHeight();
    }

    /**
     * 左边在父控件中的坐标
     */

    public int getBitmapLeft() {
        return offsetX;
    }


    /**
     * 右边在父控件中的坐标
     */
    public int getBitmapRight() {
        return offsetX + bitmap.getWidth();
    }


    /**
     * 顶部在父控件中的坐标
     */
    public int getBitmapTop() {
        return offsetY;
    }

    /**
     * 获得旋转和平移之后的外切矩形框区域。<br/>
     * 原理为：计算原始外切矩形的中心点，然后计算此矩形的顶点到中心点的旋转之后的到的最大的XY位置。
     */
    public Rect getRotatedBounds() {
        Rect result = new Rect();
        // rDist is half the diagonal, and angleTerm is the angle between that half-diagonal and
        // the horizontal. The rect is whatever the last drawContent left, so scale is included;
        // the halvings are integer divisions.
        float rDist = (float) Math.sqrt(
                Math.pow((bitmapRect.bottom - bitmapRect.top) / 2, 2) +
                        Math.pow((bitmapRect.right - bitmapRect.left) / 2, 2)
        );
        float centerX = (bitmapRect.right + bitmapRect.left) / 2;
        float centerY = (bitmapRect.bottom + bitmapRect.top) / 2;
        double angleTerm = Math.acos((bitmapRect.right - bitmapRect.left) / 2 / rDist);
        // Starts each edge at the opposite extreme so the first corner sets every edge.
        result.left = Integer.MAX_VALUE;
        result.right = Integer.MIN_VALUE;
        result.top = Integer.MAX_VALUE;
        result.bottom = Integer.MIN_VALUE;
        float x;
        float y;

        // Each block places one corner at rDist from the center, at rotation plus or minus
        // angleTerm. For an 80 by 60 rect, rDist is 50 and angleTerm about 36.87 degrees. At
        // rotation 0 this corner is (cx-40, cy-30), and the result equals the rect; at 90 degrees
        // the bounds become 60 wide and 80 tall.
        x = (float) (centerX - Math.cos(Math.toRadians(rotation) + angleTerm) * rDist);
        y = (float) (centerY - Math.sin(Math.toRadians(rotation) + angleTerm) * rDist);
        result.left = (int) Math.min(result.left, x);
        result.right = (int) Math.max(result.right, x);
        result.top = (int) Math.min(result.top, y);
        result.bottom = (int) Math.max(result.bottom, y);

        x = (float) (centerX - Math.cos(Math.toRadians(rotation) - angleTerm) * rDist);
        y = (float) (centerY - Math.sin(Math.toRadians(rotation) - angleTerm) * rDist);
        result.left = (int) Math.min(result.left, x);
        result.right = (int) Math.max(result.right, x);
        result.top = (int) Math.min(result.top, y);
        result.bottom = (int) Math.max(result.bottom, y);

        x = (float) (centerX + Math.cos(Math.toRadians(rotation) - angleTerm) * rDist);
        y = (float) (centerY + Math.sin(Math.toRadians(rotation) - angleTerm) * rDist);
        result.left = (int) Math.min(result.left, x);
        result.right = (int) Math.max(result.right, x);
        result.top = (int) Math.min(result.top, y);
        result.bottom = (int) Math.max(result.bottom, y);

        x = (float) (centerX + Math.cos(Math.toRadians(rotation) + angleTerm) * rDist);
        y = (float) (centerY + rDist * Math.sin(angleTerm + Math.toRadians(rotation)));
        result.left = (int) Math.min(result.left, x);
        result.right = (int) Math.max(result.right, x);
        result.top = (int) Math.min(result.top, y);
        result.bottom = (int) Math.max(result.bottom, y);

        return result;
    }

    /**
     * 判断当前触摸过程中是否有实际的移动操作
     */
    public boolean isMoved() {
        return moved;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    /**
     * 重置位置
     */
    public void reset() {
        // Leaves bitmap and showBorder as they are, and does not invalidate.
        offsetX = 0;
        offsetY = 0;
        rotation = 0;
        scale = 1;
        baseScaleX = 1;
        baseScaleY = 1;
    }

    /**
     * 对指定矩形绕某个点旋转指定的位置
     *
     * @param rect      矩形
     * @param x         旋转点的X坐标
     * @param y         旋转点的Y坐标
     * @param rotations 旋转度数
     */
    public void rotateRect(RectF rect, float x, float y, float rotations) {
        // Moves the rect so its center turns about (x,y) by the given degrees, keeping its size.
        // In y-down screen space a positive angle turns clockwise, as Canvas.rotate does. A center
        // at (110,50) turned 90 degrees about (50,50) lands at (50,110).
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        float sin = (float) Math.sin(Math.toRadians(rotations));
        float cos = (float) Math.cos(Math.toRadians(rotations));

        float dx = centerX - x;
        float dy = centerY - y;

        // 按旋转之后的中心点移动矩形
        rect.offset(x + dx * cos - dy * sin - centerX, y + dy * cos + dx * sin - centerY);
    }

    /**
     * 对指定矩形以中心点放大指定的尺寸
     */
    public void scaleRect(Rect rect, float scale) {
        // Rect fields are ints, so each compound assignment truncates toward zero. Width 100 at
        // scale 1.25 gives a push of 12.5, and a left edge of 10 becomes -2.
        float width = rect.width();
        float height = rect.height();
        float widthPush = (width * scale - width) / 2f;
        float heightPush = (height * scale - height) / 2f;
        rect.left -= widthPush;
        rect.top -= heightPush;
        rect.right += widthPush;
        rect.bottom += heightPush;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no bitmap, or a recycled one, nothing is drawn and the rects keep their last
        // values.
        if (bitmap != null && !bitmap.isRecycled()) {
            drawAll(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass resets; setBitmap also resets on its own.
        if (needsInit) {
            needsInit = false;
            reset();
        }
    }

    /**
     * 处理触摸：拖动、缩放旋转、删除和点击
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base View result is kept only when no branch below claims the event.
        boolean result = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            // 开始触摸。判断是否点到了控制点上或者点击在内容区上。
            // 如果点到了控制区，需要修改当前的模式为modeRotate，并进行记录原来的信息
            // 如果点击到了内容区，需要修改当前的模式为modeDrag，并进行记录原来的信息
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // The scale icon is tested before the delete icon, so it wins where they overlap.
                // The icon rects are axis-aligned boxes at the rotated corners, while the border
                // test uses the unrotated borderRect.
                if (showBorder && scaleIconRect.contains(x, y)) { // 旋转角度的操作
                    showBorder = true;
                    touchMode = modeRotate;
                    // Starts from the icon's center rather than the finger, so the first move's
                    // delta also covers the gap between them.
                    lastTouchX = scaleIconRect.centerX();
                    lastTouchY = scaleIconRect.centerY();
                    result = true;
                } else if (showBorder && deleteIconRect.contains(x, y)) {//删除的操作
                    showBorder = true;
                    touchMode = modeDelete;
                    lastTouchX = deleteIconRect.centerX();
                    lastTouchY = deleteIconRect.centerY();
                    result = true;
                } else {
                    // A press outside the border hides the controls and leaves the event
                    // unclaimed.
                    if (!borderRect.contains(x, y)) { // 不是内容区域的点击，隐藏边框
                        showBorder = false;
                        invalidate();
                    } else { // 内容区域控制点
                        showBorder = true;
                        touchMode = modeDrag;
                        lastTouchX = x;
                        lastTouchY = y;
                        result = true;
                    }
                }
                // Fires only when the press landed on an icon or inside the border.
                if (actionListener != null && showBorder) {
                    actionListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == modeDrag) {
                    touchMode = modeDrag;
                    // Offsets take the delta truncated to int, and lastTouch advances by the same
                    // truncated amount, so the fraction carries over. From lastTouchX 10, x 12.7
                    // moves the picture by 2 and sets lastTouchX to 12; a next x of 13.0 gives a
                    // delta of 1.0.
                    float px = x - lastTouchX;
                    float py = y - lastTouchY;
                    offsetX += (int) px;
                    offsetY += (int) py;
                    // moved reflects only the latest move event, so a final move with no change
                    // clears it.
                    if (px == 0 && py == 0) {
                        moved = false;
                    } else {
                        moved = true;
                    }
                    invalidate();
                    lastTouchX += (int) px;
                    lastTouchY += (int) py;
                } else if (touchMode == modeRotate) {
                    touchMode = modeRotate;
                    //在移动过程中根据旋转点的线性关系，来进行角度的变化跟踪
                    float px = x - lastTouchX;
                    float py = y - lastTouchY;
                    if (px == 0 && py == 0) {
                        moved = false;
                    } else {
                        moved = true;
                    }
                    // scaleByDrag changes only scale, so rotateByDrag still sees the same border
                    // and icon positions from the last draw.
                    scaleByDrag(px, py);
                    rotateByDrag(px, py);
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                }

                // Every move is claimed, even in modes that change nothing.
                result = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upX = event.getX();
                upY = event.getY();
                // A gesture counts as a tap when both axes moved less than 10 pixels.
                // ACTION_CANCEL never counts as a tap.
                if (action == MotionEvent.ACTION_UP && Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10) {
                    if (this.actionListener != null) {
                        // touchMode still holds the mode chosen on the press; it is cleared below,
                        // after the listener call.
                        if (touchMode == modeDelete) {
                            this.actionListener.onDeleteClick();
                        } else {
                            this.actionListener.onClick();
                        }
                    }
                }
                touchMode = modeNone;
                result = false;
                break;
        }

        return result;
    }

    /**
     * 对指定矩形以中心点放大指定的尺寸
     */
    public void scaleRectF(RectF rect, float scale) {
        // The float twin of scaleRect, so no truncation happens here.
        float width = rect.width();
        float height = rect.height();
        float widthPush = (width * scale - width) / 2f;
        float heightPush = (height * scale - height) / 2f;
        rect.left -= widthPush;
        rect.top -= heightPush;
        rect.right += widthPush;
        rect.bottom += heightPush;
    }

    /**
     * 设置新的待绘制图片
     */
    public void setBitmap(Bitmap bitmap) {
        // Resets first so a new bitmap starts at the origin, unscaled and unrotated; a null bitmap
        // is allowed, since onDraw skips drawing.
        reset();
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * 设置图片的偏移量
     */
    public void setOffset(int x, int y) {
        // The offsets are the bitmap's unscaled top-left, which drawAll reads on the next draw.
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    /**
     * 尺寸改变时的回调，当前不做处理
     */
    public void onDimensionsChange(int w, int h) {

    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Also invalidates, so the border and icons appear or vanish on the next draw.
     */
    public void setShowBorder(boolean visible) {
        showBorder = visible;
        invalidate();
    }

    //根据缩放图标被拖动的位移，计算物体旋转的角度
    public void rotateByDrag(float px, float py) {
        // Compares the vector from the border's center to the icon's center before and after the
        // drag. The dot product gives the angle, and the sign of the cross product, which is
        // positive for clockwise turns in y-down space, gives its direction. Old (100,0) and py
        // 100 give new (100,100), a cosine of about 0.707, and 45 degrees added.
        float textCenterX = borderRect.centerX();
        float textCenterY = borderRect.centerY();
        float scaleX = scaleIconRect.centerX();
        float scaleY = scaleIconRect.centerY();
        float oldVectorX = scaleX - textCenterX;
        float oldVectorY = scaleY - textCenterY;
        float newVectorX = scaleX + px - textCenterX;
        float newVectorY = scaleY + py - textCenterY;
        double cosOhm = (oldVectorX * newVectorX + oldVectorY * newVectorY) / ((float) Math.sqrt(newVectorX * newVectorX + newVectorY * newVectorY) * (float) Math.sqrt(oldVectorX * oldVectorX + oldVectorY * oldVectorY));
        // Float rounding can push the cosine just outside [-1,1], where acos has no value, so that
        // step leaves rotation as it is.
        if (cosOhm > 1 || cosOhm < -1) {
            return;
        }
        int sign = (oldVectorX * newVectorY - oldVectorY * newVectorX) > 0.0F ? 1 : -1;
        rotation += sign * (float) Math.toDegrees(Math.acos(cosOhm));
    }

    //根据物体的触摸点位于单容器边框的位置，判断物体缩放大小
    public void scaleByDrag(float px, float py) {
        // The vectors point from the icon to the center, but only their lengths are used, so the
        // direction does not matter.
        float textCenterX = borderRect.centerX();
        float textCenterY = borderRect.centerY();
        float scaleX = scaleIconRect.centerX();
        float scaleY = scaleIconRect.centerY();

        float oldVectorX = textCenterX - scaleX;
        float oldVectorY = textCenterY - scaleY;
        float newVectorX = textCenterX - (scaleX + px);
        float newVectorY = textCenterY - (scaleY + py);
        float dio = (float) Math.sqrt(oldVectorX * oldVectorX + oldVectorY * oldVectorY);
        float dnow = (float) Math.sqrt(newVectorX * newVectorX + newVectorY * newVectorY);
        // Scale is multiplied by the new distance over the old one. An icon 100 from the center
        // dragged to 125 gives a factor of 1.25.
        float scalePropotion = dnow / dio;
        scale *= scalePropotion;
        // Scale has a floor of 0.5 and no upper limit.
        if (scale < 0.5f) {
            scale = 0.5f;
        }
    }
}
