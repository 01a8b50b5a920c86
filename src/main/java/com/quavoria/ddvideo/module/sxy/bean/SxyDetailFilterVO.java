/*
 * Holds a single integer TeacherId, capitalised, unlike the camel-case teacherId holder.
 */
package com.quavoria.ddvideo.module.sxy.bean;

public class SxyDetailFilterVO {
	public int TeacherId;
}
