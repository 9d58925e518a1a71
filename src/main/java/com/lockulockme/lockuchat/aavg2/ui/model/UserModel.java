/*
 * Six public string fields: an account id, a name and image values.
 */
package com.lockulockme.lockuchat.aavg2.ui.model;

public class UserModel {
    public String imAccid;
    public String nickname;
    public String avatar;
    public String middleIcon;
    public String smallIcon;
    public String countryFlagUrl;
}
