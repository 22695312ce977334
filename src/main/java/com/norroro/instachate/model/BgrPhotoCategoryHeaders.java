/*
 * Gson model for one category header, holding only its background picture.
 */
package com.norroro.instachate.model;

public class BgrPhotoCategoryHeaders {

    Images background;

    public Images getBackground() {
        return background;
    }
}
