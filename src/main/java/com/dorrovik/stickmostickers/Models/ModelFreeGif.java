/*
 * Plain data holder for one sticker, with no checks in its setters: HomeActivity fills image and
 * type, while the keyboard grid's adapter reads imgDrawable to draw a cell and ori_image when that
 * cell is tapped.
 */
package com.dorrovik.stickmostickers.Models;

import android.graphics.drawable.Drawable;

/**
 * One sticker: type 1 is free, type 2 is locked until purchased. image is the compressed
 * drawable shown in a grid, ori_image the original that is sent.
 */
public class ModelFreeGif {

    private String id;
    private String name;
    private Drawable imgDrawable;
    /**
     * A drawable resource id; HomeActivity gets it by name through getIdentifier, which yields 0
     * when no such drawable exists.
     */
    private int image;
    private int type;
    private int ori_image;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getImgDrawable() {
        return imgDrawable;
    }

    public void setImgDrawable(Drawable imgDrawable) {
        this.imgDrawable = imgDrawable;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOri_image() {
        return ori_image;
    }

    public void setOri_image(int ori_image) {
        this.ori_image = ori_image;
    }
}
