package com.obtetix.lib.kika.model;

/**
 * One resource of the content server; subScript is the corner tag code.
 */
public class Recommend {
    public String key;
    public String pkgName;
    public String image;
    public String imgPreviewGif;
    public String pushBanner;
    public String pushIcon;
    public int subScript;
}
