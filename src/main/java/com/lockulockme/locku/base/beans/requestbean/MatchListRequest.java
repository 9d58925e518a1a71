/*
 * Two public fields for a list request: an int page size and a string cursor.
 */
package com.lockulockme.locku.base.beans.requestbean;

public class MatchListRequest {
    public int pageSize;
    public String cursor;
}
