/*
 * Account settings screen that loads the signed-in user's profile and lets the user change
 * nickname, gender, birthday and area on screen, then posts those edits on confirm. The uid and
 * key read from shared preferences in onCreate go with every request. Changing the avatar is a
 * chain of activity results: camera (code 1) or gallery (code 3) leads to the system crop (code
 * 4). The cropped bitmap is written to storage by saveCropBitmap and sent by uploadAvatar while a
 * progress dialog shows. Phone and mail are changed in other activities and come back through
 * onActivityResult with codes 120 and 114.
 */
package com.brareto.jetli.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.StatusMsgBean;
import com.brareto.jetli.bean.UpLoadImgStatus;
import com.brareto.jetli.bean.UserInfo;
import com.brareto.jetli.utils.ActionSheetDialog;
import com.brareto.jetli.utils.AreaPickerDialog;
import com.brareto.jetli.utils.CircleImageView;
import com.brareto.jetli.utils.ImageFileUtils;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;

public class AccountSettingA extends AppCompatActivity {


    /**
     * takeCameraPhoto sets this before the camera starts, and the code-1 result reads it back,
     * because the camera writes the image here through EXTRA_OUTPUT instead of returning it in
     * data.
     */
    File captureFile;//原图
    /**
     * The file that uploadAvatar sends; saveCropBitmap and the code-2 branch assign it.
     */
    File cropFile;//裁剪的图片

    ProgressDialog progressDialog;//上传头像进度
    String imagePath;

    int defaultCode = 200;

    String key;
    String uid;
    String nickname;
    /**
     * Server gender code: "1" shows as 男 and any other non-null value as 女. showGenderDialog
     * writes "1" or "2", and updateUserInfo sends it. It stays null until the profile loads or the
     * user makes a choice.
     */
    private String sex;
    String phone;
    String birthday;
    String area;
    String headImgUrl;

    @Bind(R.id.headPic)
    CircleImageView headPic;
    @Bind(R.id.nicknameTv)
    TextView nicknameTv;
    @Bind(R.id.genderTv)
    TextView genderTv;
    @Bind(R.id.ageTv)
    TextView ageTv;
    @Bind(R.id.areaTv)
    TextView areaTv;
    @Bind(R.id.passwordTv)
    TextView passwordTv;
    @Bind(R.id.phoneNumTv)
    TextView phoneNumTv;
    @Bind(R.id.genderRl)
    RelativeLayout genderRl;
    @Bind(R.id.ageRl)
    RelativeLayout ageRl;
    @Bind(R.id.mobileRl)
    RelativeLayout mobileRl;
    @Bind(R.id.nicknameRl)
    RelativeLayout nicknameRl;
    @Bind(R.id.areaRl)
    RelativeLayout areaRl;
    @Bind(R.id.mailAddRl)
    RelativeLayout mailAddRl;
    @Bind(R.id.resetPasswordRl)
    RelativeLayout resetPasswordRl;

    /**
     * Filled by readFileToString on the background thread in prepareAvatarUpload and then logged;
     * the upload request sends cropFile, not this string.
     */
    String uploadResult = "";//上传图片的字符串

    //头像上传地址
    String editUrl = ApiUrls.BASE_URL + ApiUrls.UPLOAD_FACE;

    //需要获取用户信息的地址;
    String infoUrl = ApiUrls.BASE_URL + ApiUrls.GET_USER_INFO;

    //需要修改用户信息的地址
    public String updateUrl = ApiUrls.BASE_URL + ApiUrls.EDIT_USER_INFO;


    /**
     * Assigned only when the info response has status 1.
     */
    UserInfo.DataBean userData;

    @Bind(R.id.mailaddTv)
    TextView mailaddTv;
    @Bind(R.id.confirmBtn)
    TextView confirmBtn;
    @Bind(R.id.iv_account_back)
    ImageView ivAccountBack;
    UserInfo userInfo;

