/*
 * Holds one boolean, enabled, which defaults to false.
 */
package config;

public class StartupData {
    public boolean enabled;
}
