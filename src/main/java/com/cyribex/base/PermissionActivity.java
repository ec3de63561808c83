/*
 * Activity base that requests Android runtime permissions and reports the outcome through one
 * stored callback. checkAndRequestPermissions asks only for permissions not yet held, and calls
 * onAllPermissionsGranted at once when none are missing or the SDK is below 23. Otherwise the
 * system's answer arrives in onRequestPermissionsResult. That method calls the callback on a full
 * grant, or joins descriptions of the denied permissions into a message for showPermissionTip.
 * setStatusBarTransparent is a separate helper that lets content draw under a transparent status
 * bar.
 */
package com.cyribex.base;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyribex.util.PermissionNames;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个基类实现了Android应用程序运行时权限的申请处理
 */
public class PermissionActivity extends AppCompatActivity {

  /**
   * Holds only the latest caller's callback, so a second request made before the first result
   * arrives replaces it.
   */
  private PermissionCallback callback; //权限申请回调

  /**
   * 显示权限提示框（必须在实现类中定义）
   * @param title
   * @param description
   */
  protected void showPermissionTip(String title, String description){}

  /**
   * 运行时权限申请
   * @param permissions 权限列表
   * @param callback 权限申请结果处理回调方法
   */
  public void checkAndRequestPermissions(String[] permissions, PermissionCallback callback) {
    // Stored before any branch so that onRequestPermissionsResult can reach it when the system
    // answers later.
    this.callback = callback;
    //保存需要请求的权限
    List<String> permissionList = new ArrayList<>();
    //低于 Android 6.0 版本（API 23）的设备无须动态申请权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      //检查是否需要申请权限
      for (int i = 0; i < permissions.length; i++) {
        if (ContextCompat.checkSelfPermission(this,permissions[i]) != PackageManager.PERMISSION_GRANTED) {
          permissionList.add(permissions[i]);
        }
      }
      //申请未获得的权限
      if (!permissionList.isEmpty()) {
        // Request code 10191 must match the check in onRequestPermissionsResult; results carrying
        // any other code go only to super.
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 10191);
      } else {
        //所有权限均已经授权
        callback.onAllPermissionsGranted();
      }
    } else {
      callback.onAllPermissionsGranted();
    }
  }

  /**
   * 设置状态栏透明
   */
  @TargetApi(21)
  protected void setStatusBarTransparent() {
    Window window = getWindow();
    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // On Android 7.0 and later, a reflective write sets DecorView's own status bar tint to
    // transparent. A missing class or field is swallowed, so the remaining steps still run.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      try {
        Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
        Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
        field.setAccessible(true);
        field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
      } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ignored) {
      }
    }
    // Clears the translucent flags set above, lets the layout extend under the status bar, and has
    // the window draw the bar itself in the transparent colour set next.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 10191) {
      // An empty result array calls neither the callback nor the tip.
      if (grantResults.length > 0) {
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
          int result = grantResults[i];
          // permissions and grantResults are read in parallel by index.
          String permission = permissions[i];
          if (result != PackageManager.PERMISSION_GRANTED) {
            deniedList.add(permission);
          }
        }
        if (deniedList.isEmpty()) {
          //权限已经全部授权
          callback.onAllPermissionsGranted();
        } else {
          //权限中有被拒绝授权
          StringBuffer sb = new StringBuffer();
          if (!deniedList.isEmpty()) {
            for (int i = 0; i < deniedList.size(); i++) {
              String description = PermissionNames.getPermissionDescription(deniedList.get(i));
              // Skips a description already present, such as the shared text for CALL_PHONE and
              // READ_PHONE_STATE. An unknown permission maps to "", which contains always matches,
              // so nothing is appended for it. The comma is added after every element but the
              // last, whether or not its description was appended.
              if (!sb.toString().contains(description)) {
                sb.append(description);
              }
              if (i < deniedList.size() - 1) {
                sb.append(",");
              }
            }
          }
          //弹出提示框
          showPermissionTip("授权提示", "你禁止了" + sb.toString() + "的授权，操作无法继续，请手动开启对应的权限");
        }
      }
    }
  }

  /**
   * 运行时权限申请结果处理回调
   */
  public interface PermissionCallback {
    /**
     * 所有权限均已授权
     */
    void onAllPermissionsGranted();

  }

}
