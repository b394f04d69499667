/*
 * Decodes the picture at the "img_url" path and shows it. On tx_sure it cuts the largest centred
 * square out of the picture, writes it with FileHelper.saveJpeg and returns the file path.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.tools.FileHelper;

/**
 * 裁剪图片：shows the picture in the "img_url" extra; confirming saves its centre square as a JPEG
 * and returns RESULT_OK with the file's path as "logo_url".
 */
public class New_Cropper_Activity extends BaseActivity {
    private Bitmap bitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.cropper_lay;
    }

    @Override
    protected void initView() {
        // decodeFile returns null when the path cannot be read; the view then shows nothing and
        // confirming just closes the screen.
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("img_url"));
        ((ImageView) findView(R.id.img_crop)).setImageBitmap(bitmap);
        findView(R.id.tx_sure).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tx_sure:
                if (bitmap != null) {
                    // Example: for 1200x800, side is 800, the x offset is (1200-800)/2 = 200 and
                    // the y offset is 0, so the square covers columns 200 to 999.
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                            (bitmap.getHeight() - side) / 2, side, side);
                    String path = FileHelper.saveJpeg(square, this, "crop_");
                    if (path != null) {
                        setResult(RESULT_OK, new Intent().putExtra("logo_url", path));
                    }
                }
                // finish runs in every case. With no readable picture or no written file no result
                // is set, so the caller gets RESULT_CANCELED.
                finish();
                break;
        }
    }
}
