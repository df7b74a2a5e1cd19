/*
 * Runs the push SDK's PushService as is, adding no members.
 */
package com.telrovo.dyljhs.services;

import com.igexin.sdk.PushService;

public class MyPushService extends PushService {
}
