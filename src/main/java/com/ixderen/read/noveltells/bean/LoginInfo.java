package com.ixderen.read.noveltells.bean;

/** The user a login answers with. */
public class LoginInfo extends UserInfoItem {
}
