/*
 * Shows the details of a single image favorite: the sender, the time, optional text and the image
 * itself. The favorite comes from the host activity's intent, the presenter is asked for the
 * attached file path, and then the views are filled. The image is loaded twice. GlideHelper shows
 * it at once, and a bitmap load posted after layout sizes the view to the image's aspect ratio,
 * swaps in an animated GIF when the URL holds ".gif" and, when no local copy is recorded, saves
 * the image locally and stores its path in the database. Tapping the image opens the picture
 * viewer with the full-size URL.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.BitmapUtil;
import com.yuntongxun.plugin.common.common.utils.EasyPermissionsEx;
import com.yuntongxun.plugin.common.common.utils.FileUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.helper.FavoriteManager;
import com.yuntongxun.plugin.favorite.presenter.FavoriteDetailPresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFavoriteFragment extends CCPFragment<IFavoriteDetailView, FavoriteDetailPresenter> {

    private CCPTextView nameTv;
    private CCPTextView contentTv;
    private TextView timeTv;

    private ImageView imageView;
    private Favorite favorite;


    /**
     * Takes no arguments; the data is read from the activity intent rather than from fragment
     * arguments.
     */
    public static ImageFavoriteFragment newInstance(){

        return new ImageFavoriteFragment();
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity intent must carry a Favorite under "extra_favorite", because initData
        // dereferences it without a null check.
        favorite = (Favorite) getActivity().getIntent().getSerializableExtra("extra_favorite");
        mPresenter.getFavoriteAttachFilePath(favorite);

        // initView has to run before initData, which writes into the view fields it sets.
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_favorite_detail;
    }

    private void initData(){
        // The account id is shown when the display name is empty.
        nameTv.setText(getString(R.string.comm_come_from) + (TextUtils.isEmpty(favorite.getFromAccountName()) ? favorite.getFromAccount() : favorite.getFromAccountName()));
        // The stored time has to be a numeric string; Long.parseLong throws NumberFormatException
        // otherwise.
        timeTv.setText(RongXinTimeUtils.getChattingItemTime(getActivity(), Long.parseLong(favorite.getTime()), true));
        if(TextUtils.isEmpty(favorite.getContent())){
            contentTv.setVisibility(View.GONE);
        }else{
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(favorite.getContent());
        }

        // strip the thumbnail suffix to load the full image
        String url = favorite.getUrl();
        // For example "a.jpg_thum" becomes "a.jpg", with 5 being the length of "_thum". The
        // favorite object is updated too, so the saved copy and the click handler use the
        // full-size URL.
        if(url != null && url.endsWith("_thum")){
            url = url.substring(0, url.length() - 5);
            favorite.setUrl(url);
        }
        GlideHelper.displayImage(getActivity(), favorite.getUrl(), imageView, R.color.white);
        // Posting waits until the view is laid out, so imageView.getWidth() in the callback gives
        // the real width.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getActivity()).asBitmap().load(favorite.getUrl()).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();

                        int width = imageView.getWidth();
                        // The height keeps the bitmap's aspect ratio at the view's width. For
                        // example, an 800x600 bitmap in a 400-wide view gives 600*400/800 = 300,
                        // and integer division truncates any fraction.
                        int height = imageHeight * width / imageWidth;

                        // The cast expects the image view's parent to be a LinearLayout.
                        LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        imageParam.width = width;
                        imageParam.height = height;
                        imageView.setLayoutParams(imageParam);

                        // A ".gif" anywhere in the URL reloads the image as an animated GIF; the
                        // bitmap was only used for sizing.
                        if (!TextUtil.isEmpty(favorite.getUrl()) && favorite.getUrl().contains(".gif")) {
                            Glide.with(getActivity()).asGif().load(favorite.getUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(R.drawable.circle_image_load_fail)
                                    .dontAnimate().into(imageView);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }

                        // The image is saved only when no local copy is recorded yet, so later
                        // visits skip the save.
                        if (TextUtil.isEmpty(favorite.getLocalPath())) {
                            // The target path is derived from the URL and the favorite type.
                            final String local = FavoriteManager.getDownloadPath(favorite.getUrl(), favorite.getType(), "");
                            if (local.endsWith(".gif")) {
                                // downloadOnly(...).get() blocks until the file is fetched, so the
                                // GIF copy runs on a newly created thread pool instead of the
                                // callback thread.
                                ExecutorService service = Executors.newCachedThreadPool();
                                service.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The application context is used so the download does
                                            // not depend on the fragment's Glide lifecycle, and
                                            // SIZE_ORIGINAL keeps the original bytes and therefore
                                            // the animation.
                                            File f = Glide.with(RongXinApplicationContext.getContext()).load(favorite.getUrl()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                                            // The path is saved to the database only when the copy
                                            // succeeds; exceptions are printed and leave the path
                                            // unset.
                                            if (FileUtils.copy(f, new File(local))) {
                                                favorite.setLocalPath(local);
                                                DBFavoriteTools.getInstance().insert(favorite, true);
                                            }
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // Non-GIF images are saved from the already decoded bitmap on the
                                // calling thread.
                                // The path is stored only once the file is written; GIF paths
                                // are stored after the background copy has finished.
                                if (BitmapUtil.saveBitmapToLocalSDCard(bitmap, local) != null) {
                                    favorite.setLocalPath(local);
                                    DBFavoriteTools.getInstance().insert(favorite, true);
                                }
                            }
                            // An empty target path means nowhere to save: without storage
                            // permission the permission is requested with code 0x10, and otherwise
                            // a message is shown.
                            if (TextUtil.isEmpty(local)) {
                                if (!EasyPermissionsEx.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    EasyPermissionsEx.requestPermissions(getContext(), getString(R.string.rationaleSDCard), 0x10, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                } else {
                                    ToastUtil.showMessage(R.string.ytx_path_to_file);
                                }
                            }
                        }
                    }
                });

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the full-size URL, because the thumbnail suffix was already stripped in
                // initData.
                FavoriteManager.viewFavoritePicture(getActivity(), v, favorite.getUrl(), favorite.getFromAccount(), favorite);
            }
        });
    }

    private void initView(){
        nameTv = (CCPTextView)findViewById(R.id.name);
        contentTv = (CCPTextView)findViewById(R.id.content);
        timeTv = (TextView)findViewById(R.id.timeTv);
        imageView = (ImageView)findViewById(R.id.imageView);
    }

    @Override
    public FavoriteDetailPresenter getPresenter() {
        return new FavoriteDetailPresenter();
    }
}
