/*
 * Reports the outcome of publishing: the published Moment on success, nothing on failure.
 */
package com.yuntongxun.plugin.circle.prsenter.view;

import com.yuntongxun.plugin.circle.dao.bean.Moment;

public interface IPublishView {
    void  onPublishSuccess(Moment moment);

    void  onPublishFail();

}
