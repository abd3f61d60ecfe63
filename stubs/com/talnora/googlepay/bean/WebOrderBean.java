// Stand-in for the publisher SDK's WebOrderBean: the order fields of a web payment (order fields, card data, level type).
package com.talnora.googlepay.bean;

public class WebOrderBean extends GoogleOrderBean {
    private String cardData;
    private String levelType;

    public String getCardData() { return cardData; }
    public void setCardData(String cardData) { this.cardData = cardData; }
    public String getLevelType() { return levelType; }
    public void setLevelType(String levelType) { this.levelType = levelType; }
}
