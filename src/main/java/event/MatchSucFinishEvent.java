/*
 * Marker event with no fields. MatchSucActivity posts it on the default EventBus when it finishes.
 */
package event;

public class MatchSucFinishEvent {
}
