// Stand-in for the publisher SDK's SocialBean: the item of the social screen handed to EfunSocialCallback.
package com.talnora.krui.Fragment.login.base.bean;

public class SocialBean {
}
