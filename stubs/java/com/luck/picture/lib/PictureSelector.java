// Stands in for PictureSelector v2 com.luck.picture.lib.PictureSelector: the system picker or camera, previews, and reading the result
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.VideoView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static Context sContext;
    static List<LocalMedia> sSelected = new ArrayList<>();
    static int sMaxSelectNum = 1;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        sContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    /**
     * The theme id is ignored in this stub.
     */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /**
     * Shows only the item at position, decoded as a full bitmap, in a full-screen dialog that a
     * tap closes; PictureSelector opens its own preview activity, which can swipe through the
     * whole list.
     */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        ImageView image = new ImageView(activity);
        image.setImageBitmap(BitmapFactory.decodeFile(medias.get(position).getPath()));
        show(image);
    }

    public void externalPictureVideo(String path) {
        play(path);
    }

    /**
     * Audio plays in a VideoView with no controls in this stub, while PictureSelector shows its
     * own audio player dialog.
     */
    public void externalPictureAudio(String path) {
        play(path);
    }

    /**
     * PictureSelector reads the list its picker put in the result intent; this stub instead joins
     * the media kept by forResult with the camera thumbnail, clip data or data URI, copies content
     * URIs into the cache folder and cuts the list to the kept maximum.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(sSelected);
        if (data != null) {
            Object shot = data.getExtras() == null ? null : data.getExtras().get("data");
            if (shot instanceof Bitmap) {
                File file = new File(PictureFileUtils.getCacheDir(sContext), "camera_" + System.currentTimeMillis() + ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) shot).compress(Bitmap.CompressFormat.PNG, 100, out);
                    result.add(new LocalMedia(file.getPath(), "image/png"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) add(result, clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                add(result, data.getData());
            }
        }
        sSelected = new ArrayList<>();
        return result.size() > sMaxSelectNum ? result.subList(0, sMaxSelectNum) : result;
    }

    private static void add(List<LocalMedia> result, Uri uri) {
        if (uri == null) return;
        ContentResolver resolver = sContext.getContentResolver();
        String type = resolver.getType(uri);
        if (type == null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        if (type == null) type = "image/jpeg";
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            result.add(new LocalMedia(uri.getPath(), type));
            return;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(PictureFileUtils.getCacheDir(sContext), "pick_" + System.nanoTime() + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            result.add(new LocalMedia(file.getPath(), type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play(String path) {
        VideoView video = new VideoView(activity);
        video.setVideoPath(path);
        video.setOnPreparedListener(player -> video.start());
        show(video);
    }

    private void show(View view) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }
}
