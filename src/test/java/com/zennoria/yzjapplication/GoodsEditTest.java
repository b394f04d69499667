/*
 * Drives Shop_Goods_Edit_Activity through editing one goods entry taken from the server state:
 * price, stock, expiry date and two pictures, then submission. Each picture goes through a chain
 * of results. A slot click opens an action sheet, and the album or camera answers with an image.
 * The screen then starts New_Cropper_Activity with request code 102, and once cropped the
 * ImageView gets a tag. The submitted goods_pic is those tags joined in slot order. The refusal
 * test shows the checks run price, then stock, then picture count, with one toast per press.
 */
package com.zennoria.yzjapplication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennoria.yzjapplication.activity.New_Cropper_Activity;
import com.zennoria.yzjapplication.activity.Shop_Goods_Edit_Activity;
import com.zennoria.yzjapplication.bean.Shop_GoodAll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsEditTest extends AppHarness {

    private Shop_Goods_Edit_Activity open() {
        // The state's goods JSON is parsed into the bean the screen reads from the dataBean extra,
        // so the screen opens with the values the state holds.
        Intent intent = new Intent().putExtra("dataBean",
                new Gson().fromJson(server.state().get("goods"), Shop_GoodAll.DataBeanX.DataBean.class));
        return Robolectric.buildActivity(Shop_Goods_Edit_Activity.class, intent).setup().get();
    }

    /**
     * Writes a blank PNG so the screen and the cropper have a real image file to decode; the calls
     * below use a landscape 400x300 and a portrait 300x500 image.
     */
    private static void writePicture(File file, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps a picture slot and picks the album (0) or the camera (1) on the action sheet. */
    private static ShadowActivity.IntentForResult pick(Shop_Goods_Edit_Activity screen, int slot, int item) {
        screen.findViewById(slot).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The request code of the started activity tells which source was chosen: 3 for the album
        // and 1 for the camera, as asserted below.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Confirms the crop that the screen asked for and hands the result back. */
    private static void crop(Shop_Goods_Edit_Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);
        New_Cropper_Activity cropper = Robolectric.buildActivity(New_Cropper_Activity.class, started.intent).setup().get();
        cropper.findViewById(R.id.tx_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result intent is handed back unchanged, so the screen reads whatever
        // the cropper put in it.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    @Test
    public void editsPriceStockDateAndPictures() throws IOException {
        signIn();
        Shop_Goods_Edit_Activity screen = open();
        assertEquals("五常有机大米 5kg", ((TextView) screen.findViewById(R.id.tx_name)).getText().toString());
        assertEquals("零售价：59.9", ((TextView) screen.findViewById(R.id.tx_price)).getText().toString());
        assertEquals("30", ((TextView) screen.findViewById(R.id.edit_num)).getText().toString());

        screen.findViewById(R.id.rel_data).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        // The picked day is ten days ahead; the same Calendar later gives the expected field text.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the button click before the field is read.
        shadowOf(getMainLooper()).idle();
        // %tF formats the day as ISO yyyy-MM-dd, the form both tx_data and the stored limit_time
        // must use.
        String picked = String.format("%tF", day);
        assertEquals(picked, ((TextView) screen.findViewById(R.id.tx_data)).getText().toString());

        // the album: a picture file of the test's stands in for the gallery's answer
        File album = new File(screen.getCacheDir(), "album.png");
        writePicture(album, 400, 300);
        // img_5 is tapped, yet the picture lands in img_1, as the await below shows.
        ShadowActivity.IntentForResult gallery = pick(screen, R.id.img_5, 0);
        assertEquals(3, gallery.requestCode);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        crop(screen);
        ImageView first = screen.findViewById(R.id.img_1);
        // The tag is set asynchronously, so the test waits for it instead of reading it right
        // after the crop.
        await(() -> first.getTag() != null);

        // the camera writes the file that the screen shared through the FileProvider
        ShadowActivity.IntentForResult camera = pick(screen, R.id.img_2, 1);
        assertEquals(1, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content Uri from the app's FileProvider, not a file path.
        assertEquals("com.zennoria.yzjapplication.fileprovider", output.getAuthority());
        // The Uri path begins with /photos/; dropping the leading slash turns it into a photos
        // folder under getFilesDir, where the screen then looks for the camera's file.
        writePicture(new File(screen.getFilesDir(), output.getPath().replace("/photos/", "photos/")), 300, 500);
        // as cameras do when they wrote EXTRA_OUTPUT, the answer carries no data Uri
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        crop(screen);
        ImageView second = screen.findViewById(R.id.img_2);
        await(() -> second.getTag() != null);

        ((TextView) screen.findViewById(R.id.edit_price)).setText("49.9");
        ((TextView) screen.findViewById(R.id.edit_num)).setText("25");
        screen.findViewById(R.id.rel_post).performClick();
        await(() -> "提交成功，等待审核".equals(toast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
        // RESULT_OK is what tells the calling screen that the goods changed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JsonObject goods = server.state().getAsJsonObject("goods");
        assertEquals("49.9", goods.get("price").getAsString());
        assertEquals("25", goods.get("totle").getAsString());
        assertEquals(picked, goods.get("limit_time").getAsString());
        // goods_pic is the first and second tags joined by a comma, in slot order.
        assertEquals(first.getTag() + "," + second.getTag(), goods.get("goods_pic").getAsString());
    }

    @Test
    public void refusesAnEmptyPriceAnEmptyStockAndTooFewPictures() {
        signIn();
        Shop_Goods_Edit_Activity screen = open();
        screen.findViewById(R.id.rel_post).performClick();
        // With nothing filled in, the price check is the first to fail.
        assertEquals(screen.getString(R.string.set_gh), toast());

        ((TextView) screen.findViewById(R.id.edit_price)).setText("49.9");
        ((TextView) screen.findViewById(R.id.edit_num)).setText("");
        screen.findViewById(R.id.rel_post).performClick();
        assertEquals(screen.getString(R.string.set_num), toast());

        ((TextView) screen.findViewById(R.id.edit_num)).setText("25");
        // A tag set by hand counts as one picture, which is still too few for the list_num check.
        screen.findViewById(R.id.img_1).setTag("up9.jpg");
        screen.findViewById(R.id.rel_post).performClick();
        assertEquals(screen.getString(R.string.list_num), toast());
        assertFalse(screen.isFinishing());
        // The stored price is still 59.9, so none of the refused presses reached the server.
        assertEquals("59.9", server.state().getAsJsonObject("goods").get("price").getAsString());
    }
}
