/*
 * Status filter for medical order lists, left at 0 until set.
 */
package com.quavoria.ddvideo.module.life.bean;

public class MedicalOrderListFilterVO {

    public int Status = 0;
}
