/*
 * Declares an empty class with no members that extends nothing.
 */
package com.quavoria.ddvideo.module.main;

public class TestActivity {
}
