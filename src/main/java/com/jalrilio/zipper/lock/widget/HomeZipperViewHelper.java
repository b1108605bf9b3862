/*
 * Draws a zipper lock screen across three image views and moves it with the finger. The mask,
 * zipper and pendant art are scaled to twice the screen height and drawn into screen-sized result
 * bitmaps at a vertical offset, so only part of each shows. The background is drawn through the
 * mask with SRC_IN, so it appears only where the mask has pixels. A touch that starts on the
 * pendant drags all three layers, and the lock flag changes after a drag of 58% of the screen
 * height or a release in the bottom 12%. init must run before any drawing method, because it
 * creates the shared canvases, paints and bitmaps.
 */
package com.jalrilio.zipper.lock.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrilio.zipper.lock.R;
import com.jalrilio.zipper.lock.common.ImageHelper;
import com.jalrilio.zipper.lock.common.PreferencesHelper;

public class HomeZipperViewHelper {
    private int screenHeight;
    private int screenWidth;
    private ImageView imageViewBackground;
    private ImageView imageViewZipper;
    private ImageView imageViewPendant;
    private Bitmap bitmapAlpha;
    private Bitmap bitmapZipper;
    private Bitmap bitmapPendant;
    private Bitmap bitmapBackground;
    private Bitmap resultBitmapZipper;
    private Bitmap resultBitmapPendant;
    private Bitmap resultBitmapBackground;
    private Context mContext;
    private Canvas canvas;
    private Canvas canvasBackground;
    private Canvas canvasPendant;
    private Paint mPaint;
    private Paint mPaintBackground;
    private int startX, startY;
    private RectF rect = null;
    private RectF rect1 = null;
    private int marginPendant;
    /**
     * Resting lock state: picks which hit rectangle and which drag direction apply; state below
     * tracks the current gesture.
     */
    private boolean locked = true;
    /**
     * TOUCH marks a gesture that started on the pendant and NONE one that missed it; UNLOCKED and
     * LOCKED mark a move that crossed the 58% threshold, so the release commits that result.
     */
    private int STATE_TOUCH = 1;
    private int STATE_NONE = -1;
    private int STATE_LOCKED = 3;
    private int STATE_UNLOCKED = 2;
    private int state = STATE_LOCKED;

    public HomeZipperViewHelper(Context context, int h, int w, ImageView imageViewZipper, ImageView imageViewBackground, ImageView imageViewPendant) {
        mContext = context;
        this.imageViewZipper = imageViewZipper;
        this.imageViewBackground = imageViewBackground;
        this.imageViewPendant = imageViewPendant;

        screenHeight = h;
        screenWidth = w;
        Log.e("w:h", screenWidth + ":" + screenHeight);
    }

    private Bitmap getMutableBitmapFromDrawable(int id, Bitmap.Config config) {
        // Art is scaled to twice the screen height so it can slide down by more than half a screen
        // and still cover the view; the copy is mutable.
        return ImageHelper.resize(BitmapFactory.decodeResource(mContext.getResources(), id), screenWidth, screenHeight * 2).copy(config, true);
    }

