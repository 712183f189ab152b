package com.telvalin.xmpp.client.service;

/**
 * The argument of XMPPConnectionApi.sendChatMessage; nothing builds or reads one.
 */
public class MessageRequest
{
}
