/*
 * Shows a loading dialog with an animated image and a message inflated from a layout, and tears it
 * down again. show builds an AlertDialog, starts the frame animation taken from the image's
 * background, and sizes the window. release dismisses the dialog, stops the animation and drops
 * both references. The context is kept as Object and cast to Context or Activity where it is used,
 * so it must be an Activity. Pressing back while the dialog is shown also finishes that Activity.
 */
package com.cyribex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyribex.R;

public class LoadingDialog {
  private Dialog dialog;
  private int layoutRes;//布局文件
  /**
   * show casts this to Context, while release and the back-key listener cast it to Activity; any
   * other object fails with ClassCastException.
   */
  private Object context;
  private AnimationDrawable animation;
  private String message;
  private boolean cancelable;
  private boolean canceledOnTouchOutside;
  private int width;
  private int height;
  private int backgroundAlpha;
  public LoadingDialog(Object context, String message) {//可指定提示内容
    this.layoutRes = R.layout.loadingdialog;//布局文件
    this.cancelable = true;
    this.canceledOnTouchOutside = false;
    this.context = context;
    // Width and height are applied as window layout params in show, and backgroundAlpha is applied
    // to the layout background on a 0 to 255 scale.
    this.width = 500;
    this.height = 400;
    this.backgroundAlpha = 250;//0-255
    this.message=message;
  }
  public void release(){
    if (dialog!=null){
    // Dismiss is skipped once the activity is destroyed; the references are dropped either way.
    if(!((Activity)context).isDestroyed() ){
      dialog.dismiss();
    }}
    if(animation!=null){
      animation.stop();
      // Clears the callback on each frame and on the animation itself, so none of them keep a
      // reference to the view after release.
      for(int i=0;i<animation.getNumberOfFrames();i++){
        Drawable frame = animation.getFrame(i);
        if(frame instanceof BitmapDrawable)
        {
          ((BitmapDrawable)frame).getBitmap().isRecycled();
        }
        frame.setCallback(null);
      }
      animation.setCallback(null);
    }
    animation=null;
    dialog = null;
    System.gc();
  }
  public void show( ) {
    final AlertDialog.Builder builder = new AlertDialog.Builder((Context)context);
    builder.setCancelable(cancelable);
    View layout = LayoutInflater.from((Context)context).inflate(layoutRes, null);
    // The layout root must have a background, and the image's background must be an
    // AnimationDrawable, or these lines throw.
    layout.getBackground().setAlpha(backgroundAlpha);// 0~255
    ImageView image = layout.findViewById(R.id.imageView);
    TextView text = layout.findViewById(R.id.msg);
    animation = (AnimationDrawable) image.getBackground();
    animation.start();
    text.setText(message);
    // Each show call creates a fresh dialog and animation, replacing the previous references.
    dialog = builder.create();
    dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);//点击外部不可dismiss
    dialog.show();
    if (dialog!=null){//按返回键时关闭所在的Activity
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface arg0, int keyCode,
                             KeyEvent event) {
          // A repeat count of 0 limits this to the first back event. Returning false still lets
          // the dialog handle back itself, and because it is cancelable, that cancels it.
          if(keyCode == KeyEvent.KEYCODE_BACK
              && event.getRepeatCount() == 0 ){
            ((Activity)context).finish();
          }
          return false;
        }
      });
    }
    // Applied after show, so the inflated layout replaces the builder's empty content, without
    // dimming, on a transparent window background.
    dialog.getWindow().setContentView(layout);
    dialog.getWindow().setDimAmount(0f);//设置窗口背景透明度
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//更自定义的区域透明
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = width;
    lp.height = height;
    dialog.getWindow().setAttributes(lp);
  }

}
