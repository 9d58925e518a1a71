/*
 * Four public string fields for a certificate request, null until assigned.
 */
package com.lockulockme.locku.base.beans.requestbean;

public class CertificateRequest {
    public String userStringId;
    public String content;
    public String position;
    public String type;
}