    /**
     * Snapshots of the labels, taken when confirm is pressed.
     */
    String nicknameValue, ageValue, phoneValue;

    AlertDialog genderDialog;
    AlertDialog nicknameDialog;


    /**
     * The layout and bind come before loadUserInfo so that the callback finds the label fields
     * set. uid and key fall back to empty strings when nothing is stored, and they are read first
     * because the request captures them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_setting);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M); on older devices only the
        // vendor-specific calls above apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏字体为深色
        }
        ButterKnife.bind(this);
        uid = SpUtils.getString(this, "uidkey", "uid", "");
        key = SpUtils.getString(this, "uidkey", "key", "");

        loadUserInfo();
    }

    /**
     * Dialog edits change only the labels; nothing is sent until confirmBtn runs updateUserInfo.
     * The avatar is the exception: it uploads as soon as a crop is saved.
     */
    @OnClick({R.id.iv_account_back, R.id.confirmBtn, R.id.headPic, R.id.nicknameRl, R.id.genderRl, R.id.ageRl, R.id.areaRl, R.id.resetPasswordRl, R.id.mobileRl, R.id.mailAddRl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_account_back:
                finish();
                break;
            case R.id.confirmBtn:
                updateUserInfo(uid, key);
                break;
            case R.id.headPic://修改个人头像;
                showPhotoSourceDialog();
                break;
            case R.id.nicknameRl:
                showNicknameDialog();
                break;
            case R.id.genderRl:
                showGenderDialog();
                break;
            case R.id.ageRl:
                showDatePicker();
                break;
            case R.id.areaRl:
                // The picker always opens on a fixed default area, not the one in areaTv. The
                // callback joins city and district with no separator, so 北京 and 朝阳区 give 北京朝阳区,
                // and updateUserInfo later sends that text. The province appears only in the
                // toast.
                AreaPickerDialog pickerDialog = new AreaPickerDialog(AccountSettingA.this);
                pickerDialog.setDefaultArea("北京","北京","朝阳区");
                // showAtLocation needs a view attached to this window as its anchor; headPic
                // serves as that anchor.
                pickerDialog.showAtLocation(headPic, Gravity.BOTTOM, 0, 0);
                pickerDialog.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {
                    @Override
                    public void onClick(String province, String city, String district) {
                        Toast.makeText(AccountSettingA.this, province + "-" + city + "-" + district, Toast.LENGTH_LONG).show();
                        areaTv.setText(city + district);
                    }
                });
                break;
            case R.id.resetPasswordRl:
                // Started without a request code, so no result comes back here.
                startActivity(new Intent(AccountSettingA.this, EditPasswordA.class));//通过旧密码修改密码;
                break;

            case R.id.mobileRl://修改手机号码;
                Intent intentCPhone = new Intent(AccountSettingA.this, ChangePhoneA.class);
                // Request code 120 is matched in onActivityResult, which reads the "phone" extra.
                startActivityForResult(intentCPhone, 120);
                break;
            case R.id.mailAddRl://修改邮箱地址;
                Intent intentCMail = new Intent(AccountSettingA.this, ChangeMailA.class);
                // Request code 114 is matched in onActivityResult, which reads the "mail" extra.
                startActivityForResult(intentCMail, 114);
                break;
        }
    }

    /**
     * Each source checks its runtime permission first. If the permission is granted, it proceeds
     * at once. If the rationale flag is set (denied before), it only shows a toast. Otherwise it
     * requests the permission, and onRequestPermissionsResult resumes the same action under code
     * 119 for the camera or 110 for storage.
     */
    private void showPhotoSourceDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(AccountSettingA.this);
        dialog.show();
        dialog.setPhotoSourceListener(new ActionSheetDialog.PhotoSourceListener() {
            @Override
            public void onCameraSelected() {
                // The sheet is closed before any permission prompt or camera screen appears over
                // it.
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(AccountSettingA.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AccountSettingA.this, Manifest.permission.CAMERA)) {
                        Toast.makeText(AccountSettingA.this, "您已禁止该权限，请手动开启", Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityCompat.requestPermissions(AccountSettingA.this, new String[]{Manifest.permission.CAMERA}, 119);
                    }
                } else {
                    takeCameraPhoto();
                }

            }

            @Override
            public void onGallerySelected() {
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(AccountSettingA.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AccountSettingA.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Toast.makeText(AccountSettingA.this, "您已禁止该权限，请手动开启", Toast.LENGTH_SHORT).show();
                    } else {
                        //权限还没打开，申请权限
                        ActivityCompat.requestPermissions(AccountSettingA.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
                    }
                } else {
                    //如果权限已经打开，直接浏览图库
                    pickGalleryImage();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each request asks for a single permission, so grantResults[0] holds the user's answer. The
     * request codes match the ones used in showPhotoSourceDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //申请权限后的回调
        Log.i("SearchFrag---6.0", "---权限申请回调已执行---");
        switch (requestCode) {
            case 110:
                Log.i("SearchFrag---6.0", "---图库的权限申请回调已执行---");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("SearchFrag---6.0", "---图库的权限允许---");
                    //如果允许，则进行图库浏览
                    pickGalleryImage();
                } else {
                    Log.i("SearchFrag---6.0", "---图库的权限拒绝---");
                    Toast.makeText(this, "未授权，不能浏览图库", Toast.LENGTH_LONG).show();
                }
                break;
            case 119:
                Log.i("SearchFrag---6.0", "---相机的权限申请回调已执行---");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("SearchFrag---6.0", "---相机的权限允许---");
                    //如果允许，则拍照
                    takeCameraPhoto();
                } else {
                    Log.i("SearchFrag---6.0", "---相机的权限拒绝---");
                    Toast.makeText(this, "未授权，相机不可用", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The output file is created before launch, so the result for code 1 finds the photo in
     * captureFile rather than in the returned intent.
     */
    private void takeCameraPhoto() {
        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统拍照的程序
        captureFile = ImageFileUtils.createImageFile(AccountSettingA.this);
        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intentPhoto, 1);
    }

    private void pickGalleryImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 3);
    }


    /**
     * Branches only on requestCode and never checks resultCode; each branch instead requires data,
     * or captureFile for code 1, to be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            //拍照;
            case 1:
                // For code 1, data is not read, because the camera wrote the image to captureFile.
                if (captureFile != null) {
                    String path = captureFile.getAbsolutePath();
                    //将拍出的path 启动图片裁剪程序进行图片裁剪
                    startCrop(Uri.fromFile(new File(path)));
                }
                break;
            // Code 2 resolves the Uri to a file path, shows the image uncropped, points cropFile
            // at it and starts the background upload.
            case 2:
                if (data != null) {
                    //直接适用拍照的方式跳过裁剪功能
                    imagePath = getRealPathFromUri(data.getData());
                    Log.i("---AccountSetImg---", "path = " + imagePath);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    headPic.setImageBitmap(bitmap);
                    cropFile = new File(imagePath);
                    prepareAvatarUpload(imagePath);
                }
                break;
            case 3:
                if (data != null) {
                    //将图库中选中的路径 启动图片裁剪程序进行图片裁剪
                    startCrop(data.getData());
                }
                break;
            //调用系统裁剪的程序,系统会返回一个data,同过getExtras()方法得到data(注:data中存放的就是数据的方向),之后就是将bitmap上传到服务器了!!!!!!!!!!!!!
            case 4:
                if (data != null) {
                    Log.i("---AccountSetUpload---", "sData = " + uploadResult);
                    // With return-data set in startCrop, the cropped image arrives inline as a
                    // Bitmap under the "data" extra, requested at 300x300. It is saved and, once
                    // saved, uploaded before the avatar view is updated.
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    saveCropBitmap(bitmap);

                    Log.i("mtag", "---CROP_2_REQUEST---图库的照片返回---");
                    headPic.setImageBitmap(bitmap);
                }
                break;
            case 11:
                if (data != null) {
                    //将相机拍的图片进行裁剪
                    startCrop(data.getData());
                }
                break;
            case 12:
                if (data != null) {
                    //裁剪相机返回的照片
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    headPic.setImageBitmap(bitmap);

                }
                break;
            // The mail and phone screens return their new value as a string extra, and the label
            // changes only when that extra is present.
            case 114:
                if (data != null) {
                    if (data.getStringExtra("mail") != null) {
                        mailaddTv.setText(data.getStringExtra("mail"));
                    }
                }
                break;
            case 120:
                if (data != null) {
                    if (data.getStringExtra("phone") != null) {
                        phoneNumTv.setText(data.getStringExtra("phone"));
                    }
                }
                break;
        }

        // Runs after this activity's own handling, so the override covers every request code
        // first.
        super.onActivityResult(requestCode, resultCode, data);
    }


    //保存裁剪之后的bitmap图片
    public void saveCropBitmap(Bitmap bm) {

        // Writes the bitmap as a PNG under a fixed name at the root of external storage, so each
        // new crop replaces the previous file. It then points cropFile at that file and uploads
        // it. If an IO exception occurs, the upload is skipped and only a stack trace is printed.
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            File imageSave = new File(path);
            //文件夹存在就创建,不存在无需创建
            if (imageSave.exists()) {
                imageSave.mkdirs();
            }

            File saveFile = new File(path, "/crop_save_name");
            if (saveFile.exists()) {
                saveFile.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality value 80 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
            cropFile = saveFile;

            Log.i("mtag", "---saveCropImage---图库的照片返回---");
            uploadAvatar(cropFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //调用图片自带的裁剪程序
    private void startCrop(Uri uri) {
        // Asks the crop activity for a square 1:1 result scaled to 300x300 and returned inline as
        // a bitmap (return-data) rather than as a file. The result arrives under code 4.
        Log.i("mtag", "---startPhotoZoom---图库剪切---");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 4);
    }

    /**
     * Opens on today's date, not on the stored birthday. monthOfYear is zero-based, hence the +1:
     * picking 5 March 1990 puts "1990-3-5" in ageTv with no zero padding, and that text is sent as
     * the birthday.
     */
    private void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        //show date picker
        new DatePickerDialog(AccountSettingA.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Toast.makeText(AccountSettingA.this, year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日", Toast.LENGTH_SHORT).show();
                        ageTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * On 确定, only the label changes; updateUserInfo reads the nickname back from nicknameTv. An
     * empty entry is accepted as it is.
     */
    private void showNicknameDialog() {
        final EditText nicknameEdit = new EditText(AccountSettingA.this);

        nicknameDialog = new AlertDialog.Builder(AccountSettingA.this)
                .setTitle("请输入昵称")
                .setView(nicknameEdit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        nicknameTv.setText(nicknameEdit.getText());
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Preselects the current gender by matching genderTv's text. Any other text, such as an empty
     * label before the profile loads, gives choice -1, so no item starts checked. Picking an item
     * sets both the label and the sex code, then closes the dialog.
     */
    private void showGenderDialog() {

        final String[] sex = {"男", "女"};

        // index of the current gender in the choice list
        int choice = -1;
        String originGender = genderTv.getText().toString();
        if (originGender.equals("男")) {
            choice = 0;
        } else if (originGender.equals("女")) {
            choice = 1;
        }

        genderDialog = new AlertDialog.Builder(AccountSettingA.this)
                .setTitle("请选择您的性别")
                .setSingleChoiceItems(sex, choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        genderTv.setText(sex[i]);

                        if (sex[i].equals("男")) {
                            // The qualified name is needed because the local array sex hides the
                            // field of the same name.
                            AccountSettingA.this.sex = "1";
                        } else {
                            AccountSettingA.this.sex = "2";
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    //*******************上传信息到服务器*******************
    private void updateUserInfo(final String uid, final String key) {

        // Reads the current labels, so all dialog edits go out in one request; the gender goes out
        // as the sex field code, not as the genderTv text.
        nicknameValue = nicknameTv.getText().toString();
        ageValue = ageTv.getText().toString();
        area = areaTv.getText().toString();
        phoneValue = phoneNumTv.getText().toString();

        Log.i("accountsettingA", "uid = " + uid);
        Log.i("accountsettingA", "nickname = " + nicknameValue);
        Log.i("accountsettingA", "sex = " + sex);
        Log.i("accountsettingA", "birthday = " + ageValue);
        Log.i("accountsettingA", "area = " + area);


        OkHttpUtils
                .post()
                .url(updateUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addParams("nickname", nicknameValue)
                .addParams("sex", sex)
                .addParams("birthday", ageValue)
                .addParams("area", area)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        // The callback hands over the body as Object, and it is cast to String
                        // before parsing.
                        handleEditResponse((String) response);
                    }

                    public void handleEditResponse(String response) {
                        Log.i("AccountSettingA", "editUser response = " + response);
                        Gson gson = new Gson();
                        StatusMsgBean bean = gson.fromJson(response, StatusMsgBean.class);
                        int status = bean.getStatus();
                        String edit_status = String.valueOf(status);

                        // Only status 1 counts as success; any other status, and onError, produce
                        // no message.
                        if (edit_status.equals("1")){
                            Toast.makeText(AccountSettingA.this,"修改信息成功",Toast.LENGTH_SHORT).show();

                            // Opens PersonCenterA without finishing this screen, and confirmBtn
                            // stays unclickable until onResume runs again on return, so the same
                            // edit is not posted twice.
                            Intent backIntent = new Intent(AccountSettingA.this, PersonCenterA.class);
                            startActivity(backIntent);
                            confirmBtn.setClickable(false);
                        }

                    }
                });
    }


    //*****************加载用户信息******************
    public void loadUserInfo() {

        // Posts uid and key. On status 1, the response fills the cached fields and every label,
        // and Picasso loads the avatar with the default head picture as both placeholder and error
        // image. Any other status, or a failure, leaves the labels as the layout defines them.
        Log.i("---AccountSetting---", "getInfo运行---");

        OkHttpUtils
                .post()
                .url(infoUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        handleInfoResponse((String) response);
                    }

                    public void handleInfoResponse(String response) {
                        Log.i("---AccountSetting---", "response = " + response);
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(response, UserInfo.class);
                        int status = userInfo.getStatus();
                        String msg = userInfo.getMsg();
                        Log.i("---AccountSetting---", "msg = " + msg);

                        if (status == 1) {
                            userData = userInfo.getData();
                            nickname = userData.getNickname();
                            sex = userData.getSex();
                            phone = userData.getPhone();
                            birthday = userData.getBirthday();
                            area = userData.getArea();
                            headImgUrl = userData.getHead_img();

                            nicknameTv.setText(nickname);
                            // A null code leaves genderTv unchanged, so showGenderDialog later
                            // opens with nothing checked.
                            if (sex != null) {
                                if (sex.equals("1")) {
                                    genderTv.setText("男");
                                } else {
                                    genderTv.setText("女");
                                }
                            }
                            phoneNumTv.setText(phone);
                            mailaddTv.setText(userData.getMail());
                            ageTv.setText(birthday);
                            areaTv.setText(area);

                            Log.i("---AccountSetting---", "imgUrl1 = " + headImgUrl);
                            // Picasso loads asynchronously and sets the image on headPic when the
                            // download finishes.
                            Picasso.with(AccountSettingA.this).load(headImgUrl).placeholder(R.mipmap.headpic_default).error(R.mipmap.headpic_default).into(headPic);
                        }
                    }
                });
    }

    //上传头像之前要将大图转成字符串
    void prepareAvatarUpload(final String path) {

        // Reads the file on a new thread and then calls uploadAvatar from that same thread. The
        // path argument feeds only readFileToString; the upload sends cropFile, which the code-2
        // branch assigned just before this call.
        Thread uploadThread = new Thread(new Runnable() {

            @Override
            public void run() {

                Log.i("mtagaaaaaaaaaaa", "run: "+Thread.currentThread().getName());
                Log.i("---AccountSetUpload---", "path = " + path);
                uploadResult = readFileToString(path);

                Log.i("---AccountSetUpload---", "sData = " + uploadResult);
                uploadAvatar(cropFile);

            }
        });
        uploadThread.start();
    }


    /**
     * Shows the progress dialog, then posts cropFile to updateUrl as multipart part "img" named
     * pic1.png, together with uid and key; the path parameter is only logged. The dialog is
     * dismissed in handleUploadResponse once a response arrives.
     */
    private void uploadAvatar(File path) {

        Log.i("mtaguploadimage", "uid = " + uid);
        Log.i("mtaguploadimage", "img = " + path);

        showUploadProgress();

        OkHttpUtils
                .post()
                .url(updateUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addFile("img", "pic1.png", cropFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        Log.i("mtaguploadimage", "onError:上传失败 ");
                        Log.i("mtaguploadimage", "onError: "+e.getLocalizedMessage() );
                        Log.i("mtaguploadimage", "onError: "+(e==null));

                    }

                    @Override
                    public void onResponse(Object response) {
                        Log.i("mtaguploadimage", "onResponse: 上传成功");
                        handleUploadResponse((String) response);
                    }

                    public void handleUploadResponse(String response) {
                        Log.i("mtaguploadimage", "upload response = " + response);
                        Gson gson = new Gson();
                        UpLoadImgStatus upLoadStatus = gson.fromJson(response, UpLoadImgStatus.class);
                        int status = upLoadStatus.getStatus();
                        String msg = upLoadStatus.getMsg();

                        // Status 1 shows a fixed success toast; any other status shows the
                        // server's msg.
                        if (status == 1) {
                            Toast.makeText(AccountSettingA.this, "头像上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AccountSettingA.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }
                });
    }


    //********************显示头像上传进度***************************
    private void showUploadProgress() {
        // A new dialog is created for each upload and kept in progressDialog, so
        // handleUploadResponse dismisses the most recent one.
        progressDialog = new ProgressDialog(AccountSettingA.this);
        progressDialog.setMessage("正在上传头像...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setProgress(30);
    }

    //根据Uri路径返回图片绝对路劲
    public String getRealPathFromUri(Uri uri) {
        // Queries only the DATA column. Returns null when the cursor is null or has no rows, and
        // closes the cursor in both cases. getColumnIndexOrThrow throws if the provider does not
        // expose that column.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String realPath = null;
        if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            realPath = cursor.getString(columnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }

        return realPath;
    }


    //当前页面获得焦点后···
    @Override
    protected void onResume() {
        // Re-enables confirm when returning from PersonCenterA, after updateUserInfo disabled it.
        super.onResume();
        confirmBtn.setClickable(true);
    }

    //*******************读入sd卡中的大图片;
    public String readFileToString(String path) {
        // Reads one byte at a time and appends each byte's decimal value with no separator, so
        // bytes 7 and 200 become "7200". content is assigned only after the loop, so a missing
        // file or a read error returns "".
        String content = "";


        FileInputStream fileInputStream = null;
        StringBuffer sb = new StringBuffer();

        try {
            fileInputStream = new FileInputStream(path);
            int in;

            while ((in = fileInputStream.read()) != -1) {
                sb.append(in);
            }

            content = sb.toString();
            Log.i("RegisterA2", "fileInputStream  sb= " + sb);
            Log.i("RegisterA2", "fileInputStream = " + content);
            Log.i("RegisterA2", "file = " + cropFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is released whether reading succeeded or threw.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return content;
    }
}
