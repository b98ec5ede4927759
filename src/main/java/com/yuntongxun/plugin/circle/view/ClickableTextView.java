/*
 * An emoji-capable text view that forwards plain taps and long presses to optional no-argument
 * listeners. Its setClickableText methods set the emoji text and install a CircleMovementMethod,
 * so clickable spans inside the text respond to touches.
 */
package com.yuntongxun.plugin.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yuntongxun.plugin.circle.R;
import com.yuntongxun.plugin.emoji.CCPTextView;

public class ClickableTextView extends CCPTextView{

  private OnTextViewClickListener onTextViewClickListener;
  private OnTextViewOnLongClickListener onTextViewOnLongClickListener;

  public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  public ClickableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ClickableTextView(Context context) {
    super(context);
    initView();
  }

  /**
   * Every constructor calls this once; the listener fields are read when an event fires, so the
   * setters can be called at any time after construction.
   */
  private void initView() {

    setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (onTextViewClickListener != null) {
          onTextViewClickListener.OnClick();
        }
      }
    });

    setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        if (onTextViewOnLongClickListener != null) {
          onTextViewOnLongClickListener.onLongClick();
        }
        // Returns true even when no listener is set, so the long press is consumed and no plain
        // click follows it.
        return true;
      }
    });
  }

  public void setClickableText(String content) {
    setEmojiText(content);
    // Creates a new movement method on each call and passes the same name selector color for both
    // color arguments.
    setMovementMethod(new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color));
  }
  public void setClickableText(CharSequence content) {
    setEmojiText(content);
    setMovementMethod(new CircleMovementMethod(R.color.name_selector_color, R.color.name_selector_color));
  }

  public void setOnTextViewClickListener(OnTextViewClickListener onTextViewClickListener) {
    this.onTextViewClickListener = onTextViewClickListener;
  }

  public void setOnTextViewOnLongClickListener(
      OnTextViewOnLongClickListener onTextViewOnLongClickListener) {
    this.onTextViewOnLongClickListener = onTextViewOnLongClickListener;
  }

  public interface OnTextViewClickListener {
    void OnClick();
  }

  public interface OnTextViewOnLongClickListener {
    void onLongClick();
  }
}
