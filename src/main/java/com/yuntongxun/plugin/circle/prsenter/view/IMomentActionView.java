/*
 * Callbacks a view receives after a moment is praised, opened for commenting, or deleted at a list
 * position.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

public interface IMomentActionView {
    void onPraise(Moment post,boolean isPraised);

    void onComment(Moment targetMoment);

    void onDeleteMomentComplete(Moment moment, int position);

}
