package com.quavoria.ddvideo.utils;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Small, fast and with good key distribution, however it generate collisions
 */
public class MyHashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        // hashCode can be negative and different URIs can share one, so two images may map to the
        // same file. "a" gives "97.jpg". The suffix is always .jpg, and a null URI throws.
        return String.valueOf(imageUri.hashCode()) + ".jpg";
    }
}
