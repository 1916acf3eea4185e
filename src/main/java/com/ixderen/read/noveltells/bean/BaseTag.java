/*
 * Serializable pair of a tab label and a color string, with public fields that can be read or
 * written directly or through the getters and setters.
 */
package com.ixderen.read.noveltells.bean;

import java.io.Serializable;

public class BaseTag implements Serializable {

    public String color;
    public String tab;

    public String getColor() {
        return color;
    }

    public String getTab() {
        return tab;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    @Override
    public String toString() {
        return "Tag{" +
                "tab='" + tab + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
