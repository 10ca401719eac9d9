/*
 * Has no setters and no constructor that takes values, so a reflective JSON reader fills its
 * fields, matching them to the file's keys by name.
 */
package com.selviro.ai.data;

/** One country of the calling-code picker, as assets/phoneCode.json lists it. */
public class CountryCodeAndPhoneCode {

    private String phoneCode;
    private String chineseName;
    private String englishName;

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getEnglishName() {
        return englishName;
    }
}
