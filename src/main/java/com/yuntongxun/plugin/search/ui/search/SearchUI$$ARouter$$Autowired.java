/*
 * Fills SearchUI's rectTop, type and searchMode from the launching Intent's "rectTop", "FROM" and
 * "searchMode" extras when ARouter injection runs on that activity.
 */
package com.yuntongxun.plugin.search.ui.search;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchUI$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchUI substitute = (SearchUI)target;
    // Passing the field itself as the default keeps its initial value when the extra is missing,
    // for example type 2.
    substitute.rectTop = substitute.getIntent().getIntExtra("rectTop", substitute.rectTop);
    substitute.type = substitute.getIntent().getIntExtra("FROM", substitute.type);
    substitute.searchMode = substitute.getIntent().getIntExtra("searchMode", substitute.searchMode);
  }
}
