/*
 * Computes an output resolution for an input width and height from one of four size presets,
 * keeping the aspect ratio. Input that already fits the preset box in either orientation comes
 * back unchanged. Larger input is scaled so one side meets a preset edge, with the other side
 * clamped to stay inside the box, and then both sides are rounded up to even numbers.
 */
package com.tencent.liteav.i;

import com.tencent.liteav.basic.log.TXCLog;

/**
 * 计算target尺寸
 */
public class c {

    /**
     * 获取目标尺寸
     *
     * @param targetSize 目标尺寸，由外部传入，枚举值
     * @param width      输入分辨率的width
     * @param height     输入分辨率的height
     * @return int[2]: [targetWidth, targetHeight]
     */
    public static int[] a(int targetSize, int width, int height) {
        // 输入分辨率无效，不处理
        if (width <= 0 || height <= 0) {
            // Non-positive sizes are returned as given, with no scaling and no even rounding.
            TXCLog.w("GlUtil", "no input size. " + width + "*" + height);
            return new int[]{width, height};
        }

        // Width over height as a float, so integer division does not truncate; the value is below
        // 1 for portrait input and 1 or more for landscape or square input.
        float ratio = width * 1.F / height;
        int targetWidth = width;
        int targetHeight = height;

        // Preset 0 uses a 360 by 640 box; presets 1, 2 and 3 repeat the same steps with 480 by
        // 640, 544 by 960 and 720 by 1280.
        if (targetSize == 0) {
            int targetShortSide = 360;
            int targetLongSide = 640;

            // True only when the input fits neither the landscape box (long by short) nor the
            // portrait box (short by long); e.g. 400x300 fits the landscape box and is returned
            // unchanged.
            if ((width > targetLongSide || height > targetShortSide)
                    && (width > targetShortSide || height > targetLongSide)) {
                // Portrait: scale so the height reaches the long edge, then clamp the width to the
                // short edge. E.g. 1080x1920 gives ratio 0.5625, width 640*0.5625 = 360 and height
                // 360/0.5625 = 640.
                if (width < height) {
                    // 竖边视频，先按高度640缩放，宽度不超过360
                    targetWidth = (int) (targetLongSide * ratio);
                    if (targetWidth >= targetShortSide) {
                        targetWidth = targetShortSide;
                    }
                    // Height is derived back from the possibly clamped width, so the ratio is
                    // kept; the int cast truncates toward zero.
                    targetHeight = (int) (targetWidth / ratio);
                } else {
                    // 横边视频，先按高度360缩放，宽度不超过640
                    targetWidth = (int) (targetShortSide * ratio);
                    // Landscape or square: the width is the short edge times the ratio, clamped to
                    // the long edge. E.g. 2000x1000 gives 360*2 = 720, clamped to 640, and height
                    // 640/2 = 320.
                    if (targetWidth >= targetLongSide) {
                        targetWidth = targetLongSide;
                    }
                    targetHeight = (int) (targetWidth / ratio);
                }
            } else {
                // 输入已经在范围内，无需缩放
                TXCLog.d("GlUtil", "target size: " + width + "*" + height);
                // In-range input skips the even rounding at the end, so odd sizes such as 401x301
                // come back odd.
                return new int[]{width, height};
            }

        } else if (targetSize == 1) {
            int targetShortSide = 480;
            int targetLongSide = 640;

            if ((width > targetLongSide || height > targetShortSide)
                    && (width > targetShortSide || height > targetLongSide)) {
                if (width < height) {
                    // 竖边视频，先按高度640缩放，宽度不超过480
                    targetWidth = (int) (targetLongSide * ratio);
                    if (targetWidth >= targetShortSide) {
                        targetWidth = targetShortSide;
                    }
                    targetHeight = (int) (targetWidth / ratio);
                } else {
                    // 横边视频，先按高度480缩放，宽度不超过640
                    targetWidth = (int) (targetShortSide * ratio);
                    if (targetWidth >= targetLongSide) {
                        targetWidth = targetLongSide;
                    }
                    targetHeight = (int) (targetWidth / ratio);
                }
            } else {
                TXCLog.d("GlUtil", "target size: " + width + "*" + height);
                return new int[]{width, height};
            }
        } else if (targetSize == 2) {
            int targetShortSide = 544;
            int targetLongSide = 960;

            if ((width > targetLongSide || height > targetShortSide)
                    && (width > targetShortSide || height > targetLongSide)) {
                if (width < height) {
                    targetWidth = (int) (targetLongSide * ratio);

                    if (targetWidth >= targetShortSide) {
                        targetWidth = targetShortSide;
                    }
                    targetHeight = (int) (targetWidth / ratio);
                } else {
                    targetWidth = (int) (targetShortSide * ratio);

                    if (targetWidth >= targetLongSide) {
                        targetWidth = targetLongSide;
                    }
                    targetHeight = (int) (targetWidth / ratio);
                }
            } else {
                TXCLog.d("GlUtil", "target size: " + width + "*" + height);
                return new int[]{width, height};
            }
        } else if (targetSize == 3) {
            int targetShortSide = 720;
            int targetLongSide = 1280;
            if ((width > targetLongSide || height > targetShortSide)
                    && (width > targetShortSide || height > targetLongSide)) {
                if (width < height) {
                    targetWidth = (int) (targetLongSide * ratio);

                    if (targetWidth >= targetShortSide) {
                        targetWidth = targetShortSide;
                    }
                    targetHeight = (int) (targetWidth / ratio);
                } else {
                    targetWidth = (int) (targetShortSide * ratio);

                    if (targetWidth >= targetLongSide) {
                        targetWidth = targetLongSide;
                    }
                    targetHeight = (int) (targetWidth / ratio);
                }
            } else {
                TXCLog.d("GlUtil", "target size: " + width + "*" + height);
                return new int[]{width, height};
            }
        }

        // 宽高向上取偶数
        targetWidth = ((targetWidth + 1) >> 1) << 1;
        // Adding 1, shifting right and shifting left rounds odd values up by one and leaves even
        // ones, e.g. 319 becomes 320. A targetSize other than 0 to 3 reaches here unscaled, so
        // 641x480 becomes 642x480.
        targetHeight = ((targetHeight + 1) >> 1) << 1;
        return new int[]{targetWidth, targetHeight};
    }

}
