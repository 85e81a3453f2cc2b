/*
 * Parses a streaming manifest with SAX and stores one video and one audio URL into the given MDP.
 * startElement marks whether the current AdaptationSet's mimeType contains "video" or "audio",
 * characters keeps the latest text chunk, and endElement assigns each BaseURL's text by that mark,
 * so a later BaseURL of the same kind replaces an earlier one.
 */
package com.obmevel.utils;

import com.obmevel.data.MDP;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MDPHandler extends DefaultHandler {

    MDP mdp;
    /**
     * Starts false, so a BaseURL before any AdaptationSet is stored as audio; a mimeType with
     * neither word keeps the previous set's value.
     */
    boolean mIsVideo;
    String currentText;

    public MDPHandler(MDP mdp) {
        this.mdp = mdp;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);
        if(qName.equalsIgnoreCase("AdaptationSet")) {

            if(attributes.getValue("mimeType").contains("video"))
                mIsVideo = true;
            else if(attributes.getValue("mimeType").contains("audio"))
                mIsVideo = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentText = new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {

        // BaseURL belongs to the enclosing AdaptationSet's media type
        if(qName.equalsIgnoreCase("BaseURL")) {
            if(mIsVideo) {
                mdp.setVideoURL(currentText);
            }
            else
                mdp.setAudioURL(currentText);
        }
    }
}
