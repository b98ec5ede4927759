/*
 * Shows one favorited voice clip. It reads the Favorite from the host activity's intent, asks the
 * presenter to resolve the attachment path, fills in the sender, time and length, and then asks
 * the presenter to download the attachment; the completion callback stores the local path. Tapping
 * the voice area toggles playback through the shared MediaPlayTools player, swapping the static
 * icon for an animated view while sound plays. Pausing the fragment stops playback and drops the
 * player reference.
 */
package com.yuntongxun.plugin.favorite.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.MediaPlayTools;
import com.yuntongxun.plugin.common.common.utils.RongXinTimeUtils;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.emoji.CCPTextView;
import com.yuntongxun.plugin.favorite.R;
import com.yuntongxun.plugin.favorite.dao.bean.Favorite;
import com.yuntongxun.plugin.favorite.presenter.FavoriteDetailPresenter;
import com.yuntongxun.plugin.favorite.presenter.view.IFavoriteDetailView;
import com.yuntongxun.plugin.favorite.view.FavoriteVoicePlayView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 语音收藏
 */
public class VoiceFavoriteFragment extends CCPFragment<IFavoriteDetailView, FavoriteDetailPresenter>
    implements IFavoriteDetailView{

    private CCPTextView nameTv;
    private TextView timeTv;
    /**
     * Favorite being shown. Its local path is set by the download callback and gates playback.
     */
    private Favorite favorite;

    private ImageView voiceView;
    private FavoriteVoicePlayView voicePlayView;
    private TextView voiceLengthTv;

    /**
     * Player obtained on the first tap and cleared in onPause.
     */
    private MediaPlayTools instance;

    public static VoiceFavoriteFragment newInstance(){
        return new VoiceFavoriteFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        favorite = (Favorite) getActivity().getIntent().getSerializableExtra("extra_favorite");
        // The presenter calls sit on either side of initView: the attachment path is looked up
        // first, and the download is requested only after the views exist.
        mPresenter.getFavoriteAttachFilePath(favorite);
        initView();
        mPresenter.downloadFavoriteAttachFile(getActivity(), favorite);
    }

    private void initView() {
        nameTv = (CCPTextView) findViewById(R.id.name);
        timeTv = (TextView) findViewById(R.id.timeTv);
        nameTv.setText(getString(R.string.comm_come_from) + (TextUtils.isEmpty(favorite.getFromAccountName())
                ? favorite.getFromAccount() : favorite.getFromAccountName()));
        try{
            timeTv.setText(RongXinTimeUtils.getChattingItemTime(getActivity(), Long.parseLong(favorite.getTime()), true));
        }catch(Exception e){
            e.printStackTrace();
        }

        voiceView = (ImageView) findViewById(R.id.voice_view);
        voicePlayView = (FavoriteVoicePlayView) findViewById(R.id.voice_play_view);
        voiceLengthTv= (TextView) findViewById(R.id.voiceLengthTv);
        // Length is in whole seconds, converted to milliseconds plus 1. For example, 5 becomes
        // 5001 ms and shows as "00:05".
        voiceLengthTv.setText(getShowTime(favorite.getLength()*1000 + 1));
        findViewById(R.id.voiceLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice();
            }
        });
        
    }
    
    /**
     * Formats a duration held in milliseconds. Hours appear from 60 whole minutes on; otherwise
     * the format is "mm:ss".
     */
    public String getShowTime(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat format = null;
        // For example, 3,725,000 ms is 62 whole minutes and shows as "01:02:05", while 95,000 ms
        // shows as "01:35". HH counts hours within a day.
        if((time / 60000) >= 60){
            format = new SimpleDateFormat("HH:mm:ss");
        }else{
            format = new SimpleDateFormat("mm:ss");
        }
        // A duration, not a time of day: no time-zone offset.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(calendar.getTime());
    }

    private void playVoice() {
        // Until a local path exists, taps are ignored.
        if (TextUtil.isEmpty(favorite.getLocalPath())) {
            return;
        }
        instance = MediaPlayTools.getInstance();
        // The completion listener is set again on every tap, so the static icon comes back when a
        // clip finishes.
        instance.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {

            @Override
            public void OnVoicePlayCompletion() {
                voiceView.setVisibility(View.VISIBLE);
                voicePlayView.setVisibility(View.GONE);
                voicePlayView.stopVoiceAnimation();
            }
        });
        // A tap while the player is playing stops it; otherwise it starts the clip.
        if (instance.isPlaying()) {
            // 如果正在播放录音
            instance.stop();
            voiceView.setVisibility(View.VISIBLE);
            voicePlayView.setVisibility(View.GONE);
            voicePlayView.stopVoiceAnimation();
        } else {
            // The headset preference is passed as the player's second argument.
            instance.play(favorite.getLocalPath(), isEarpiece(), 0);
            voiceView.setVisibility(View.GONE);
            voicePlayView.setVisibility(View.VISIBLE);
            voicePlayView.startVoiceAnimation();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the sound when the fragment leaves the screen. The next tap fetches the player
        // again.
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_voice_favorite_detail;
    }

    private boolean isEarpiece() {
        // Reads the SETTINGS_USE_HEAD_SET preference, falling back to the default value declared
        // in that setting.
        return ((ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_USE_HEAD_SET.getDefaultValue())));
    }

    @Override
    public FavoriteDetailPresenter getPresenter() {
        return new FavoriteDetailPresenter();
    }

    @Override
    public void onDownloadComplete(String path) {
        // Once the path is stored, taps on the voice area can play the clip.
        favorite.setLocalPath(path);
    }

    @Override
    public void onDownloadFail() {

    }

    @Override
    public void onFavoriteMessagePrepared(ECMessage ecMessage) {

    }
}
