/*
 * Copies the "uuid" string extra of the launching intent into SCanLoginActivity's public mUUid
 * field when ARouter injects into that activity.
 */
package com.obrevo.rsperson.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SCanLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a SCanLoginActivity; any other object makes this cast throw
    // ClassCastException.
    SCanLoginActivity substitute = (SCanLoginActivity)target;
    substitute.mUUid = substitute.getIntent().getStringExtra("uuid");
  }
}
