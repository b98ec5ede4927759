/*
 * Lays out a list of image URLs either as one picture sized to the bitmap or as a grid of square
 * thumbnails, and loads each image with Glide. setList stores the list and, once the static
 * MAX_WIDTH is known, works out tile sizes and layout params before initView rebuilds the child
 * views. Until then, onMeasure takes 7/8 of an exact width and calls setList again.
 * createImageView builds each ImageView, tags it with its list position and attaches the shared
 * click and long-click listeners, which report that position to the OnItemClickListener. MAX_WIDTH
 * is static, so the first measured width is reused by every instance.
 */
package com.yuntongxun.plugin.circle.view.imageView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.DensityUtil;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;

import java.util.List;

public class MultiImageView extends LinearLayout {

    /**
     * Shared by all instances. A value of 0 means no width has been measured yet, and setList
     * skips sizing until the value is positive.
     */
    public static int MAX_WIDTH = 0;
    private int pxMoreWandH = 0; // 多张图时每张图的宽高
    private int pxImagePadding = DensityUtil.dip2px(getContext(), 3); // 图片间的间距

    /**
     * initView resets this on each build: 2 when there are exactly four images, otherwise 3. It
     * also decides which tiles get a left margin.
     */
    private int MAX_PER_ROW_COUNT = 3; // 每行显示最大数
    /**
     * Pixel cap on each side of a loaded bitmap. A larger bitmap is cut down to its top-left
     * max-by-max region before display.
     */
    private int max = 8000;

    private LinearLayout.LayoutParams onePicPara;
    /**
     * moreParaColumnFirst has no margin and is used for the first tile of a row; morePara adds a
     * left margin of pxImagePadding for the other tiles.
     */
    private LinearLayout.LayoutParams morePara, moreParaColumnFirst;
    private LinearLayout.LayoutParams rowPara;
    private int pxOneMaxWandH; // 一张图时最大宽高

    private List<String> imagesList;

    private OnItemClickListener mOnItemClickListener;

