/*
 * Hosts the password login fragment in act_login_fl_root and reacts to MessageNoticeEntity events
 * posted on the EventBus. doInit hides the scroll view and attaches the fragment; doBusiness
 * registers for events and onDestroy unregisters. Events 0 and 14 close the screen, 13 attaches or
 * shows the fragment again, and 27 asks for write-storage permission, answering with event 28
 * whatever the user chooses.
 */
package com.obrevo.rsperson.ui.activity;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.MessageNoticeEntity;
import com.obrevo.rsperson.permission.LCPermissionUtils;
import com.obrevo.rsperson.permission.LCRequestCode;
import com.obrevo.rsperson.ui.fragment.PasswordLoginFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
  @ViewInject(R.id.act_login_iv_back)
  private ImageView mIVBack;

  private PasswordLoginFragment mPasswordLoginFragment;

  @Override
  protected void doInit() {
    // The shared layout also holds the login plug-in's form; this screen shows only the fragment.
    findViewById(R.id.ytx_scrollView).setVisibility(View.GONE);
    initPasswordLogin();
    initListener();
  }

  @Override
  protected void doInitPresenter() {

  }

  @Override
  protected void doBusiness() {
    // Pairs with the unregister in onDestroy. Events are handled only between these two calls.
    EventBus.getDefault().register(this);
  }

  private void initListener(){
    mIVBack.setOnClickListener(this);
  }

  private void initPasswordLogin(){
    FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
    // The fragment is created once and reused, so a later event 13 reaches the show() branch
    // instead of adding a second copy.
    if(mPasswordLoginFragment == null) {
      mPasswordLoginFragment = new PasswordLoginFragment();
    }
    if(!mPasswordLoginFragment.isAdded()) {
      //第一次使用时需要add()到Activity中
      mFragmentTransaction.add(R.id.act_login_fl_root,mPasswordLoginFragment);
    } else {
      //已添加则直接显示
      mFragmentTransaction.show(mPasswordLoginFragment);
    }
    // commitAllowingStateLoss does not throw if the activity state was already saved, which can
    // happen when event 13 arrives late; the transaction may then be lost when the state is
    // restored.
    mFragmentTransaction.commitAllowingStateLoss();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.act_login_iv_back){
      finish();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveMessage(MessageNoticeEntity entity) {
    switch (entity.getType()) {
      case 0:
      case 14:
        finish();
        break;

      case 13:
        initPasswordLogin();
        break;

      case 27://请求获取读写权限
        //获取读写权限
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Both callbacks post event 28, so whoever waits for it carries on whether or not access
        // was granted.
        LCPermissionUtils.requestPermissions(LoginActivity.this, LCRequestCode.EXTERNAL, new String[]{permission}, new LCPermissionUtils.OnPermissionListener() {
          @Override
          public void onPermissionGranted() {
            EventBus.getDefault().post(new MessageNoticeEntity(28));
          }

          @Override
          public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
            EventBus.getDefault().post(new MessageNoticeEntity(28));
          }
        });
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode,
          @NonNull String[] permissions,
          @NonNull int[] grantResults
  ) {
    // Passes the result to LCPermissionUtils, the helper that made the request in
    // onReceiveMessage, before the framework's default handling.
    LCPermissionUtils.onRequestPermissionsResult(this,requestCode, permissions, grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
