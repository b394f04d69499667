/*
 * Edits an existing goods record passed in as the "dataBean" extra: it shows the record's picture,
 * name, old price and stock, then collects a new price, quantity, an optional date and up to ten
 * photos and posts them to "traderstore"/"auth". Tapping a photo slot records it in selectedImage
 * and selectedHasPic, and an action sheet opens the gallery (request 3) or the camera (request 1).
 * The picked file goes through New_Cropper_Activity (request 102), and the cropped path comes back
 * as "logo_url". showPreview draws that file into a slot and uploadImage posts it. The server
 * filename is then stored as the slot's view tag, and submission reads only those tags.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.Shop_GoodAll;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ApiConfig;
import com.zennoria.yzjapplication.net.ApiRequest;
import com.zennoria.yzjapplication.net.PicLoader;
import com.zennoria.yzjapplication.tools.ActionSheet;
import com.zennoria.yzjapplication.tools.FileHelper;
import com.zennoria.yzjapplication.tools.ListJoiner;
import com.zennoria.yzjapplication.tools.SignUtil;
import com.zennoria.yzjapplication.tools.TimeRange;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.feezu.liuli.timeselector.TimeSelector;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Goods_Edit_Activity extends BaseActivity {

    private Shop_Goods_Edit_Activity activity;
    private UserConfig userConfig;
    /**
     * Set only from the incoming dataBean; if no bean arrived it stays null and the post button
     * does nothing.
     */
    private String goodsId;
    private EditText priceEdit;
    private EditText numEdit;
    /**
     * Path of the file the camera writes into. It must survive from openCamera until
     * onActivityResult, where handlePickResult reads it when the camera returns no data Uri.
     */
    private String photoPath;
    /**
     * Slot tapped most recently; showPreview writes into it only when selectedHasPic is true.
     */
    private ImageView selectedImage;
    /**
     * True when the tapped slot already carried an uploaded filename tag, meaning the new photo
     * should replace that slot rather than fill the first empty one.
     */
    private boolean selectedHasPic;
    private TextView timeText;
    private TimeSelector timeSelector;
    private ImageView img1, img2, img3, img4, img5, img6, img7, img8, img9, img10;
    /**
     * Rebuilt from the slot tags on every submit, in imageViews order, then joined by ListJoiner
     * into "goods_pic".
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Last cropped file path returned by the cropper under "logo_url".
     */
    private String logoUrl;
    /**
     * Ordered list of the ten slots. Its order decides which empty slot a new photo fills and the
     * order of pictures sent on submit.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Caches the activity and the user config here; later callbacks use activity as a context,
        // and uploadImage reads userConfig.uid.
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.shop_edit_lay;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        findView(R.id.back_btn).setOnClickListener(this);
        ImageView imgView = findView(R.id.pic);
        TextView txName = findView(R.id.tx_name);
        TextView txPrice = findView(R.id.tx_price);
        priceEdit = findView(R.id.edit_price);
        numEdit = findView(R.id.edit_num);
        RelativeLayout postBtn = findView(R.id.rel_post);
        postBtn.setOnClickListener(this);

        timeText = findView(R.id.tx_data);
        RelativeLayout selTimeLayout = findView(R.id.rel_data);
        selTimeLayout.setOnClickListener(this);

        img1 = findView(R.id.img_1);
        img1.setOnClickListener(this);
        img2 = findView(R.id.img_2);
        img2.setOnClickListener(this);
        img3 = findView(R.id.img_3);
        img3.setOnClickListener(this);
        img4 = findView(R.id.img_4);
        img4.setOnClickListener(this);
        img5 = findView(R.id.img_5);
        img5.setOnClickListener(this);
        img6 = findView(R.id.img_6);
        img6.setOnClickListener(this);
        img7 = findView(R.id.img_7);
        img7.setOnClickListener(this);
        img8 = findView(R.id.img_8);
        img8.setOnClickListener(this);
        img9 = findView(R.id.img_9);
        img9.setOnClickListener(this);
        img10 = findView(R.id.img_10);
        img10.setOnClickListener(this);
        TextView tipsText = findView(R.id.tx_tip);

        //存放图片视图，用于图片上传后回显使用
        imageViews.add(img1);
        imageViews.add(img2);
        imageViews.add(img3);
        imageViews.add(img4);
        imageViews.add(img5);
        imageViews.add(img6);
        imageViews.add(img7);
        imageViews.add(img8);
        imageViews.add(img9);
        imageViews.add(img10);

        Intent intent = getIntent();
        // When the extra is missing, the views keep their layout defaults and goodsId stays null.
        Shop_GoodAll.DataBeanX.DataBean dataBean = (Shop_GoodAll.DataBeanX.DataBean) intent.getSerializableExtra("dataBean");
        if (dataBean != null) {
            goodsId = dataBean.getId();
            PicLoader.load(activity,dataBean.getPic(), imgView);
            txName.setText(dataBean.getTitle());
            // The old price is shown after a string-resource prefix, while priceEdit starts empty
            // so a new price must be typed.
            txPrice.setText(getString(R.string.ls_sell_sh) + dataBean.getPrice());
            // The quantity field is prefilled with the current stock, so it passes the empty check
            // unless the user clears it.
            numEdit.setText(dataBean.getTotle());
            tipsText.setText(dataBean.getPic_warm());
        }
    }

    @Override
    protected void releaseData() {

    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rel_data:
                showTimePicker();
                break;
            case R.id.rel_post: //提交商品信息
                // Without a goods id there is nothing to update, so the tap is silently ignored.
                if (TextUtils.isEmpty(goodsId)) {
                    return;
                }
                String price = priceEdit.getText().toString();
                String num = numEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    showToast(getString(R.string.set_gh));
                    return;
                }
                if (TextUtils.isEmpty(num)) {
                    showToast(getString(R.string.set_num));
                    return;
                }
                // Cleared first so repeated taps do not append the same filenames twice.
                picUrls.clear();
                for (ImageView imageView : imageViews) {
                    String imgUrl = (String) imageView.getTag();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        picUrls.add(imgUrl);
                    }
                }
                // At least two uploaded photos are required. For example, if img1 and img3 have
                // tags and the rest are empty, the list has 2 entries and submission proceeds;
                // with one tag a toast is shown instead.
                if (picUrls.size() < 2) {
                    showToast(getString(R.string.list_num) );
                    return;
                }
                submitGoods(price, num);
                break;
            case R.id.img_1: //选择图片
                pickImageFor(img1);
                break;
            case R.id.img_2:
                pickImageFor(img2);
                break;
            case R.id.img_3:
                pickImageFor(img3);
                break;
            case R.id.img_4:
                pickImageFor(img4);
                break;
            case R.id.img_5:
                pickImageFor(img5);
                break;
            case R.id.img_6:
                pickImageFor(img6);
                break;
            case R.id.img_7:
                pickImageFor(img7);
                break;
            case R.id.img_8:
                pickImageFor(img8);
                break;
            case R.id.img_9:
                pickImageFor(img9);
                break;
            case R.id.img_10:
                pickImageFor(img10);
                break;
        }
    }

    /**
     * A tag exists only after a successful upload, so a slot whose preview was drawn but whose
     * upload failed still counts as empty here.
     */
    private void pickImageFor(ImageView imageView) {
        String imgUrl = (String) imageView.getTag();
        selectedImage = imageView;
        if (!TextUtils.isEmpty(imgUrl)) {
            selectedHasPic = true;
        } else {
            selectedHasPic = false;
        }
        showPhotoChoice();
    }

    private void showPhotoChoice() {
        // The item index follows the order of R.array.camer_item: 0 opens the gallery, 1 opens the
        // camera, and any other index does nothing.
        ActionSheet.show(activity, "", getResources().getStringArray(R.array.camer_item), null, new ActionSheet.ItemListener() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
                    case 0: //打开相册
                        openGallery();
                        break;
                    case 1://打开相机
                        openCamera();
                        break;
                }
            }
        });
    }

    protected void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 3 is routed to the album branch in onActivityResult.
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void openCamera() {
        try {
            // The path is stored before launching so that onActivityResult can find the captured
            // file, because camera apps often return no data Intent when EXTRA_OUTPUT is set.
            photoPath = FileHelper.createPhotoPath(activity);
            File photoFile = new File(photoPath);
            // A failure to pre-create the file is only printed, and the camera is still launched.
            if (!photoFile.exists()) {
                try {
                    photoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                Uri uriForFile = FileProvider.getUriForFile(activity, getResources()
                        .getString(R.string.app_packe_name_phone) + ".fileprovider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Request code 1 is routed to the camera branch in onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Toast.makeText(activity, "调用相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: //打开照相机
                    handlePickResult(false, data);
                    break;
                case 3: //打开相册
                    handlePickResult(true, data);
                    break;
                case 102: //裁剪图片完成
                    // The cropper reports its output path under "logo_url"; an empty value skips
                    // both preview and upload.
                    logoUrl = data.getStringExtra("logo_url");
                    if (!TextUtils.isEmpty(logoUrl)) {
                        showPreview(logoUrl);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPreview(String path) {
        // If the tapped slot was empty, the photo goes to the first untagged slot in imageViews,
        // not necessarily the tapped one. For example, tapping img5 while img1 and img2 are tagged
        // and img3 is not puts the photo into img3.
        if (!selectedHasPic) {
            for (ImageView imageView : imageViews) {
                String imgUrl = (String) imageView.getTag();
                if (TextUtils.isEmpty(imgUrl)) {
                    if (!TextUtils.isEmpty(path)) {
                        // The thumbnail is decoded at 300x300 in RGB_565, which uses 2 bytes per
                        // pixel, so about 180000 bytes per slot.
                        Picasso.with(activity)
                                .load("file://" + path)
                                .resize(300, 300)
                                .centerCrop()
                                .config(Bitmap.Config.RGB_565)
                                .into(imageView); //设置图片
                    }
                    uploadImage(imageView, path); //上传图片到服务器
                    break;
                }
            }
            // Returning here keeps the replace branch below from also uploading into
            // selectedImage.
            return;
        }
        // Replace branch: the tapped slot already held an uploaded photo, so its preview is
        // overwritten and a successful upload replaces its tag.
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(activity)
                    .load("file://" + path)
                    .resize(300, 300)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(selectedImage); //设置图片
        }
        uploadImage(selectedImage, path); //上传图片到服务器
    }

    private void uploadImage(final ImageView imageView, String path) {
        // The dialog is shown before the existence check, so the missing-file branch must dismiss
        // it itself.
        showLoadingDialog(activity, getString(R.string.loading));
        File file = new File(path);
        if (!file.exists()) {
            dismissLoadingDialog();
            Toast.makeText(activity, "文件不存在，请修改文件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        //在这里传递文件
        Map<String, String> params = new HashMap<>();
        // The signature input joins the controller and action names of the upload URL with the
        // shared key, so both must change together.
        params.put("sign", SignUtil.sign("upload,up," + Configure.sign_key));
        params.put("type", "2");
        params.put("user_id", userConfig.uid);
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");
        params.put("is_free_display", "1");

        final String fileName = file.getName(); //获取文件的名字
        // Multipart POST with the form params plus the file under field "file".
        OkHttpUtils.post()
                .url(ApiConfig.BASE_URL + "upload/up")
                .params(params)
                .addFile("file", fileName, file) //设置文件
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                        showToast("上传失败");
                    }

                    // On code 200 with a non-empty data.filename, the slot's tag is set to the
                    // server filename, which is what submit later collects. Other codes dismiss
                    // the dialog without any message.
                    public void handleResponse(String response, int id) {
                        try {
                            dismissLoadingDialog();
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                if (jsonObject != null) {
                                    if (jsonObject.has("filename")) {
                                        String iconPath = jsonObject.getString("filename");
                                        if (!TextUtils.isEmpty(iconPath)) {
                                            imageView.setTag(iconPath);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or missing keys end here with a failure toast, and
                            // the slot keeps its previous tag.
                            showToast("上传失败");
                        }
                    }
                });
    }

    private void handlePickResult(boolean fromAlbum, Intent intent) {
        // Album results always go through cropFromUri. Camera results go there only when an Intent
        // with a data Uri came back; otherwise the file at photoPath is cropped.
        if (fromAlbum) {
            cropFromUri(intent);
        } else {
            if (intent != null && intent.getData() != null) {
                cropFromUri(intent);
            } else { //照相机中获取图片
                // If no camera path was prepared, the result is dropped and no crop starts.
                if (!TextUtils.isEmpty(photoPath)) {
                    // The prepared path goes to the cropper as "img_url", and the cropped path
                    // returns with request code 102.
                    String path = FileHelper.prepareImagePath(photoPath, activity);
                    Intent cropIntent = new Intent(activity, New_Cropper_Activity.class);
                    cropIntent.putExtra("img_url", path);
                    startActivityForResult(cropIntent, 102);
                }
            }
        }
    }

    /**
     * Expects a non-null Intent carrying a data Uri. Uris with an authority are content Uris and
     * are resolved to a file path through the MediaStore DATA column; Uris without one are used
     * through getPath.
     */
    private void cropFromUri(Intent data) { //在相册里面选择图片
        Uri uri = data.getData();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            // A null cursor means the provider could not be queried, so no crop starts.
            if (null == cursor) {
                return;
            }
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Guards both an empty cursor and a missing DATA column (index -1) before reading. The
            // cursor is then closed whatever the outcome.
            String sdCardPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            if (!TextUtils.isEmpty(sdCardPath)) {
                String path = FileHelper.prepareImagePath(sdCardPath, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class);
                intent.putExtra("img_url", path);
                startActivityForResult(intent, 102);
            }
        } else {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String newPath = FileHelper.prepareImagePath(path, activity);
                Intent intent = new Intent(activity, New_Cropper_Activity.class);
                intent.putExtra("img_url", newPath);
                startActivityForResult(intent, 102);
            }
        }
    }

    private void showTimePicker() {
        // The picker's result holds a date and a time separated by a space; only the part before
        // the first space is shown. Results without a space leave the label unchanged.
        timeSelector = new TimeSelector(activity, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                if (!TextUtils.isEmpty(time)) {
                    if (time.contains(" ")) {
                        String[] times = time.split(" ");
                        timeText.setText(times[0]);
                    }
                }
            }
        }, TimeRange.getStartDate(), TimeRange.getEndDate());
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.a();
    }

    private void submitGoods(final String price, final String num) {
        String pics = ListJoiner.join(picUrls);
        // The label text is sent as limit_time only when non-empty, so leaving the date unset
        // omits the parameter.
        String limitTime = timeText.getText().toString();
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("pro_id", goodsId);
        params.put("price", price);
        // The quantity goes under the key "totle", matching the name the record's getter uses.
        params.put("totle", num);
        if (!TextUtils.isEmpty(limitTime)) {
            params.put("limit_time", limitTime);
        }
        if (!TextUtils.isEmpty(pics)) {
            params.put("goods_pic", pics);
        }
        ApiRequest.request("traderstore", "auth", params, new ApiRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // On code 200 the server's data text is shown as the message. After 500 ms
                    // RESULT_OK is set and the screen closes, so the caller can refresh its list.
                    if (code == 200) {
                    showToast(object.optString("data"));
                    // The delayed close needs the base class handler; if it is null the screen
                    // stays open after a successful save.
                    if (handler != null) {
                            handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    setResult(RESULT_OK);
                                finish();
                            }}, 500);
                    }} else {
                        // Non-200 replies show the server's msg; a network error only dismisses
                        // the dialog, without a toast.
                        showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("提交失败");
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }

        });
    }
}