    public MultiImageView(Context context) {
        super(context);
        this.context = context;
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Throws on null, and an empty list leaves no children. Example: with MAX_WIDTH 900 and 9 px
     * padding, tiles are (900 - 18) / 3 = 294 px square, and a single image may be at most 600 px
     * high.
     */
    public void setList(List<String> lists) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        imagesList = lists;

        if (MAX_WIDTH > 0) {
            pxMoreWandH = (MAX_WIDTH - pxImagePadding * 2) / 3;
            pxOneMaxWandH = MAX_WIDTH * 2 / 3;
            initImageLayoutParams();
        }

        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only while MAX_WIDTH is still 0. For example, an exact width of 1080 sets MAX_WIDTH
        // to 945 and, if images are already set, rebuilds them at that size.
        if (MAX_WIDTH == 0) {
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width * 7 / 8;
                if (imagesList != null && imagesList.size() > 0) {
                    setList(imagesList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only EXACTLY passes the spec size through. AT_MOST gives min(0, size), which is 0 for any
     * non-negative size, and UNSPECIFIED gives 0, so MAX_WIDTH stays unset until an exact spec
     * arrives.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);

        switch (specModeW) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                specSizeW = Math.min(0, specSizeW);
                break;
            case MeasureSpec.UNSPECIFIED:
                specSizeW = 0;
                break;
        }

        return specSizeW;
    }

    /**
     * Needs pxMoreWandH to be computed first. The single-image params take their width from the
     * circle_image_load_image_width dimension and wrap their height.
     */
    private void initImageLayoutParams() {
        Resources resources = getResources();
        int width = (int) resources.getDimension(R.dimen.circle_image_load_image_width);
        LayoutParams layoutParamsWW = new LayoutParams(width,
                LayoutParams.WRAP_CONTENT);

        onePicPara = layoutParamsWW;
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(pxImagePadding, 0, 0, 0);
        rowPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rebuilds every child from imagesList, so each call drops the views from the previous call.
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        if (MAX_WIDTH == 0) {
            // 最大宽度尚未测量，先放一个空View，等onMeasure()测得宽度后再重新布局
            this.addView(new View(getContext()));
            return;
        }

        if (imagesList == null || imagesList.size() == 0) {
            return;
        }
        if (imagesList.size() == 1) {
            this.addView(createImageView(0, false));
        } else {
            int allCount = imagesList.size();
            /**
             * 根据imageView的数量初始化不同的View布局,还要为每一个View作点击效果
             */

            if (allCount == 4) {
                MAX_PER_ROW_COUNT = 2;
            } else {
                MAX_PER_ROW_COUNT = 3;
            }
            // Ceiling division. For example, 7 images at 3 per row give 7 / 3 + 1 = 3 rows, with
            // the last row holding 7 % 3 = 1 image; 4 images give 2 rows of 2.
            int rowCount = allCount / MAX_PER_ROW_COUNT
                    + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0); // 行数
            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                // Rows after the first get top padding, so the gap between rows matches the gap
                // between columns.
                if (rowCursor != 0) {
                    rowLayout.setPadding(0, pxImagePadding, 0, 0);
                }

                int columnCount;

                // 如果是最后一行，则需另计算columnCount
                if (rowCursor == rowCount - 1) {
                    // When the count divides evenly, for example 6 images at 3 per row, the last
                    // row is full rather than empty.
                    columnCount = allCount % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT
                            : allCount % MAX_PER_ROW_COUNT;
                } else {
                    columnCount = MAX_PER_ROW_COUNT;
                }

                this.addView(rowLayout);

                // Positions count tiles across rows, so position % MAX_PER_ROW_COUNT is 0 exactly
                // for the first column; createImageView uses this to drop the left margin.
                int rowOffset = rowCursor * MAX_PER_ROW_COUNT; // 行偏移
                for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                    int position = columnCursor + rowOffset;
                    rowLayout.addView(createImageView(position, true));
                }
            }
        }
    }

    /**
     * Context saved by the constructors and used as the scope of the Glide requests in
     * createImageView.
     */
    private Context context;
    
    /**
     * When pic is true, this builds a square CENTER_CROP grid tile; when false, it builds the
     * single picture sized from the bitmap. Both branches strip a trailing _thum from the URL to
     * get the full image and load the given URL as a Glide thumbnail request.
     */
    private ImageView createImageView(int position, boolean pic) {
        final String url = imagesList.get(position);
        final ImageView imageView = new ColorFilterImageView(getContext());
        // Both listeners read this tag back to report the index.
        imageView.setTag(R.id.moment_picture_tag, position);
        imageView.setId(url.hashCode());
        imageView.setOnClickListener(mImageViewOnClickListener); 
        imageView.setOnLongClickListener(mImageViewOnLongClickListener);
        if(pic){
        	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	imageView.setLayoutParams(position % MAX_PER_ROW_COUNT == 0 ? moreParaColumnFirst:morePara);
        	String originURI;
			// For example, a.jpg_thum loads a.jpg with a.jpg_thum as its thumbnail; any other URL
			// is used for both requests.
			if(url.endsWith("_thum")){
				originURI = url.substring(0, (url.length() - 5));
			} else {
				originURI = url;
			}

			RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
			Glide.with(context).asBitmap().load(originURI).thumbnail(builder).apply(GlideHelper.option_circle_plugin1).into(new CustomTarget<Bitmap>() {
				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
					// A bitmap within max on both sides is shown as is; otherwise each side over
					// 8000 is cut to 8000, starting from the top-left corner.
					Bitmap image = resource;
					//处理Bitmap
					if (image.getHeight() <= max && image.getWidth() <= max) {
						imageView.setImageBitmap(image);
					} else {
						int height = image.getHeight() > max ? max : image.getHeight();
						int width = image.getWidth() > max ? max : image.getWidth();

						image = Bitmap.createBitmap(image, 0, 0, width, height);
						imageView.setImageBitmap(image);
					}
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {

				}
			});
        } else {
        	imageView.setAdjustViewBounds(true);
        	imageView.setScaleType(ImageView.ScaleType.FIT_START);
        	imageView.setMaxHeight(pxOneMaxWandH);
            imageView.setLayoutParams(onePicPara);

			String originURI;
			if(url.endsWith("_thum")){
				originURI = url.substring(0, (url.length() - 5));
			} else {
				originURI = url;
			}

			// Placeholder shown until Glide delivers a bitmap.
			imageView.setImageResource(R.drawable.circle_image_load_fail);

			RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url);
			Glide.with(context).asBitmap().load(originURI).thumbnail(builder).apply(GlideHelper.option_circle_plugin1).into(new CustomTarget<Bitmap>() {
				@Override
				public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
					Bitmap image = resource;
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					//处理Bitmap
					if (image.getHeight() <= max && image.getWidth() <= max) {
						// 200 dp in pixels; at density 3, both values are 600.
						int width = Math.round(RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density * 200);
						int height = Math.round(RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density * 200);

						int picHeight = image.getHeight();
						int picWidth = image.getWidth();
						// Landscape or square: the width is fixed at 200 dp, so at density 3 a
						// 1200x800 bitmap gets a height of 800 * 600 / 1200 = 400. A height above
						// 600 is capped and the image is cropped to fill.
						if(picWidth >= picHeight){
							imageView.setMinimumWidth(width);
							layoutParams.width = width;
							// 宽度固定为200dp，按原来的比例算出新的高度
							int h = picHeight * width / picWidth;
							if (h > Math.round(RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density * 200)) {// 超过200dp则限制为200dp并裁剪显示
								h = Math.round(RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density * 200);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
							if(picWidth != 0){
								imageView.setMinimumHeight(h);
								layoutParams.height = h;
							}else{
								imageView.setMinimumHeight(height);
								layoutParams.height = height;
							}
							imageView.setLayoutParams(layoutParams);
						}else{
							// Portrait: the height is fixed at 200 dp, so at density 3 an 800x1600
							// bitmap gets a width of 600 * 800 / 1600 = 300.
							imageView.setMinimumHeight(height);
							layoutParams.height = height;
							// 高度固定为200dp，按原来的比例算出新的宽度
							int w = height * picWidth / picHeight;
							if (w > Math.round(RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density * 200)) {// 超过200dp则限制为200dp并裁剪显示
								w = Math.round(RongXinApplicationContext.getContext().getResources().getDisplayMetrics().density * 200);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
							if(picWidth != 0){
								imageView.setMinimumWidth(w);
								layoutParams.width = w;
							}else{
								imageView.setMinimumWidth(width);
								layoutParams.width = width;
							}
							imageView.setLayoutParams(layoutParams);
						}
					} else {
						// Oversized path: crop to at most max per side, scale so the longer side
						// becomes 200 dp, then raise each side to at least 75 dp and crop to fill.
						int height = image.getHeight() > max ? max : image.getHeight();
						int width = image.getWidth() > max ? max : image.getWidth();

						image = Bitmap.createBitmap(image, 0, 0, width, height);

						int PIC_WIDTH = image.getWidth();
						int PIC_HEIGHT = image.getHeight();

						float with = DensityUtil.getDensity(RongXinApplicationContext.getContext()) * 200;
						// At density 3, an 8000x4000 crop scales by 600 / 8000 to 600x300. A
						// 2000x100 bitmap scales to 600x30, and the 75 dp floor then raises its
						// height to 225.
						if(PIC_WIDTH >= with || PIC_HEIGHT >= with){
							float rotio;
							if(PIC_HEIGHT > PIC_WIDTH){
								rotio = with / PIC_HEIGHT;
							}else{
								rotio = with / PIC_WIDTH;
							}
							PIC_WIDTH = (int) (PIC_WIDTH * rotio);
							PIC_HEIGHT = (int) (PIC_HEIGHT * rotio);
						}

						float pic_size = DensityUtil.getDensity(RongXinApplicationContext.getContext()) * 75;
						if(PIC_WIDTH < pic_size){
							PIC_WIDTH = (int) pic_size;
						}
						if(PIC_HEIGHT < pic_size){
							PIC_HEIGHT = (int) pic_size;
						}
						layoutParams.height = PIC_HEIGHT;
						layoutParams.width = PIC_WIDTH;
						imageView.setLayoutParams(layoutParams);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					}
					// A bitmap that takes 50 MiB or more is passed to BitmapUtil.scaleImg at half
					// its width and height before display.
					if (image.getAllocationByteCount() >= 50 * 1024 * 1024) {
						image = BitmapUtil.scaleImg(image, image.getWidth()/2,image.getHeight()/2);
					}
					imageView.setImageBitmap(image);
				}

				@Override
				public void onLoadCleared(@Nullable Drawable placeholder) {

				}
			});
        }
		imageView.getTag();
    	return imageView;
    }

    /**
     * Reports the tapped tile's position, and does nothing when no listener is set.
     */
    private OnClickListener mImageViewOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            if (mOnItemClickListener != null) {
            	mOnItemClickListener.onItemClick(v, (Integer) v.getTag(R.id.moment_picture_tag));
            } 
		}
	};
    
    private OnLongClickListener mImageViewOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returns true only when a listener received the press; otherwise the long click is
			// not consumed.
			if(mOnItemClickListener != null) {
				mOnItemClickListener.onItemLongClick(v, (Integer) v.getTag(R.id.moment_picture_tag));
				return true;
			}
			return false;
		}
	};

    /**
     * Receives the view and its list index for taps and long presses on any image.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);
        void onItemLongClick(View view, int index);
    }

}
