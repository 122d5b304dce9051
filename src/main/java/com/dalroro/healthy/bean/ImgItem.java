/*
 * Pairs an int ID with an image path, both passed to its only constructor.
 */
package com.dalroro.healthy.bean;

public class ImgItem {
    public int id;
    public String imgPath;
    
    public ImgItem(int id,String imgPath){
        this.id  = id;
        this.imgPath = imgPath;
    }
}
