package com.belrerel.lrw.master.domain;

import java.io.Serializable;

//Base of the beans
public class MyBaseBean implements Serializable {
}
