/*
 * A wallpaper's full-image path and the thumbnail URL its grid loads.
 */
package com.mw.nice.entity;

public class Wallpaper {
    public String path;
    public String thumbnail;
}
