/*
 * A ringtone entry; toString gives name, two spaces and size text, e.g. "Evening  50.00k".
 */
package com.mw.nice.entity;

import java.io.File;

public class Ringtone {
    public int type;
    public String path;
    public String name;
    public String sizeText;
    public File file;

    @Override
    public String toString() {
        return name + "  " + sizeText;
    }
}
