/*
 * Models a "distribute" packet extension whose from, to and received values are held as named
 * fields of Smack's DefaultPacketExtension; DistributeExtensionProvider builds it from stanza
 * attributes.
 */
package com.syrarel.chankelibrary.xmpp;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

public class DistributeExtension extends DefaultPacketExtension {
    public static final String ELEMENT = "distribute";

    public static final String NAMESPACE = "http://xmlns.service.example/";

    private static final String SEND = "false";

    public DistributeExtension(String from, String to, String received) {
        super(ELEMENT, NAMESPACE);
        setValue("from", from);
        setValue("to", to);
        setValue("received", received);
    }

    public String getFrom() {
        return getValue("from");
    }

    public String getTo() {
        return getValue("to");
    }

    /**
     * True only when the received value is exactly the string "false"; an unset value gives false.
     */
    public boolean isSend() {
        return SEND.equals(getValue("received"));
    }
}
