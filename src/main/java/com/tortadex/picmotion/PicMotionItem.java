package com.tortadex.picmotion;

import com.tortadex.LiveEffectItem;

/** A picture and the file of its motion keyframes (JSON array). */
public class PicMotionItem extends LiveEffectItem {
    public String imagePath;
    public String keyframesPath;

    public PicMotionItem(String imagePath, String keyframesPath) {
        this.imagePath = imagePath;
        this.keyframesPath = keyframesPath;
    }
}
