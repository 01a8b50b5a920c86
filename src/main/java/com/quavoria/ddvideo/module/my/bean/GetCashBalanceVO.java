/*
 * Total Amount plus a list of GetCashBalanceListVO entries named List.
 */
package com.quavoria.ddvideo.module.my.bean;

import java.util.List;

public class GetCashBalanceVO {

    public String Amount;
    public List<GetCashBalanceListVO> List;
}
