/*
 * Value holder for one app row: its display label, package name and icon, where the icon may be
 * null.
 */
package com.ellarex.batteryhibernate;

import android.graphics.drawable.Drawable;

public class Apps {

    String text;
    Drawable img;
    String packageName;

    public Apps(String text, String packageName, Drawable img) {

        this.text = text;
        this.img = img;
        this.packageName = packageName;

    }

}
