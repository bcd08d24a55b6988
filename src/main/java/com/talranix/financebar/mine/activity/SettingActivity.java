/*
 * Runs the settings screen: changing the head picture by camera or album, opening the password,
 * phone and feedback screens, rating the app in a market, and logging out. Picture selection is a
 * chain of activity results: the camera or album result comes back to onActivityResult, which
 * starts a crop, whose bitmap is written to a JPEG and sent as a multipart upload. Each server
 * call carries a timestamp, the device id, the uid and a signature cut from an MD5 of timestamp
 * plus user key. Responses update static NetConfigs fields, and isPasswordSet refreshes the
 * password flag on start and on every resume so the password row can pick its target screen.
 */
package com.talranix.financebar.mine.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.loopj.android.http.RequestParams;
import com.talranix.financebar.R;
import com.talranix.financebar.application.RongbarApplication;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.main.MainActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.AESUtil;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.NetCallBack;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.RequestClient;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.ConfirmDialog;
import com.talranix.financebar.widget.UploadPicDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so every view registered in initListener is routed to
 * the single onClick switch keyed by view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView icon_back;
    private Context mContext;
    /**
     * Album and camera results are told apart by these codes in onActivityResult; the crop step
     * uses the literal 3, which must stay distinct from both.
     */
    private final static int SELECT_ALBUM_CODE = 10;
    private final static int SELECT_CAMERA_CODE = 11;
    /**
     * Computed once when the class loads; both the camera capture file and the cropped avatar file
     * are placed in this directory.
     */
    private static final String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/head_pics";
    private View rel_icon_set, rl_password_set, rel_phone_set, rl_user_report, rl_score_us;
    private UploadPicDialog uploadPicDialog;
    /**
     * Directory handle for head_pics, created with mkdirs before the cropped avatar is written
     * into it.
     */
    private File iconFile;
    private String takePicturePath;//相机拍照返回url
    /**
     * Path of the cropped JPEG written by setPicToView; uploadImage reads it to attach the avatar,
     * so it must be set before that call.
     */
    private String filePath;
    /**
     * Avatar URL from a successful upload response, also copied into NetConfigs.IMAG_URI.
     */
    private String url;
    /**
     * Shared by the offline branches of uploadImage and isPasswordSet; once built it is reused and
     * only shown again when hidden, so repeated offline responses never stack dialogs.
     * loginOutDialog uses its own local dialog instead.
     */
    private ConfirmDialog dialog;
    private View sure_btn;

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        mContext = this;
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("设置");
        icon_back = (ImageView) findViewById(R.id.title_back_iv);
        rel_icon_set = findViewById(R.id.rel_icon_set);
        rl_password_set = findViewById(R.id.rl_password_set);
        rel_phone_set = findViewById(R.id.rel_phone_set);
        rl_user_report = findViewById(R.id.rl_user_report);
        rl_score_us = findViewById(R.id.rl_score_us);
        // This button does not save anything; in onClick it opens the logout confirmation.
        sure_btn = findViewById(R.id.sure_btn);
    }

    @Override
    public void initListener() {
        icon_back.setOnClickListener(this);
        rel_icon_set.setOnClickListener(this);
        rl_password_set.setOnClickListener(this);
        rel_phone_set.setOnClickListener(this);
        rl_user_report.setOnClickListener(this);
        rl_score_us.setOnClickListener(this);
        sure_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // First password-state query; onResume repeats it.
        isPasswordSet();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the password screens refreshes
        // NetConfigs.IS_PASSWORD before the password row is tapped again.
        isPasswordSet();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be destroyed while the camera app runs; saving the pending capture path
        // lets the camera branch of onActivityResult still find the file after recreation.
        outState.putString("takePicturePath", takePicturePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path saved above so the camera result can be located.
        takePicturePath = savedInstanceState.getString("takePicturePath");
    }

    private boolean canMakeSmores() {
        // True only on API 23 and above, since LOLLIPOP_MR1 is API 22.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * On API 23+ it calls Context.checkSelfPermission by reflection and shows a long toast when
     * the permission is denied; any exception during the reflective call counts as denied. Below
     * 23 it asks PackageManager about this package, where permissions are granted at install time.
     */
    public static boolean checkPermission(Context context, String permission) {

        boolean result = false;

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    Toast.makeText(context, "获取权限失败！", Toast.LENGTH_LONG).show();
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view id registered in initListener; any other id does nothing.
        switch (view.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
            case R.id.rel_icon_set:
                // Created lazily and kept, so repeated taps reuse one dialog; the stage listener
                // is reassigned on every tap.
                if (uploadPicDialog == null) {
                    uploadPicDialog = new UploadPicDialog(this);
                }
                uploadPicDialog.show();
                uploadPicDialog.setChangeStageListener(new UploadPicDialog.ChangeStage() { //获取调用相机/相册的路径

                    @Override
                    public void takePhoto() {
                        // The camera needs the runtime CAMERA permission; when checkPermission
                        // returns false an alert is shown instead of launching.
                        if (checkPermission(SettingActivity.this, Manifest.permission.CAMERA)) {
                            try {
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        Toast.makeText(SettingActivity.this.getBaseContext(), "未检测到内存卡", 0);
                                    } else {
                                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        (new File(IMAGE_FILE_PATH)).mkdirs();
                                        // Unique name from current milliseconds, e.g. a time of
                                        // 1234 gives head_pics/IMG1234.jpg; kept in the field so
                                        // the camera result and saved state can find it.
                                        takePicturePath = IMAGE_FILE_PATH + "/IMG" + System.currentTimeMillis() + ".jpg";
                                        // "output" is the MediaStore.EXTRA_OUTPUT key, so the
                                        // camera writes the full image to this file rather than
                                        // returning it in the result intent.
                                        captureIntent.putExtra("output", Uri.fromFile(new File(takePicturePath)));
                                        startActivityForResult(captureIntent, SELECT_CAMERA_CODE);
                                    }

                                } else {
                                    Toast.makeText(SettingActivity.this.getBaseContext(), "未找到存储卡，无法存储照片！", 0).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SettingActivity.this.getBaseContext(), "启动相机失败，请检查设备并开放权限！", 0).show();
                            }
                        } else {
                            PackTools.ShowAlert(SettingActivity.this.getBaseContext(), "启动相机失败，请检查设备并开放权限！");
                        }
                    }

                    @Override
                    public void pickPhoto() {
                        // The chosen image's URI comes back through data.getData() under
                        // SELECT_ALBUM_CODE.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, SELECT_ALBUM_CODE);
                    }
                });
                break;
            case R.id.rl_password_set:
                // IS_PASSWORD holds is_set_passwd from the latest isPasswordSet response; 0 opens
                // PasswordOldActivity and any other value opens PasswordActivity.
                if (NetConfigs.IS_PASSWORD == 0) {
                    openActivity(PasswordOldActivity.class);
                } else {
                    openActivity(PasswordActivity.class);
                }
                break;
            case R.id.rel_phone_set:
                openActivity(PhoneSetActivity.class);
                break;
            case R.id.rl_user_report:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.rl_score_us:
                try {
                    // market: URI for this package; if no app handles it, startActivity throws
                    // ActivityNotFoundException and the catch shows a toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                    Toast.makeText(this.getBaseContext(), "无法启动应用市场！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.sure_btn:
                // Logout happens only after the user confirms in this dialog.
                loginOutDialog("确定退出当前账号吗？");
                break;

        }

    }

    private void loginOutDialog(String info) {
        // Local final dialog so the anonymous listener can dismiss it; it shadows the dialog
        // field.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        dialog.setConfirmText(info, "确定", "取消");
        dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void ok() {
                dialog.dismiss();
                loginOut();
            }

            @Override
            public void cancel() {
                dialog.dismiss();

            }
        });
    }

    /**
     * A waiting indicator is shown first and closed on request error, on any response, and when no
     * network is available, so every path ends with it dismissed.
     */
    private void loginOut() {
        PackTools.ShowWaiting(this);
        String bankUrl = NetConfigs.LoginOut + UserUtils.getCity(this);
        // Seconds since the epoch; the same value is both sent as auth_tms and hashed into
        // auth_dsig.
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Takes characters 8 to 23 of the MD5 string of time followed by key, 16 characters in
            // all. If hashing throws, the catch skips every put below and the map stays empty.
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(this));
            params.put("auth_debug", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("退出失败()", volleyError.toString());
                PackTools.closeWaiting();
            }

            @Override
            public void onSuccess(String response) {
                PackTools.closeWaiting();
                Log.e("退出成功()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    // On success the static login flags are reset, application state is cleared,
                    // MainActivity is opened, this screen finishes and the RongBarUser preferences
                    // are wiped; any other code shows rs_msg.
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        NetConfigs.IS_LOGIN = 0;
                        NetConfigs.IS_SHOW_MAIN = 1;
                        NetConfigs.Show_H5 = 0;
                        NetConfigs.IS_SHOW_MINE = 0;
                        RongbarApplication.getInstance().logout();
                        openActivity(MainActivity.class);
                        finish();
                        SharedPreferences userSp = getSharedPreferences("RongBarUser", MODE_PRIVATE);
                        SharedPreferences.Editor editor = userSp.edit();
                        editor.clear().commit();
                        PackTools.ShowAlert(SettingActivity.this.getBaseContext(), "退出成功");
                    } else {
                        // getString throws JSONException when rs_msg is absent, which the catch
                        // below only logs.
                        PackTools.ShowAlert(SettingActivity.this.getBaseContext(), json.getString("rs_msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // With no network the request is never queued.
        if (PackTools.isNetworkAvailable(getBaseContext())) {
            LoginRequest.setParam(params, mContext);
            VolleyManager.addRequest(LoginRequest, null);
        } else {
            PackTools.ShowAlert(SettingActivity.this.getBaseContext(), getString(R.string.check_net));
            PackTools.closeWaiting();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch decides by request code plus its own null or file-existence test.
        switch (requestCode) {
            case SELECT_ALBUM_CODE:
                if (data != null) {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;
            case SELECT_CAMERA_CODE:
                // takePicturePath was set before the camera launched, or restored from saved
                // state; the file exists only if the camera wrote it.
                File temp = new File(takePicturePath);
                if (temp.exists()) {
                    startPhotoZoom(Uri.fromFile(temp));

                }
                break;
            // 3 is the crop request code set in startPhotoZoom.
            case 3:
                if (data != null) {
                    setPicToView(data);
                }

                break;
        }
    }

    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // A 1:1 aspect and a 150 by 150 output give a square avatar; return-data true makes the
        // crop activity return the bitmap in the result extras under "data", which setPicToView
        // reads.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);

    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        // With no extras no bitmap came back, so nothing is written or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            FileOutputStream b = null;
            iconFile = new File(IMAGE_FILE_PATH);
            iconFile.mkdirs();
            // Always the same file name 1.jpg, so each new avatar replaces the previous one; the
            // old file is deleted before writing.
            filePath = IMAGE_FILE_PATH + "/" + "1" + ".jpg";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            try {
                b = new FileOutputStream(filePath);
                // Quality 100 JPEG; the upload starts right after compress inside the same try, so
                // an exception from compress skips the upload.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, b);
                uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    b.flush();
                    b.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Uploads the avatar at filePath through RequestClient as a multipart request, with the same
     * auth fields as the other calls plus version, app number and channel fields.
     */
    private void uploadImage() {
        String bankUrl = NetConfigs.SetHeadUrl + UserUtils.getCity(SettingActivity.this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(SettingActivity.this);
        String did = UserUtils.getDid(SettingActivity.this);
        // Stays null if hashing throws.
        String auth_dsig = null;
        try {
            auth_dsig = MD5Util.md5(time + key).substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            RequestParams param = new RequestParams();
            param.put("auth_did", did);
            param.put("auth_tms", time);
            param.put("auth_dsig", auth_dsig);
            param.put("v", "0");
            param.put("app_v", "1.0");
            param.put("auth_uid", UserUtils.getUid0(mContext));
            param.put("auth_debug", "0");
            // RequestParams.put with a File throws FileNotFoundException when the file is missing;
            // the outer catch then only logs it and no upload is sent.
            param.put("avatar", new File(filePath));
            param.put("app_no", NetConfigs.APP_NO);
            param.put("channel", PackTools.getChannelName(this));
            Log.e("图片修改", new File(filePath).toString());
            RequestClient.upload(bankUrl, param, new NetCallBack() {
                @Override
                public void onMySuccess(String data) {
                    Log.e("头像成功", data.toString());
                    JSONObject json = null;
                    try {
                        json = new JSONObject(data);
                        int rs_code = json.optInt("rs_code");
                        String rs_msg = json.optString("rs_msg");
                        JSONObject details = json.optJSONObject("details");
                        // A code of 10000 stores avatar_url globally and confirms; 4002 asks the
                        // user to log in; OFFLINECODE shows the forced-logout dialog; any other
                        // code shows rs_msg.
                        if (rs_code == 10000) {
                            url = json.optString("avatar_url");
                            NetConfigs.IMAG_URI = url;
                            PackTools.ShowAlert(SettingActivity.this.getBaseContext(), "头像修改成功");
                        } else if (rs_code == 4002) {
                            showToast("请先登录！");
                        } else if (rs_code == NetConfigs.OFFLINECODE) {//下线
                            // The dialog cannot be cancelled and its cancel handler is empty, so
                            // confirming is the only way out; ok resets the flags, clears the
                            // stored user object and preferences, opens MainActivity, then
                            // dismisses.
                            if (dialog == null) {
                                dialog = new ConfirmDialog(mContext);
                                dialog.setCancelable(false);
                                dialog.show();
                                dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                                dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                    @Override
                                    public void ok() {
                                        NetConfigs.IS_LOGIN = 0;
                                        NetConfigs.IS_SHOW_MAIN = 1;
                                        NetConfigs.Show_H5 = 0;
                                        RongbarApplication.getInstance().logout();
                                        // Saving null under "user" clears the stored user object
                                        // alongside the preferences below.
                                        PackTools.saveObject(mContext, "user", null);
                                        openActivity(MainActivity.class);
                                        SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = userSp.edit();
                                        editor.clear().commit();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            } else {
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        } else {
                            showToast(rs_msg);
                        }

                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onMyFailure(Throwable exception) {
                    Log.e("照片错误", exception.toString());

                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks the server whether the user has set a password and stores is_set_passwd in
     * NetConfigs.IS_PASSWORD; there is no waiting indicator, and request errors are only logged.
     */
    private void isPasswordSet() {
        String uid = UserUtils.getUid0(mContext);
        String mobleNUm = UserUtils.getMobile(mContext);
        String bankUrl = NetConfigs.IsSetPassUrl + UserUtils.getCity(SettingActivity.this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(SettingActivity.this);
        String did = UserUtils.getDid(SettingActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_did", did);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", uid);
            params.put("auth_debug", "0");
            // The mobile number is AES-encrypted with the user key; if this throws, the auth
            // fields already put stay in the map and only mobile is left out.
            params.put("mobile", AESUtil.getInstance().encrypt(key, mobleNUm));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> LoginRequest = new PostRequest<>(bankUrl, String.class, new OnVolleyResponseListener<String>() {
            @Override
            public void onError(VolleyError volleyError) {
                Log.e("是否需要密码()", volleyError.toString());

            }

            @Override
            public void onSuccess(String response) {
                Log.e("是否需要密码()", response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("rs_code");
                    // Codes other than success and offline are ignored, leaving the previous
                    // IS_PASSWORD in place.
                    if (code == NetConfigs.SUCCESSEDCODE) {
                        int toSetPass = json.optInt("is_set_passwd");
                        NetConfigs.IS_PASSWORD = toSetPass;
                    } else if (code == NetConfigs.OFFLINECODE) {//下线
                        // Same forced-logout dialog as in uploadImage, sharing the dialog field so
                        // only one is ever built.
                        if (dialog == null) {
                            dialog = new ConfirmDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.setConfirmText(json.optString("rs_msg"), "确定", "");
                            dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
                                @Override
                                public void ok() {
                                    NetConfigs.IS_LOGIN = 0;
                                    NetConfigs.IS_SHOW_MAIN = 1;
                                    NetConfigs.Show_H5 = 0;
                                    RongbarApplication.getInstance().logout();
                                    PackTools.saveObject(mContext, "user", null);
                                    openActivity(MainActivity.class);
                                    SharedPreferences userSp = mContext.getSharedPreferences("RongBarUser", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = userSp.edit();
                                    editor.clear().commit();
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                        } else {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Queued without a network check, unlike loginOut.
        LoginRequest.setParam(params, mContext);
        VolleyManager.addRequest(LoginRequest, null);
    }
}
