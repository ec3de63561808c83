/*
 * Takes a picture with the system camera app, shows it on the button and keeps a Base64 copy for
 * getPhotoBase64. Tapping getPhead hides the success layout and runs capturePhoto. capturePhoto
 * creates an empty JPEG under the SDK picture folder and launches the camera with request code 90.
 * On an OK result, showCapturedPhoto decodes that same photoFile through BitmapRotator.
 */
package com.cyribex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyribex.R;
import com.cyribex.util.BitmapRotator;
import com.cyribex.util.BitmapUtils;

import java.io.File;

/**
 * Takes a photo with the system camera, shows it and keeps it as Base64.
 */
public final class PhotoCaptureFragment extends Fragment implements View.OnClickListener {

    private LinearLayout successLayout;
    private ImageButton photoButton;
    /**
     * Stays null until a photo decodes; a later failed capture keeps the previous value because
     * nothing clears it.
     */
    private String photoBase64;

    private Context context;
    private File photoFile;
    private String photoFilePath;
    private Uri photoUri;

    private void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Naming the file by millisecond time gives each capture its own file, so earlier photos
        // are not overwritten.
        photoFilePath = ITOCRInitSDK.sdkPath + File.separator + "picture"
                + File.separator + System.currentTimeMillis() + ".jpg";
        photoFile = new File(photoFilePath);
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        try {

            // The file is created empty before launch, so the URI handed to the camera points at
            // an existing file.
            if (!photoFile.exists()) {
                photoFile.createNewFile();
            }
            // The write grant lets the camera app store into the URI; the authority, packageNameT
            // plus ".fileProvider", has to equal the FileProvider authority the app declares, or
            // getUriForFile throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                photoUri = FileProvider.getUriForFile(context, getResources().getString(R.string.packageNameT) + ".fileProvider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Any failure while creating the file or URI is only printed, so the camera is not
            // launched and the user gets no feedback.
            startActivityForResult(intent, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCapturedPhoto() {
        // The photo is read from the known file path rather than from the returned Intent, because
        // with EXTRA_OUTPUT the camera writes to that file.
        Uri imageUri = Uri.fromFile(photoFile);
        String absolutePath = BitmapRotator.resolvePath(context, imageUri);
        if (absolutePath == null) {
            Toast.makeText(context, getResources().getString(R.string.pic_broken), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap normalizedBitmap = BitmapRotator.decodeBitmap(context, absolutePath);
        if (normalizedBitmap != null) {
            photoButton.setImageBitmap(normalizedBitmap);
            photoBase64 = BitmapUtils.bitmapToBase64(normalizedBitmap);
            successLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, getResources().getString(R.string.pic_broken), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.getPhead) {
            successLayout.setVisibility(View.GONE);
            capturePhoto();
        }
    }

    public String getPhotoBase64() {
        return photoBase64;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The request code is not checked, so any OK result delivered to this fragment triggers
        // showCapturedPhoto.
        if (resultCode == Activity.RESULT_OK) {
            showCapturedPhoto();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the host activity as the context used for FileProvider, toasts and bitmap
        // decoding.
        this.context = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ppgather, container, false);
        photoButton = rootView.findViewById(R.id.getPhead);
        successLayout = rootView.findViewById(R.id.videoHeadSuccess);
        photoButton.setOnClickListener(this);
        return rootView;
    }
}
