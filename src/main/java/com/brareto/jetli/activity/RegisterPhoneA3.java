/*
 * Last phone-registration screen: it takes the uid and key passed by RegisterPhoneA2, lets the
 * user pick an avatar and enter a nickname, and posts both to apiUrl. The avatar comes from the
 * camera (request code 1) or the gallery (3), after a runtime permission check that uses code 119
 * or 110. Either result goes to the system crop activity (4), whose 300×300 bitmap is shown,
 * written to a PNG file and uploaded at once as a multipart "img" part. The complete button posts
 * the nickname separately, and on status 1 it shows a welcome toast and opens MainActivity. Both
 * uploads share the progressDialog field, which showUploadProgress replaces each time.
 */
package com.brareto.jetli.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.RegisterResultBean;
import com.brareto.jetli.bean.UpLoadImgStatus;
import com.brareto.jetli.utils.ActionSheetDialog;
import com.brareto.jetli.utils.CircleImageView;
import com.brareto.jetli.utils.ImageFileUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

/**
 * 录入用户昵称
 */

public class RegisterPhoneA3 extends AppCompatActivity implements View.OnClickListener {

    private ImageView backArrow;
    private CircleImageView avatarView;
    private EditText nicknameEt;
    private Button completeButton;
    private String nickname;
    private Intent intent;
    /**
     * Sent with every request; they come only from the launching intent and stay null if the
     * extras are missing.
     */
    private String uid, key;
    private int maxImageSize = 100;
    private String imagePath;
    /**
     * photoFile is where the camera writes its capture; imageFile is the file that the avatar
     * upload sends.
     */
    private File imageFile,photoFile;
    private String imageData;
    private String registerUrl = ApiUrls.BASE_URL + ApiUrls.REGISTER;
    private RegisterResultBean registerResult;
    /**
     * Replaced by each showUploadProgress call and dismissed in the response handlers, so only the
     * latest dialog is reachable.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled by encodeImageAndUpload on a background thread and afterwards only logged.
     */
    String encodedImage = "";
    /**
     * One endpoint serves both the nickname post and the avatar upload; each request sends a
     * different set of fields.
     */
    public String apiUrl = ApiUrls.BASE_URL + ApiUrls.EDIT_USER_INFO;

