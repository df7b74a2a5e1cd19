/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.telrovo.dyljhs.eventbus;

public class PushHaveNotifyEvent {
}
