package com.talranix.financebar.credit.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.talranix.financebar.R;
import com.talranix.financebar.base.BaseActivity;
import com.talranix.financebar.base.adapter.MyAdapter;
import com.talranix.financebar.credit.bean.AuthInfor;
import com.talranix.financebar.main.activity.LoginActivity;
import com.talranix.financebar.net.NetConfigs;
import com.talranix.financebar.net.volley.OnVolleyResponseListener;
import com.talranix.financebar.net.volley.PostRequest;
import com.talranix.financebar.net.volley.VolleyManager;
import com.talranix.financebar.utils.MD5Util;
import com.talranix.financebar.utils.NetCallBack;
import com.talranix.financebar.utils.PackTools;
import com.talranix.financebar.utils.RequestClient;
import com.talranix.financebar.utils.UserUtils;
import com.talranix.financebar.widget.UploadPicDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片资料（category 4）：列出需要的图片资料，拍照或从相册选择后上传
 */
public class UploadPictureOfPersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private final static int SELECT_ALBUM_CODE = 10;
    private final static int SELECT_CAMERA_CODE = 11;
    private final static int CAMERA_PERMISSION_CODE = 12;
    private final static int LOGIN_REQUEST_CODE = 104;

    private Context mContext = this;
    private ImageView title_back_iv;
    private TextView title_tv;
    private ListView upload_picture_lv;
    private View upload_no_data_tv;
    private ArrayList<AuthInfor> pictureList = new ArrayList<AuthInfor>();
    private MyAdapter<AuthInfor> pictureAdapter;
    private UploadPicDialog uploadPicDialog;
    private int category;
    private int currentPosition = -1;

    @Override
    public void preInit() {
        super.preInit();
        category = getIntent().getIntExtra("category", 4);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_upload_picture;
    }

    @Override
    public void initView() {
        title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("图片资料");
        upload_picture_lv = (ListView) findViewById(R.id.upload_picture_lv);
        upload_no_data_tv = findViewById(R.id.upload_no_data_tv);
        pictureAdapter = new MyAdapter<AuthInfor>(pictureList, R.layout.item_upload_picture) {
            @Override
            public void bindView(ViewHolder holder, AuthInfor obj) {
                holder.setImageResource(R.id.upload_picture_logo_iv, obj.getLogo());
                holder.setText(R.id.upload_picture_name_tv, obj.getName());
                if (obj.getResult() != null && obj.getResult().getStatus() == 1) {
                    holder.setText(R.id.upload_picture_status_tv, "已上传");
                } else {
                    holder.setText(R.id.upload_picture_status_tv, "未上传");
                }
            }
        };
        upload_picture_lv.setAdapter(pictureAdapter);
    }

    @Override
    public void initListener() {
        title_back_iv.setOnClickListener(this);
        upload_picture_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                if (!UserUtils.getUid0(mContext).equals("0")) {
                    showPicDialog();
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("requestCode", LOGIN_REQUEST_CODE);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void initData() {
        if (!PackTools.isNetworkAvailable(getBaseContext())) {
            PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPictureList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_iv:
                finish();
                break;
        }
    }

    /**
     * 拍照 / 相册
     */
    private void showPicDialog() {
        if (uploadPicDialog == null) {
            uploadPicDialog = new UploadPicDialog(this);
        }
        uploadPicDialog.show();
        uploadPicDialog.setChangeStageListener(new UploadPicDialog.ChangeStage() {
            @Override
            public void takePhoto() {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(UploadPictureOfPersonInfoActivity.this,
                            new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                }
            }

            @Override
            public void pickPhoto() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_ALBUM_CODE);
            }
        });
    }

    private void openCamera() {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(captureIntent, SELECT_CAMERA_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            PackTools.ShowAlert(getBaseContext(), "启动相机失败，请检查设备并开放权限！");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                PackTools.ShowAlert(getBaseContext(), "启动相机失败，请检查设备并开放权限！");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                showPicDialog();
                break;
            case SELECT_CAMERA_CODE:
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    Bitmap photo = (Bitmap) extras.get("data");
                    if (photo != null) {
                        File file = pictureFile();
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            uploadImage(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case SELECT_ALBUM_CODE:
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    File file = pictureFile();
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = getContentResolver().openInputStream(uri);
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        uploadImage(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PackTools.ShowAlert(getBaseContext(), "读取图片失败");
                    } finally {
                        try {
                            if (in != null) {
                                in.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    private File pictureFile() {
        File dir = new File(getCacheDir(), "upload_pics");
        dir.mkdirs();
        return new File(dir, "IMG" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 获取需要上传的图片资料列表
     */
    private void getPictureList() {
        String listUrl = NetConfigs.AUTH_ORGANIZATION_LIST_URL + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        Map<String, String> params = new HashMap<String, String>();
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            params.put("auth_tms", String.valueOf(time));
            params.put("auth_dsig", auth_dsig);
            params.put("auth_uid", UserUtils.getUid0(mContext));
            params.put("auth_did", did);
            params.put("category", "" + category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostRequest<String> listRequest = new PostRequest<String>(listUrl, String.class,
                new OnVolleyResponseListener<String>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        Log.e("图片资料列表失败()", volleyError.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("图片资料列表", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int rs_code = json.optInt("rs_code");
                            String rs_msg = json.optString("rs_msg");
                            if (rs_code == NetConfigs.SUCCESSEDCODE) {
                                JSONObject itemsObj = json.optJSONObject("items");
                                JSONArray list = itemsObj.optJSONArray("list");
                                List<AuthInfor> beans = new Gson().fromJson(list.toString(),
                                        new TypeToken<List<AuthInfor>>() {
                                        }.getType());
                                pictureList.clear();
                                pictureList.addAll(beans);
                                pictureAdapter.notifyDataSetChanged();
                                upload_no_data_tv.setVisibility(pictureList.size() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                Toast.makeText(mContext, rs_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        listRequest.setParam(params, mContext);
        VolleyManager.addRequest(listRequest, null);
    }

    /**
     * 上传图片资料
     */
    private void uploadImage(File file) {
        if (currentPosition < 0 || currentPosition >= pictureList.size()) {
            return;
        }
        AuthInfor authInfor = pictureList.get(currentPosition);
        String uploadUrl = NetConfigs.UPLOAD_IMAGE_INFOR_URL + UserUtils.getCity(this);
        long time = System.currentTimeMillis() / 1000;
        String key = UserUtils.getKey(this);
        String did = UserUtils.getDid(this);
        PackTools.ShowWaiting(this);
        try {
            String auth_dsig = MD5Util.md5(time + key).substring(8, 24);
            RequestParams param = new RequestParams();
            param.put("auth_did", did);
            param.put("auth_tms", String.valueOf(time));
            param.put("auth_dsig", auth_dsig);
            param.put("auth_uid", UserUtils.getUid0(mContext));
            param.put("auth_debug", "0");
            param.put("auth_id", "" + authInfor.getSid());
            param.put("category", "" + category);
            param.put("app_no", "" + NetConfigs.APP_NO);
            param.put("img", file);
            RequestClient.upload(uploadUrl, param, new NetCallBack() {
                @Override
                public void onMySuccess(String data) {
                    Log.e("图片上传", data);
                    PackTools.closeWaiting();
                    try {
                        JSONObject json = new JSONObject(data);
                        int rs_code = json.optInt("rs_code");
                        String rs_msg = json.optString("rs_msg");
                        if (rs_code == NetConfigs.SUCCESSEDCODE) {
                            PackTools.ShowAlert(getBaseContext(), "上传成功");
                            getPictureList();
                        } else if (rs_code == NetConfigs.OFFLINECODE) {
                            showOfflineDialog(rs_msg);
                        } else {
                            showToast(rs_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyFailure(Throwable exception) {
                    Log.e("图片上传失败", exception.toString());
                    PackTools.closeWaiting();
                    PackTools.ShowAlert(getBaseContext(), getString(R.string.check_net));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PackTools.closeWaiting();
        }
    }
}
