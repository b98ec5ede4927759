/*
 * Serves as the base for the favorite list's row delegates. It keeps the Context the subclasses
 * use and binds the header that every row shares. Subclasses call super.convert first, which fills
 * the name and time views, and then fill their own body views. The sender name arrives through a
 * GetVoipManager callback, so it may be set after convert has returned. setHighLight lets
 * subclasses mark a keyword with the ytx_color foreground.
 */
package com.yuntongxun.plugin.favorite.adapter.delegate;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.GetVoipManager;
import com.yuntongxun.plugin.common.common.OnReturnVoipCallback;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;

public abstract class FavoriteDelegate implements ItemViewDelegate<Favorite> {
    protected Context context;
    /**
     * Set by each subclass constructor from its isSearch argument.
     */
    protected boolean search = false;

    public FavoriteDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void convert(final ViewHolder holder, Favorite item, int position) {
        final TextView nameTv = holder.getView(R.id.name);
        final TextView timeTv = holder.getView(R.id.timeTv);
        String fromAccountName = "";
        // The fixed marker account stands for the current user, so both name and id come from
        // AppMgr instead of the item.
        if (item.getFromAccount().equals("~ytxfa")) {
            fromAccountName = AppMgr.getUserName();
        } else {
            fromAccountName = item.getFromAccountName();
        }

        if (!TextUtil.isEmpty(fromAccountName)) {
            int length = fromAccountName.length();
            // Example: a 13-character name becomes its first 10 characters plus "...", which is 13
            // characters again.
            if (length > 10) {
                fromAccountName = fromAccountName.substring(0, 10) + "...";
            }
        }

        final String fromAccount;
        if (item.getFromAccount().equals("~ytxfa")) {
            fromAccount = AppMgr.getUserId();
        } else {
            fromAccount = item.getFromAccount();
        }

        // The name view is filled inside the callback and falls back to the account id when the
        // lookup gives an empty name.
        GetVoipManager.getInstance().getVoipResult(context, fromAccount, new OnReturnVoipCallback() {
            @Override
            public void returnNames(String names) {
                nameTv.setText(TextUtils.isEmpty(names) ? fromAccount : names);
            }
        });

        try {
            // The stored time must be a numeric string. If parsing fails, the exception is logged
            // and the time view keeps whatever text it already had.
            final long longTime = Long.parseLong(item.getTime());
            timeTv.setText(RongXinTimeUtils.getChattingItemTime(context, longTime, true));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 高亮显示关键字
     *
     * @param content 原始文本内容
     * @param keyWord 需要设置高亮的关键字
     */
    protected SpannableStringBuilder setHighLight(String content, String keyWord) {
        // Returns the whole content with at most one colored span. A null keyword, or one that is
        // not found, gives plain text. Example: content "hello world" with keyword "wor" gives
        // start 6 and end 9, so characters 6 to 8 are colored and any later repeat stays plain.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(content);
        if (keyWord == null) {
            return stringBuilder;
        }

        // 如果不包含关键字就直接返回
        if (!content.contains(keyWord)) {
            return stringBuilder;
        }

        // 找出关键字的位置
        int start = content.indexOf(keyWord);
        int end = start + keyWord.length();
        // 设置前景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.ytx_color));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match from picking up the
        // color.
        stringBuilder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return stringBuilder;
    }

}
