/*
 * Empty request type; used by submitSetting and submitAlt, where it serializes as {}.
 */
package request;

public class SettingRequest {
}
