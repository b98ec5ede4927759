/*
 * Copies the "emplId" intent extra into a StaffDetailActivity's mEmplId field when ARouter
 * autowiring runs, after fetching the router's SerializationService; any other target type fails
 * the cast.
 */
package com.obrevo.rsperson.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StaffDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    StaffDetailActivity substitute = (StaffDetailActivity)target;
    substitute.mEmplId = substitute.getIntent().getStringExtra("emplId");
  }
}