    // The zipper art tinted with the given color.
    private Bitmap getZipperMutableBitmapFromDrawable(int color, Bitmap.Config config) {
        Bitmap b = ImageHelper.resize(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.zipper1), screenWidth, screenHeight * 2);
        Bitmap tinted = Bitmap.createBitmap(b.getWidth(), b.getHeight(), config);
        Paint paint = new Paint();
        // A zero add term makes the filter multiply each RGB channel by the matching channel of
        // color, so white art takes the color exactly and black stays black.
        paint.setColorFilter(new LightingColorFilter(color, 0));
        new Canvas(tinted).drawBitmap(b, 0, 0, paint);
        return tinted;
    }

    private Bitmap getPendantMutableBitmapFromDrawable(Bitmap.Config config) {
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), ImageHelper.pendants_images[PreferencesHelper.getInstance(mContext).getPendantId()]);
        // The pendant is centred at x 360 with its top at 450 on a 720 by 1128 frame, and that
        // frame is scaled the same way as the other art so the pendant lines up with the zipper.
        Bitmap other = Bitmap.createBitmap(720, 1128, config);
        final Canvas canvas = new Canvas(other);
        float x = 360 - b.getWidth() / 2.0f;
        float y = 450;
        canvas.drawBitmap(b, (int) (x), (int) (y), null);
        Bitmap resized = ImageHelper.resize(other, screenWidth, screenHeight * 2);

        // Touch areas of the pendant in the locked (rect) and unlocked (rect1) positions
        int left = (int) (x / 720 * screenWidth);
        // For a 1080 pixel wide screen and a 100 pixel wide pendant, x is 310, so left is 465 and
        // right is 615.
        int right = (int) ((x + b.getWidth()) / 720 * screenWidth);
        int height = (int) (1.0f * b.getHeight() / 635 * screenHeight);
        // y is scaled like the art, from 1128 to twice the screen height, and drawn at -marginPendant.
        float top = y / 1128 * screenHeight * 2 - marginPendant;
        // top uses marginPendant, so this method must run after marginPendant is set, as init
        // does.
        rect = new RectF(left, top, right, top + height);
        // rect1 is rect moved down by 58% of the screen height, the same shift that unlocked
        // applies to the art.
        rect1 = new RectF(left, screenHeight * 0.58f + top, right, screenHeight * 0.58f + height + top);
        Log.e("RECT", rect.toShortString());
        Log.e("RECT2", rect1.toShortString());
        // The decoded pendant and the frame are only intermediates; they are recycled once the
        // resized copy exists.
        if (!other.isRecycled())
            other.recycle();
        if (!b.isRecycled())
            b.recycle();
        return resized.copy(config, true);
    }

    public void init(boolean isLocked) {
        mPaint = new Paint();
        bitmapAlpha = getMutableBitmapFromDrawable(R.drawable.mask_1, Bitmap.Config.ARGB_8888);
        bitmapZipper = getZipperMutableBitmapFromDrawable(PreferencesHelper.getInstance(mContext).getZipperColor(), Bitmap.Config.ARGB_8888);
        bitmapBackground = ImageHelper.loadBitmapDefault(mContext, screenWidth, screenHeight);
        resultBitmapZipper = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(resultBitmapZipper);
        // Drawing the art at minus this margin pushes its top 32% above the view, which is the
        // locked position; the pendant hit rectangles depend on this value.
        marginPendant = (int) (bitmapZipper.getHeight() * 0.32);

        bitmapPendant = getPendantMutableBitmapFromDrawable(Bitmap.Config.ARGB_8888);

        resultBitmapBackground = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        canvasBackground = new Canvas(resultBitmapBackground);
        mPaintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBackground.reset();
        mPaintBackground.setFilterBitmap(false);
        // SRC_IN keeps background pixels only where the mask already drawn on this canvas is
        // opaque.
        mPaintBackground.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        resultBitmapPendant = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        canvasPendant = new Canvas(resultBitmapPendant);

        imageViewZipper.setOnTouchListener(new ZipperOnTouchListener());
        if (isLocked) {
            locked();
        } else {
            unlocked();
        }

    }

    /**
     * Draws the same as locked but is visible to the package.
     */
    void reset() {
        canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
        canvasBackground.drawBitmap(bitmapAlpha, 0, -marginPendant, mPaint);
        canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
        imageViewBackground.setImageBitmap(resultBitmapBackground);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvasPendant.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmapZipper, 0, -marginPendant, mPaint);
        canvasPendant.drawBitmap(bitmapPendant, 0, -marginPendant, mPaint);
        imageViewZipper.setImageBitmap(resultBitmapZipper);
        imageViewPendant.setImageBitmap(resultBitmapPendant);
        state = STATE_LOCKED;
        locked = true;
    }

    private void updateMode() {
        // Only reports the flag to the hook; nothing is redrawn here.
        unlockZipper(locked);
    }

    private void locked() {
        canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
        canvasBackground.drawBitmap(bitmapAlpha, 0, -marginPendant, mPaint);
        canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
        imageViewBackground.setImageBitmap(resultBitmapBackground);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvasPendant.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmapZipper, 0, -marginPendant, mPaint);
        canvasPendant.drawBitmap(bitmapPendant, 0, -marginPendant, mPaint);
        imageViewZipper.setImageBitmap(resultBitmapZipper);
        imageViewPendant.setImageBitmap(resultBitmapPendant);
        state = STATE_LOCKED;
        locked = true;
    }

    private void unlocked() {
        // state is left unchanged; the next ACTION_DOWN sets it again.
        locked = false;
        // With a 1920 pixel tall screen the art shifts down by 1113 pixels from the locked offset.
        int h = (int) (screenHeight * 0.58f) - marginPendant;
        canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
        canvasBackground.drawBitmap(bitmapAlpha, 0, h, mPaint);
        canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
        imageViewBackground.setImageBitmap(resultBitmapBackground);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmapZipper, 0, h, mPaint);
        canvasPendant.drawColor(0, PorterDuff.Mode.CLEAR);
        canvasPendant.drawBitmap(bitmapPendant, 0, h, mPaint);
        imageViewZipper.setImageBitmap(resultBitmapZipper);
        imageViewPendant.setImageBitmap(resultBitmapPendant);
    }

    private class ZipperOnTouchListener implements View.OnTouchListener {
        int x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            x = (int) event.getX();
            y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    boolean in = false;
                    // The pendant sits in rect when locked and in rect1 when unlocked, so only the
                    // rectangle for the current position is tested.
                    if (rect != null && locked || rect1 != null && !locked) {
                        if (locked)
                            in = rect.contains(startX, startY);
                        else
                            in = rect1.contains(startX, startY);
                    }
                    // Fallback hit test: a pixel of the drawn pendant counts as a hit unless its
                    // ARGB value is 0.
                    if (!in) {
                        in = resultBitmapPendant.getPixel(x, y) != 0;
                    }
                    state = in ? STATE_TOUCH : STATE_NONE;

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (locked && state == STATE_TOUCH) {
                        // For a 1920 pixel tall screen the threshold is 1113.6 pixels; break skips
                        // the redraw, so the art stays where the last move drew it.
                        if (y - startY >= screenHeight * 0.58) {
                            state = STATE_UNLOCKED;
                            break;
                        }
                    } else if (!locked && state == STATE_TOUCH) {
                        if (startY - y >= screenHeight * 0.58) {
                            state = STATE_LOCKED;
                            // Dragging up far enough while unlocked snaps to the locked drawing at
                            // once, before the finger is lifted.
                            locked();
                            break;
                        }
                    }
                    // Redraw only for a downward drag of more than 5 pixels while locked, or while
                    // unlocked for an upward drag or one under 5 pixels down.
                    if (locked && y - startY > 5 || !locked && y - startY < 5) {
                        if (state == STATE_TOUCH) {
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            int top = y - startY - marginPendant;
                            if (!locked) {
                                // Unlocked art starts 0.58 screen heights down and rises with the
                                // finger; on a 1920 pixel screen, an upward drag of 300 gives 1113
                                // minus 300 minus the margin.
                                top = (int) (screenHeight * 0.58f) - (startY - y) - marginPendant;
                            }
                            canvasBackground.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvasBackground.drawBitmap(bitmapAlpha, 0, top, mPaint);
                            canvasBackground.drawBitmap(bitmapBackground, 0, 0, mPaintBackground);
                            imageViewBackground.setImageBitmap(resultBitmapBackground);
                            canvas.drawBitmap(bitmapZipper, 0, top, mPaint);
                            canvasPendant.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvasPendant.drawBitmap(bitmapPendant, 0, top, mPaint);
                            imageViewZipper.setImageBitmap(resultBitmapZipper);
                            imageViewPendant.setImageBitmap(resultBitmapPendant);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A crossed threshold commits the new flag and calls the hook; the images keep
                    // the last drawn position.
                    if (state == STATE_UNLOCKED) {
                        locked = false;
                        updateMode();
                        break;
                    } else if (state == STATE_LOCKED) {
                        locked = true;
                        updateMode();
                        break;
                    }
                    // A touched pendant released in the bottom 12% of the screen, from 0.88 of its
                    // height down, also sets the unlocked flag without a redraw.
                    if (y >= screenHeight * 0.88 && state == STATE_TOUCH) {
                        locked = false;
                        updateMode();
                        break;
                    }
                    if (state == STATE_TOUCH) {
                        locked = true;
                        // Any other release of a touched pendant, including a short drag while
                        // unlocked, snaps back to the locked drawing.
                        locked();
                        updateMode();
                        break;
                    }
                    state = STATE_NONE;
            }
            // Consuming every event, including those that miss the pendant, makes sure the view
            // keeps receiving the MOVE and UP events of each gesture.
            return true;
        }
    }

    /**
     * Redraws in the locked position for true and in the unlocked position for false, without
     * calling the hook.
     */
    public void setEnable(boolean b) {
        if (b) {
            locked();
        } else {
            unlocked();
        }
    }

    // Hook for subclasses, called with the new lock state after a drag ends
    protected void unlockZipper(boolean locked) {
    }
}
