/*
 * Provides the shared base for every post row delegate: convert fills the date column (day, month
 * name or a "today" label), or hides it when the post is not flagged to show time. Subclasses call
 * super.convert first and then bind their own body views. IsToday and getDateFormat are static
 * helpers. They parse the post's year-month-day string with a per-thread SimpleDateFormat and
 * compare it with the current day. getMonth maps a 1-based month number onto the month_list string
 * array.
 */
package com.yuntongxun.plugin.circle.adapter.post;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.circle.dao.bean.Post;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ItemViewDelegate;
import com.yuntongxun.plugin.common.adapter.recyclerview.base.ViewHolder;
import com.yuntongxun.plugin.common.common.utils.LanguageSettingUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses supply the layout, the message type match and the body binding, while this class owns
 * the date column that all four layouts contain.
 */
public abstract class PostDelegate implements ItemViewDelegate<Post> {

    protected Context context;

    public PostDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void convert(final ViewHolder holder, final Post post, int position) {

        LinearLayout timeLayout = holder.getView(R.id.timeLayout);

        TextView dayTv = holder.getView(R.id.dayTv);
        dayTv.getPaint().setFakeBoldText(true);
        TextView monthTv = holder.getView(R.id.monthTv);
        monthTv.getPaint().setFakeBoldText(true);
        TextView timeTv = holder.getView(R.id.time);
        View dividerView = holder.getView(R.id.day_divider_view);
        // Rows are recycled, so both branches must set every date view; otherwise a row would keep
        // the previous post's visibility and text.
        if (post.isIsshowTime()) {
            // Month and day are not zero-padded here, e.g. month 3 and day 5 give "-3-5".
            // SimpleDateFormat parsing still reads these single-digit fields against the "MM" and
            // "dd" pattern.
            String dateStr = post.getYear() + "-" + post.getMonth() + "-" + post.getDay();
            timeLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

            try {
                // Both conditions must hold: in any other locale a post from today still shows its
                // month name and day number.
                if (IsToday(dateStr)
                        && LanguageSettingUtil.getLocalLanguage(context).equals(Locale.SIMPLIFIED_CHINESE)) {
                    dayTv.setText(context.getString(R.string.today));
                    monthTv.setVisibility(View.INVISIBLE);
                } else {
                    monthTv.setVisibility(View.VISIBLE);
                    monthTv.setText(getMonth(post.getMonth()));
                    int day = post.getDay();
                    // Pads the day to two digits: day 7 shows "07", day 12 shows "12".
                    if (day < 10) {
                        dayTv.setText("0" + day);
                    } else {
                        dayTv.setText(day + "");
                    }

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Cleared as well as hidden so a recycled row carries no date text from an earlier
            // post.
            timeLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            monthTv.setText("");
            dayTv.setText("");
            timeTv.setText("");
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through
     * getDateFormat.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    public static boolean IsToday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date1 = getDateFormat().parse(date);
        cal.setTime(date1);

        // Matching both year and day-of-year means the parsed date falls on the current calendar
        // day in the default time zone.
        return cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR) == 0;

    }

    private CharSequence getMonth(int month) {

        // Month values of zero or below fall back to the first entry. Valid input is 1 up to the
        // length of month_list, e.g. month 1 reads index 0.
        if (month <= 0) {
            month = 1;
        }

        return context.getResources().getStringArray(R.array.month_list)[month - 1];
    }

    public static SimpleDateFormat getDateFormat() {
        if (DateLocal.get() == null) {
            // The pattern is purely numeric, so the locale does not change how the digits are
            // read.
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));

        }
        return DateLocal.get();
    }


}
