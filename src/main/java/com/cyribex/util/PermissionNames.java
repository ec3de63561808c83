/*
 * Maps Android permission names to short Chinese descriptions used in PermissionActivity's denial
 * message. An unlisted permission yields an empty string. Both storage permissions share one text,
 * and so do READ_PHONE_STATE and CALL_PHONE, which lets the caller merge repeats. A null argument
 * throws from the string switch.
 */
package com.cyribex.util;

import android.Manifest;

/**
 * 权限列表所对应的权限描述
 */
public final class PermissionNames {

  public static String getPermissionDescription(String permission) {
    String description = "";
    switch (permission) {
      case Manifest.permission.GET_ACCOUNTS:
        description = "获取GMail帐号权限";
        break;
      case Manifest.permission.CAMERA:
        description = "相机权限";
        break;
      case Manifest.permission.READ_PHONE_STATE:
        description = "打电话权限";
        break;
      case Manifest.permission.WRITE_EXTERNAL_STORAGE:
        description = "存储权限";
        break;
      case Manifest.permission.RECORD_AUDIO:
        description = "麦克风权限";
        break;
      case Manifest.permission.CALL_PHONE:
        description = "打电话权限";
        break;
      case Manifest.permission.READ_EXTERNAL_STORAGE:
        description = "存储权限";
        break;
      case Manifest.permission.MODIFY_AUDIO_SETTINGS:
        description = "修改声音设置信息";
        break;
    }
    return description;
  }


}
