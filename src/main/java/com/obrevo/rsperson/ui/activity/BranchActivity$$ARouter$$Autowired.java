/*
 * Fills a BranchActivity's fields from its launch intent when ARouter injects it: the int extra
 * "src" goes to mIntSrc, which keeps its current value when the extra is missing, and the
 * parcelable extra "bundle" goes to the bundle field.
 */
package com.obrevo.rsperson.ui.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BranchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BranchActivity substitute = (BranchActivity)target;
    substitute.mIntSrc = substitute.getIntent().getIntExtra("src", substitute.mIntSrc);
    substitute.bundle = (Bundle) substitute.getIntent().getParcelableExtra("bundle");
  }
}
