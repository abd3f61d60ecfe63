// Stand-in for the publisher SDK's EfunCafeEntity: which community page to open, for which group.
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.entrance.constant.EfunCafeType;

public class EfunCafeEntity {
    private final EfunCafeType cafeType;
    private final String group;
    private final String subject;
    private final String text;

    public EfunCafeEntity(EfunCafeType cafeType, String group, String subject, String text) {
        this.cafeType = cafeType;
        this.group = group;
        this.subject = subject;
        this.text = text;
    }

    @Override
    public String toString() {
        return "EfunCafeEntity{" + cafeType + ", group=" + group + ", subject=" + subject + ", text=" + text + "}";
    }
}
