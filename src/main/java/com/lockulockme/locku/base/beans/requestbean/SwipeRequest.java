/*
 * Three public strings: the swipe action plus the match id and token.
 */
package com.lockulockme.locku.base.beans.requestbean;

public class SwipeRequest {
    public String action;
    public String matchId;
    public String matchToken;
}
