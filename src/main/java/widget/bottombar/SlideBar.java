/*
 * Bottom bar that splits the screen width into five equal slots and draws one highlighted image,
 * the slider, over them. setBottomRes loads the slot images, each scaled to a square one slot
 * wide. While the finger moves, the slider follows it and switches to the image of the nearest
 * slot. When the finger lifts, the slider snaps to that slot's left edge. Both steps report the
 * slot index through BottomClick, and onDraw reads the status, touch and progress values that
 * dispatchTouchEvent sets.
 */
package widget.bottombar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * 底部点击效果
 * 图标切换
 */
public class SlideBar extends View
{
    private static final  int SIZE=5;

    private int tempProgress;

    private int progress;

    private PointF touch;

    private Bitmap search;

    private Bitmap img1;

    private Bitmap[] buttons =new Bitmap[SIZE];

    //设置点击(滑块、选中后的颜色)图片
    private Bitmap slider;

    private DisplayMetrics dm;

    /**
     * NONE draws at progress, MOVE follows touch.x and DONE snaps to a slot; only
     * dispatchTouchEvent changes this value.
     */
    private int status = NONE;
    private static final int NONE=0;
    private static final int MOVE=1;
    private static final int DONE=2;

    //接口回调
    private BottomClick bottomClick;

    public SlideBar(Context context) {
        super(context);
        init(context);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * On a 1080-pixel screen every image becomes 216 by 216. A count above SIZE only prints the
     * exception's stack trace; nothing is thrown to the caller.
     */
    public void setBottomRes(int... res) {
        if (res.length>SIZE){
            try {
                throw new BottomBarButtonSizeOutBoundException(res.length);
            } catch (BottomBarButtonSizeOutBoundException e) {
                e.printStackTrace();
            }
        }
        for (int i=0; i<res.length; i++){
            buttons[i] =zoomDrawable(BitmapFactory.decodeResource(this.getResources(), res[i]),dm.widthPixels/SIZE,dm.widthPixels/SIZE);
        }
        // Starts on the third image to match progress, which init places at slot index 2.
        slider = buttons[2];
    }

    public void setBottomClick(BottomClick bottomClick) {
        this.bottomClick = bottomClick;
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        // The context must be an Activity, because its window manager supplies the screen width
        // used for every slot size.
        dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        progress = (dm.widthPixels / SIZE) * 2;
        touch = new PointF();
    }

    /**
     * @param oldbmp 要设置的原图片
     * @param w 设置的宽
     * @param h 设置的高
     */
    private Bitmap zoomDrawable(Bitmap oldbmp, int w, int h) {
        int width = oldbmp.getWidth();
        int height = oldbmp.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the aspect ratio is not kept: a 200 by 100 source
        // with w = h = 216 gets factors 1.08 and 2.16.
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch(status)
        {
            case NONE:
                canvas.drawBitmap(slider, progress, 0, null);
                break;
            case MOVE:
                getPosition();
                canvas.drawBitmap(slider, touch.x, 0, null);
                break;
            case DONE:
                // Snaps to the left edge of the chosen slot; slot 3 on a 1080-pixel screen gives
                // 648.
                progress = (dm.widthPixels / SIZE) * getPosition();
                canvas.drawBitmap(slider, progress, 0, null);
                break;
        }
    }

    /**
     * 返回滑块所在的位置，0/1/2/3/4
     * @return
     */
    private int getPosition()
    {
        // Rounds touch.x to the nearest slot start by comparing it with half-slot marks. With
        // 216-pixel slots the marks are 108, 324, 540 and 756, so x = 600 gives 3. It also sets
        // slider to that slot's image, which is why onDraw calls it before drawing.
        slider = buttons[0];
        int result = 0;
        if (touch.x > (dm.widthPixels / SIZE) * 7 / 2)
        {
            slider = buttons[4];
            result = 4;
        }
        else if (touch.x > (dm.widthPixels / SIZE) * 5 / 2)
        {
            slider = buttons[3];
            result = 3;
        }
        else if (touch.x > (dm.widthPixels / SIZE) * 3 / 2)
        {
            slider = buttons[2];
            result = 2;
        }
        else if (touch.x > (dm.widthPixels / SIZE ) * 1 / 2)
        {
            slider = buttons[1];
            result = 1;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates update on every action, including ACTION_DOWN, which changes nothing else
        // and triggers no redraw.
        touch.x = event.getX();
        touch.y = event.getY();

        switch(event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                status = MOVE;
                invalidate();
                if (bottomClick != null) bottomClick.move(getPosition());
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                status = DONE;
                invalidate();
                if (bottomClick != null) bottomClick.up(getPosition());
                break;
            }
        }
        // Returning true consumes every event, so the following move and up events keep arriving
        // here.
        return true;
    }


    /**
     * Receives the slot index, 0 to 4, while the finger moves and once when it lifts.
     */
    public interface BottomClick{
        void move(int position);
        void up(int position);

    }

}
