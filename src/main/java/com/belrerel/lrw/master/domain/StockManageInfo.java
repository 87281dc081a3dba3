package com.belrerel.lrw.master.domain;

//Open order of stock management: the same fields as an open order to revoke
public class StockManageInfo extends RevokeInfo {
}
