/*
 * Plain mutable holder for one parsed image ad; the fields start at 0 and null.
 */
package model;

/**
 * A house image ad from the server config ("type|image url|link"). link may also be "kakao" or
 * "share".
 */
public class ImageAd {

    public int type;
    public String imageUrl;
    public String link;
}
