/*
 * Holds the data for one web-entry button as plain strings: its type, label, font color, icon,
 * arrow color, route and market id. Values are stored and returned through getters and setters
 * without any checking or conversion.
 */
package com.app.jiansi.bean.main;

public class WebButtonBean {

    /** 网页端口类型 */
    private String type;
    /** 按钮文本 */
    private String text;
    /** 按钮字体颜色 */
    private String color;
    /** 按钮icon */
    private String image;
    /** 按钮跳转箭头颜色 */
    private String arrowColor;
    /** 端口链接路由 */
    private String router;
    /** marketId */
    private String marketId;


    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Sets five of the seven fields. color and marketId stay null until their setters are called,
     * so code reading them from a button built only here must handle null.
     */
    public WebButtonBean(String type, String text, String image, String arrowColor, String router) {
        this.type = type;
        this.text = text;
        this.image = image;
        this.arrowColor = arrowColor;
        this.router = router;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getArrowColor() {
        return arrowColor;
    }

    public void setArrowColor(String arrowColor) {
        this.arrowColor = arrowColor;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }
}
