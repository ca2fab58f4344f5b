package com.selbelor.cookbook.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.selbelor.cookbook.R;

public class CameraUtils {
    private static int themeId = R.style.picture_QQ_style;

    public static void OpenCamera(Activity baseContext, int getStyle) {
        OpenCamera(baseContext, getStyle, 0);
    }

    public static final int ResultTag = 10086;

    /**
     * 打开相机或相册
     */
    public static void OpenCamera(Activity baseContext, int getStyle, int CropTag) {
        if (getStyle == 0)//打开相机
        {
            PictureSelector.create(baseContext)
                    .openCamera(PictureMimeType.ofImage())
                    .theme(themeId)//主题样式设置 具体参考 values/styles
                    .previewImage(true)// 是否可预览图片
                    .enableCrop(CropTag != 0)// 先选图再裁减、 是否裁圆、矩形还是不裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .imageFormat(".png")// 拍照图片格式后缀,默认jpeg,如果为了兼容处理华为部分机型拍照出现图片旋转问题,可以主动设置图片后缀
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(CropTag == 1 ? true : false)// 是否圆形裁剪 true or false
                    .showCropFrame(CropTag == 1 ? false : true)//是否显示裁剪边框 true or false
                    .showCropGrid(CropTag == 1 ? false : true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                    .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .minimumCompressSize(200)// 小于多少kb的图片不压缩 && 裁剪不压缩
                    .cropWH(720, 1280)// 裁剪输出大小 如200x200
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            PictureSelector.create(baseContext)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(themeId)//主题样式设置 具体参考 values/styles
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(1)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(false)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频true or false
                    .isCamera(false)// 是否显示拍照按钮true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .imageFormat(".png")//拍照图片格式后缀,默认jpeg
                    // ,如果为了兼容处理华为部分机型拍照出现图片旋转问题,可以主动设置图片后缀
                    .enableCrop(CropTag == 0 ? false : true)// 先选图再裁减、 是否裁圆、矩形还是不裁剪
                    .compress(true)// 是否压缩
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .circleDimmedLayer(CropTag == 1 ? true : false)// 是否圆形裁剪 true or false
                    .showCropFrame(CropTag == 1 ? false : true)//是否显示裁剪边框 true or false
                    .showCropGrid(CropTag == 1 ? false : true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .minimumCompressSize(200)// 小于多少kb的图片不压缩 && 裁剪不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }


}
