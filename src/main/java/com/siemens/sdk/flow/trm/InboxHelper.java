package com.siemens.sdk.flow.trm;

/**
 * Reached through Trm.getInboxHelper(); the SDK calls nothing on it yet.
 */
public class InboxHelper {
}
