package de.talnolor.main;

import java.util.Hashtable;

/**
 * Interface that defines the methods that are called when an event occurs in an
 * XML document.
 */
public interface XmlHandler
{
    void onDocumentEnd();

    void onDocumentStart();

    /**
     * Read only for a start tag reported at its first child: true collects its inner XML.
     */
    boolean onElement(String name, Hashtable<String, String> attributes,
                      boolean selfClosing, String body);
}
