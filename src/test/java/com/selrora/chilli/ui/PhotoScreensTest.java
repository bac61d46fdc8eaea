/*
 * Tests the photo screens with Robolectric's native graphics so PNG files can be written and
 * decoded. The viewer test builds intents through the static helpers of ImageDetailActivity and
 * ImageDetailsActivity, then opens the intent the caller started. The folder-picker test seeds
 * device images, picks one, and runs CropImageActivity from the intent the picker started. It then
 * passes the crop result back, so the picker closes with the cropped file's path. The last test
 * offers ten images and checks that the selection stops at nine, alongside one path saved
 * beforehand.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.review.Photo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The photo viewers, the folder picker with its crop screen, and the nine-photo picker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreensTest extends JobTest {

    @Test
    public void viewersOpenAtTheTappedPhotoAndCloseOnTap() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Two photos are parsed with Gson so the viewer receives real Photo objects.
        List<Photo> photos = new Gson().fromJson("[{\"s\":\"a\",\"b\":\"https://api.foodapp.example/files/seed/1.png\"},"
                + "{\"s\":\"b\",\"b\":\"https://api.foodapp.example/files/seed/2.png\"}]", new TypeToken<List<Photo>>() { }.getType());
        // Index 1 asks the viewer to open at the second photo.
        ImageDetailActivity.ImageDetailIntent(caller, photos, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_detail_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A tap on a page view closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());

        ArrayList<String> receipt = new ArrayList<>();
        receipt.add("https://api.foodapp.example/files/seed/3.png");
        // The other viewer takes a list of plain URL strings; with one entry it has one page and
        // opens at 0.
        ImageDetailsActivity.ImageDetailsIntent(caller, receipt);
        intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ViewPager receiptPager = (ViewPager) Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get()
                .findViewById(R.id.image_detail_pager);
        assertEquals(1, receiptPager.getAdapter().getCount());
        assertEquals(0, receiptPager.getCurrentItem());
    }

    @Test
    public void folderPickerHandsBackTheCroppedSquare() throws Exception {
        // The last row has no stored path: the other two are still listed.
        deviceImages(image("a.png", 300, 200), image("b.png", 100, 100), null);
        LocalPhotoActivity picker = Robolectric.buildActivity(LocalPhotoActivity.class).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.gv_local_photos);
        // The adapter is set only after the images load, so null is checked before the count.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Tapping a.png, 300x200, starts the crop screen for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Confirming the crop must set RESULT_OK and the path of the cropped file.
        cropper.findViewById(R.id.common_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra("output_path");
        Bitmap square = BitmapFactory.decodeFile(cropped);
        // The 300x200 image comes back as 200x200, the largest square it holds.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());

        // The crop result is passed to the picker exactly as the crop screen set it, so the picker
        // can forward the same path.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(cropped, shadowOf(picker).getResultIntent().getStringExtra("output_path"));
    }

    @Test
    public void ninePhotosCanBePickedBesideTheAddTile() {
        // Ten paths p0.jpg to p9.jpg are listed as device images; no files are written for them.
        String[] paths = new String[10];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = "/sdcard/DCIM/p" + i + ".jpg";
        }
        deviceImages(paths);
        ArrayList<String> saved = new ArrayList<>();
        // The saved entry "1" is kept beside the picks and does not use up the limit: the result
        // holds it plus p0 to p8, ten in all.
        saved.add("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhonePhotosActivity.class).putStringArrayListExtra("SaveData", saved);
        PhonePhotosActivity picker = Robolectric.buildActivity(PhonePhotosActivity.class, intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.phone_photos_gridview);
        waitFor(() -> grid.getAdapter().getCount() == 10);

        for (int i = 0; i < 10; i++) {
            // All ten images are tapped; the tenth is refused with the limit toast.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_phone_photos_layout1).performClick();
        }
        waitForToast("最多上传9张图片");
        // Confirming returns the selection under "paths".
        picker.findViewById(R.id.common_right).performClick();
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(10, picked.size());
        assertTrue(picked.contains("1"));
        assertTrue(picked.contains(paths[8]));
        assertTrue(!picked.contains(paths[9]));
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache directory, replacing any file
     * with that name, and returns its path. PNG is lossless, so the quality value 100 has no
     * effect.
     */
    private static String image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
