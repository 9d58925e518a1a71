/*
 * Report fields: three public strings and an int category, unset by default.
 */
package com.lockulockme.locku.base.beans.requestbean;

public class ReportBean {
    public String info;
    public String data;
    public int category;
    public String description;
}
