/*
 * Marker event class that carries no data.
 */
package event;

public class VipEvent {
}
