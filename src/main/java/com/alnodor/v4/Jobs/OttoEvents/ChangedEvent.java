/*
 * Empty class with no fields or methods, usable only as a payload-free event type.
 */
package com.alnodor.v4.Jobs.OttoEvents;

public class ChangedEvent {
}
