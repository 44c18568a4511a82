/*
 * Parses "distribute" elements for Smack: once registered under the element name and namespace in
 * XMPPConnectionManager.initConnection, it reads the element's from, to and received attributes
 * and wraps them in a DistributeExtension.
 */
package com.syrarel.chankelibrary.xmpp;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DistributeExtensionProvider extends PacketExtensionProvider<DistributeExtension> {
    public DistributeExtensionProvider() {

    }

    @Override
    public DistributeExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        // Attributes are looked up without a namespace; an absent one yields null.
        String from = parser.getAttributeValue(null, "from");
        String to = parser.getAttributeValue(null, "to");
        String received = parser.getAttributeValue(null, "received");
        return new DistributeExtension(from, to, received);
    }
}
