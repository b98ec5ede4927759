/*
 * Binds link-share moments, message type 5. The base binding runs first, then a link card with a
 * thumbnail and the subject text is filled in, and clicks and long presses on the card go to the
 * view callback with the whole moment. A payload refresh only redraws the praise and comment area.
 */
package com.yuntongxun.plugin.circle.adapter.moment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Moment;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.DemoUtils;
import com.yuntongxun.plugin.common.common.utils.GlideHelper;

import java.util.List;

public class MomentUrlDelegate extends MomentDelegate {
    public MomentUrlDelegate(Activity activity, IMomentView iviewMoment) {
        super(activity, iviewMoment);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_item_moment_url;
    }

    @Override
    public boolean isForViewType(Moment item, int position) {
        // Message type 5 selects this delegate, and a null item never matches.
        return item != null && item.getMsgType() == 5;
    }

    @Override
    public void convert(ViewHolder holder, Moment moment, int position) {
        super.convert(holder, moment, position);
        setUrlMoment(holder, moment, position);
    }

    @Override
    public void refresh(ViewHolder holder, final Moment moment, final int position, Object msg) {
        // Skips the card rebinding on partial updates and only refreshes praise and comments.
        setPraiseAndComment(holder, moment, position);
    }

    private void setUrlMoment(ViewHolder holder, final Moment moment, int position) {
        ImageView urlImageIv = (ImageView) holder.getView(R.id.urlImageIv);
        TextView urlContentTv = (TextView) holder.getView(R.id.urlContentTv);
        LinearLayout urlBody = (LinearLayout) holder.getView(R.id.urlBody);

        List<String> picUrls = moment.parseFileUrls();
        //加载前显示的底色
        urlImageIv.setImageResource(R.color.darkGrey);
        // With no parsed entries the card is hidden and the method returns before any listener is
        // bound.
        if (picUrls.size() <= 0) {
            urlBody.setVisibility(View.GONE);
            return;
        }
        urlBody.setVisibility(View.VISIBLE);
        // The moment's subject, not any URL, is the visible card text.
        urlContentTv.setText(moment.getSubject());

        // With two entries, entry 0 is the image URL and entry 1 the link.
        final String title = picUrls.get(0);
        String imgurl = "";
        // With two or more entries the first is loaded with the launcher icon passed as fallback;
        // with one entry the launcher icon is shown directly.
        if (picUrls.size() >= 2) {
            imgurl = picUrls.get(0);
            // The launcher icon is passed as the fallback resource for this load.
            GlideHelper.displayImage(context, imgurl, urlImageIv, DemoUtils.getLauncherIcon(context));
        } else {
            urlImageIv.setImageResource(DemoUtils.getLauncherIcon(context));
        }

        urlBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iMomentView != null) {
                    // The whole moment is passed, so the callback decides which entry to open.
                    iMomentView.onUrlClick(moment);
                }
            }
        });

        urlBody.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (iMomentView != null) {
                    iMomentView.onUrlLongClick(moment);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }
}
