/*
 * Carries one public agreement string, given when the object is constructed.
 */
package com.lockulockme.locku.base.beans.requestbean;

public class AgreementBean {
    public String agreement;

    public AgreementBean(String agreement) {
        this.agreement = agreement;
    }
}
