package com.evveza.adreader.bean.shelf;

/**
 * Reply of the shelf benefit check (action 81): today's reading minutes and the page they link to.
 */
public class UserSignBenefit {

    public DaliReadAgeInfo daliReadAgeInfo;

    public static class DaliReadAgeInfo {
        public String jumpUrl;
        public int dailyReadAge;
    }
}
