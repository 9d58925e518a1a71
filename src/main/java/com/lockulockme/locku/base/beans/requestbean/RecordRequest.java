/*
 * A request class with no fields, so its instances carry no data.
 */
package com.lockulockme.locku.base.beans.requestbean;

public class RecordRequest {
}