    /**
     * The status-bar helpers come from MainActivity; on API 23 and later the layout draws under a
     * light status bar with dark icons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_a3);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViews();
        // Runs after findViews, and the uid and key must be loaded before any click sends a
        // request.
        getIntentContent();
    }

    private void getIntentContent() {
        intent = getIntent();
        uid = intent.getStringExtra("uid");
        key = intent.getStringExtra("key");
    }

    private void findViews() {
        backArrow = findViewById(R.id.iv_back_arrow);
        avatarView = findViewById(R.id.takePicIv);
        nicknameEt = findViewById(R.id.nicknameEt);
        completeButton = findViewById(R.id.btn_complete_register_phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takePicIv:
                showPhotoPicker();
                break;
            case R.id.iv_back_arrow:
                finish();
                break;
            case R.id.btn_complete_register_phone:
                nickname = nicknameEt.getText().toString();
                // Only an empty nickname is rejected; text made only of whitespace passes.
                if (nickname.length() == 0) {
                    Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is created before the request so that the response handler can
                    // dismiss it.
                    showUploadProgress();
                    submitRegistration(uid, key, nickname);
                }
                break;
        }
    }

    /**
     * Shows the action sheet and sends each choice through a permission check before starting the
     * camera or the gallery.
     */
    private void showPhotoPicker() {
        //  弹出拍照或从图库选择图片的对话框
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.show();
        dialog.setPhotoSourceListener(new ActionSheetDialog.PhotoSourceListener() {
            @Override
            public void onCameraSelected() {
                //点击拍照时的响应事件...;
                dialog.dismiss();
                // Without CAMERA permission there are two outcomes. If the system says a rationale
                // should be shown, the user gets only a toast and no request is made. Otherwise
                // the permission is requested with code 119, and onRequestPermissionsResult calls
                // takePhoto if it is granted.
                if (ContextCompat.checkSelfPermission(RegisterPhoneA3.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterPhoneA3.this,
                            Manifest.permission.CAMERA)) {
                        Toast.makeText(RegisterPhoneA3.this, "您已禁止该权限，请手动开启",Toast.LENGTH_SHORT ).show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(RegisterPhoneA3.this,
                                new String[]{Manifest.permission.CAMERA},119);
                    }
                } else {
                    takePhoto();
                }
            }

            @Override
            public void onGallerySelected() {
                //选择从图库中选择图片时的响应事件...;
                dialog.dismiss();
                // Follows the same pattern for READ_EXTERNAL_STORAGE with request code 110,
                // leading to pickFromGallery when the permission is granted.
                if (ContextCompat.checkSelfPermission(RegisterPhoneA3.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterPhoneA3.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(RegisterPhoneA3.this, "您已禁止该权限，请手动开启",Toast.LENGTH_SHORT ).show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(RegisterPhoneA3.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},110);
                    }
                } else {
                    pickFromGallery();
                }
            }

            @Override
            public void onCancel() {
                //点击取消时的响应事件...;
                dialog.dismiss();
            }
        });
    }

    //打开相册调用系统图库
    private void pickFromGallery() {
        //  Create an intent with action as ACTION_PICK
        Intent intent = new Intent(Intent.ACTION_PICK);
        //  Sets the type as image
        intent.setType("image/*");
        // Request code 3 makes onActivityResult pass the chosen image's URI to the crop step.
        startActivityForResult(intent, 3);
    }

    private void takePhoto() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field because the capture result carries no path; case 1 of onActivityResult
        // reads it back.
        photoFile = ImageFileUtils.createImageFile(this);
        // Passes a file URI so that the camera app writes the full-size image to photoFile.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
        startActivityForResult(intentFromCapture, 1);
    }


    //6.0动态权限处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("SearchFrag---6.0", "---权限申请回调已执行---");
        //  通过requestCode来识别是哪个权限的申请回调，
        switch (requestCode) {
            case 110:
                Log.i("SearchFrag---6.0", "---图库的权限申请回调已执行---");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("SearchFrag---6.0", "---图库的权限允许---");
                    //  用户允许浏览图片，现在即可对图片进行相关操作
                    pickFromGallery();
                } else {
                    Log.i("SearchFrag---6.0", "---图库的权限拒绝---");
                    Toast.makeText(this, "未授权，不能浏览图库", Toast.LENGTH_LONG).show();
                }
                break;
            case 119:
                Log.i("SearchFrag---6.0", "---相机的权限申请回调已执行---");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("SearchFrag---6.0", "---相机的权限允许---");
                    takePhoto();
                } else {
                    Log.i("SearchFrag---6.0", "---相机的权限拒绝---");
                    Toast.makeText(this, "未授权，相机不可用", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //上传资料接口网络请求
    private void submitRegistration(String uid, String key, String nickname) {
        // Called after showUploadProgress; it sends only the uid, key and nickname, with no image.
        Log.i("RegisterPhoneA3", "uid = " + uid);
        Log.i("RegisterPhoneA3", "name = " + nickname);
        Log.i("RegisterPhoneA3", "RegisterPhoneA3: file----------->>>>" + imageFile);
        Log.i("RegisterPhoneA3", "RegisterPhoneA3: data ----------->>>>" + imageData);
        OkHttpUtils.post().url(apiUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addParams("nickname", nickname)
                .build()
                .execute(new StringCallback() {
                    // Nothing is done on a transport error; the dialog is dismissed only in
                    // handleResponse.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.i("RegisterPhoneA3", "response = " + response);
                        Gson gson = new Gson();
                        registerResult = gson.fromJson(response, RegisterResultBean.class);
                        // Status 1 means success: the welcome toast is built from the custom
                        // layout and MainActivity is started, while this activity is not finished
                        // here.
                        if (registerResult.getStatus() == 1) {
                            //  注册成功后，显示欢迎提示
                            progressDialog.dismiss();
                            View layout = LayoutInflater.from(RegisterPhoneA3.this).inflate(R.layout.custom, null);
                            TextView text = layout.findViewById(R.id.toast_tv);
                            text.setText("欢迎加入街力");
                            Toast toast = new Toast(RegisterPhoneA3.this);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            //  完成注册流程后，跳转到主页面
                            Intent intent = new Intent(RegisterPhoneA3.this, MainActivity.class);
                            startActivity(intent);
                        }
                        // Runs for every parsed reply, so the spinner also closes on a status
                        // other than 1.
                        progressDialog.dismiss();
                    }
                });
    }

    //  显示上传头像的提示框
    private void showUploadProgress() {
        // Each call creates a new dialog and overwrites the field that the response handlers
        // dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传头像...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setProgress(30);
    }

    //启动系统相机与相册后，返回路径
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Each case answers a request code used with startActivityForResult. resultCode is not
        // checked, so a cancelled capture still reaches case 1 whenever photoFile is set.
        switch (requestCode) {
            // Camera result: the photo is read from photoFile rather than from the returned
            // intent, and is sent to the crop step.
            case 1:
                if (photoFile != null){
                    String photoPath = photoFile.getAbsolutePath();
                    startCrop(Uri.fromFile(new File(photoPath)));
                }
                break;

            // Path-based branch: resolves the URI to a file path, shows the decoded image, sets
            // imageFile, and hands the path to encodeImageAndUpload.
            case 2:
                if (intent != null) {
                    imagePath = getRealPathFromUri(intent.getData());
                    Log.i("---AccountSetImg---", "path = " + imagePath);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    avatarView.setImageBitmap(bitmap);
                    imageFile = new File(imagePath);
                    encodeImageAndUpload(imagePath);
                }
                break;
            // Gallery result: the picked content URI goes straight to the crop step.
            case 3:
                if (intent != null) {
                    startCrop(intent.getData());
                }
                break;
            // Crop result: the bitmap returned under the "data" extra, which return-data asked
            // for, is saved and uploaded, then shown in the avatar view.
            case 4:
                if (intent != null) {
                    Log.i("---AccountSetUpload---", "sData = " + encodedImage);
                    Bitmap bitmap = intent.getExtras().getParcelable("data");
                    saveCroppedImage(bitmap);
                    Log.i("mtag", "---CROP_2_REQUEST---图库的照片返回---");
                    avatarView.setImageBitmap(bitmap);
                }
                break;
            case 11:
                if (intent != null) {
                    startCrop(intent.getData());
                }
                break;
            case 12:
                if (intent != null) {
                    Bitmap bitmap = intent.getExtras().getParcelable("data");
                    avatarView.setImageBitmap(bitmap);
                }
                break;
        }
        // The superclass is called after the handling above, so results that no case matched still
        // reach it.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Writes the cropped bitmap to a fixed file name in the external storage root, overwriting the
     * previous file, then uploads it; I/O failures show a "上传失败" toast.
     */
    private void saveCroppedImage(Bitmap bmp) {
        try {
            //图片文件路径
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(dirPath);
            if (dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dirPath, "/crop_save_name");
            if (file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            //图片保存成File类可直接进行上传操作
            bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
            // imageFile must be set before uploadAvatar runs, because that method sends the field
            // rather than its argument.
            imageFile = file;
            Log.i("mtag", "---saveCropImage---图库的照片返回---");
            uploadAvatar(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the system crop activity for a square 1:1 crop, scaled to 300×300 pixels and returned
     * inline as a bitmap; the result comes back with request code 4.
     */
    private void startCrop(Uri uri) {
        Log.i("mtag", "---startPhotoZoom---图库剪切---");
        //最后一个uir为调用图库后返回的图库的地址
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX，outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        // 去除人脸识别
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 4);
    }

    //编码图片并上传到服务器
    private void encodeImageAndUpload(final String path) {
        // Reads the file on a new thread so the byte-by-byte read does not block the UI, then
        // calls uploadAvatar from that thread with imageFile, which case 2 set beforehand.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("mtagaaaaaaaaaaa", "run: " + Thread.currentThread().getName());

                Log.i("---AccountSetUpload---", "path = " + path);
                encodedImage = readFileAsString(path);
                Log.i("---AccountSetUpload---", "sData = " + encodedImage);
                uploadAvatar(imageFile);
            }
        }).start();
    }

    /**
     * The file argument is only logged; the multipart "img" part, named pic1.png, is taken from
     * the imageFile field.
     */
    private void uploadAvatar(File file) {
        Log.i("mtaguploadimage", "uid = " + uid);
        Log.i("mtaguploadimage", "img = " + file);
        showUploadProgress();
        OkHttpUtils.post().url(apiUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addFile("img", "pic1.png", imageFile)
                .build()
                .execute(new StringCallback() {
                    // Only logs the error; the dialog shown for this upload is not dismissed here.
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("mtaguploadimage", "onError:上传失败 ");
                        Log.i("mtaguploadimage", "onError: "+e.getLocalizedMessage());
                        Log.i("mtaguploadimage", "onError: "+(e==null));
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.i("mtaguploadimage", "onResponse: 上传成功");
                        Log.i("mtaguploadimage", "upload response = " + response);
                        Gson gson = new Gson();
                        UpLoadImgStatus upLoadImgStatus = gson.fromJson(response, UpLoadImgStatus.class);
                        // Status 1 shows a success toast and any other status shows a failure
                        // toast; the dialog is dismissed either way.
                        if (upLoadImgStatus.getStatus() == 1) {
                            Toast.makeText(RegisterPhoneA3.this, "头像上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterPhoneA3.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }
                });
    }

    //  获取序列化后的真实路径
    public String getRealPathFromUri(Uri contentUri) {
        // Queries the content provider for the URI's MediaStore DATA column; an empty cursor
        // yields null.
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
        } else {
            result = null;
        }
        cursor.close();
        return result;
    }

    //  读取文件的每个字节并拼接为字符串
    public String readFileAsString(String path) {
        // Appends each byte's decimal value with no separator, so bytes 7 and 200 become "7200".
        // On any I/O error fileRead is never assigned, and the empty string is returned.
        FileInputStream fileInputStream = null;
        String fileRead = "";
        StringBuffer sb = new StringBuffer();
        try {
            fileInputStream = new FileInputStream(path);
            int i;
            //  Reads a byte of data from the input stream
            while ((i = fileInputStream.read()) != -1) {
                sb.append(i);
            }
            fileRead = sb.toString();
            Log.i("RegisterA2", "fileInputStream  sb= " + sb);
            Log.i("RegisterA2", "fileInputStream = " + fileRead);
            Log.i("RegisterA2", "file = " + imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in finally, whether or not the read succeeded.
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileRead;
    }


}
