/*
 * Loads an XML file from disk into a JDOM2 Document using a default SAXBuilder, for reading config
 * files.
 */
package com.brameto.common.utils;

import java.io.File;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;

public class XmlTools {

    /**
     * Parses the XML file at the given path. A missing or malformed file throws.
     */
    public static Document getXmlDocFromPath(String path) throws Exception {
        return new SAXBuilder().build(new File(path));
    }
}
