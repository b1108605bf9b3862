/*
 * Two-column picker grid: the type extra picks pendants (0) or zipper colors (any other value).
 * Tapping a tile stores the pendant index or the color through PreferencesHelper, sets RESULT_OK
 * and closes; Back or the back button closes with RESULT_CANCELED unless a tile was picked first.
 * Pendant tiles load their image through Glide, while zipper tiles all load one thumbnail and tint
 * it per position with fromColor. Tile size comes from the screen width.
 */
package com.jalrilio.zipper.lock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrilio.zipper.lock.common.ImageHelper;
import com.jalrilio.zipper.lock.common.LockUtils;
import com.jalrilio.zipper.lock.common.PreferencesHelper;

public abstract class PGridActivity extends Activity {
    private GridView mWallGrid;
    /**
     * Result handed back on close; becomes RESULT_OK once a tile is tapped.
     */
    int result = RESULT_CANCELED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // 0 means pendants; every other value is treated as zipper colors, alike in the title,
        // count, items and click handler.
        final int type = getIntent().getIntExtra("type", 0);
        mWallGrid = findViewById(R.id.grid_wall);
        mWallGrid.setNumColumns(2);
        mWallGrid.setAdapter(new GridAdapter(this, type));
        mWallGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                result = RESULT_OK;
                if (type == 0) {
                    // Pendants are stored by position and zipper colors by color value, so grid
                    // positions must match the order of ImageHelper's arrays.
                    PreferencesHelper.getInstance(PGridActivity.this).setPendantId(position);
                } else {
                    PreferencesHelper.getInstance(PGridActivity.this).setZipperColor(ImageHelper.zipper_colors[position]);
                }
                // onBackPressed sets the result before finishing, so it also serves as the
                // close-with-result path.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(type == 0 ? "Select Pendant" : "Select Zipper");
    }


    private class GridAdapter extends BaseAdapter {

        private Activity activity;
        private int type;
        private LayoutInflater mInflater;
        private int w;
        private int h;

        GridAdapter(Activity activity, int type) {
            this.activity = activity;
            this.type = type;
            mInflater = activity.getLayoutInflater();
            // Width is screen width / 2.1, so two tiles fit with a gap, and height is 1.5 times
            // that; for example, 1080 px gives w 514 and h 771.
            this.w = (int) (LockUtils.ScreenUtil.getScreenWidth(activity) / 2.1f);
            this.h = (int) (w * 1.5f);
        }


        @Override
        public int getCount() {
            // Count and items both come from the array chosen by type, so positions stay in range.
            return type == 0 ? ImageHelper.pendants_images.length : ImageHelper.zipper_colors.length;
        }

        @Override
        public Integer getItem(int position) {
            return type == 0 ? ImageHelper.pendants_images[position] : ImageHelper.zipper_colors[position];
        }

        @Override
        public long getItemId(int position) {
            // Ids are unused; the click handler works by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New tiles get fixed w×h params and a ViewHolder in their tag; recycled tiles reuse
            // both.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_grid_zip, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
                convertView.setLayoutParams(params);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (type == 0) {
                // Pendant entries are Integer drawable ids, which Glide loads as resources.
                Glide.with(activity.getApplicationContext())
                        .load(getItem(position))
                        .into(holder.image);
            } else {
                // Every zipper tile uses the same thumbnail, tinted with the color at this
                // position. A recycled tile first cancels the load of its earlier position.
                Glide.with(activity.getApplicationContext()).clear(holder.target);
                holder.target = Glide.with(activity.getApplicationContext())
                        .asBitmap()
                        .load(R.drawable.zipper_thumb)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // position is final for this bind, so the tint uses the color of
                                // the position this load was started for.
                                Bitmap bitmap = fromColor(resource, ImageHelper.zipper_colors[position]);
                                holder.image.setImageBitmap(bitmap);
                            }

                            // On clear the tinted bitmap stays on the view; it is a new bitmap
                            // made by fromColor, not the one Glide held.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });

            }
            return convertView;
        }

        private class ViewHolder {
            ImageView image;
            /**
             * Null for pendant tiles and before the first zipper bind.
             */
            CustomTarget<Bitmap> target;

            ViewHolder(View v) {
                this.image = v.findViewById(R.id.image);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Returns a copy of the bitmap tinted with the given color.
    private static Bitmap fromColor(Bitmap resImage, int color) {
        // A null bitmap is returned unchanged.
        if (resImage != null) {
            Bitmap bitmap = Bitmap.createBitmap(resImage.getWidth(), resImage.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            // LightingColorFilter multiplies each RGB channel by the color's channel / 255 and
            // adds 1, keeping alpha; for example, a white pixel tinted with 0xFF3366 becomes (255,
            // 52, 103).
            LightingColorFilter replaceColors = new LightingColorFilter(color, 1);
            paint.setColorFilter(replaceColors);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(resImage, 0f, 0f, paint);
            resImage = bitmap;
        }
        return resImage;
    }

    /**
     * Takes a View so it can serve as a click handler; closes with the current result.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK after a pick and RESULT_CANCELED otherwise.
        setResult(result);
        finish();
    }
}
