package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Represents an xml file in a straight Document Object Model (DOM) format.
 */
public class XmlDom
{

    //=================================================================================================
    /*
      Data
     */

    /**
     * The file from which the document was parsed.
     */
    private File file;
    /**
     * Indicates whether or not the xml file was parsed using validation.
     */
    private boolean validating;
    /**
     * Parser factory.
     */
    private DocumentBuilderFactory factory;
    /**
     * Parser (builder).
     */
    private DocumentBuilder builder;
    /**
     * The dom representation of the parsed document.
     */
    private Document document;
    /**
     * The root element of the parsed xml document.
     */
    private Element root;


    //=================================================================================================
    /*
      Construction
     */

    /**
     * Parsing dom constructor.
     *
     * @param file       the xml file to parse
     * @param validating whether the parser validates the document
     * @throws AppError when the file cannot be parsed
     */
    public XmlDom(File file, boolean validating)
            throws AppError {
        this.file = file;
        this.validating = validating;

        // create a new factory from this machine's default configuration
        factory = DocumentBuilderFactory.newInstance();
        // The factory must be configured before the builder is created, because an existing
        // builder does not pick up later factory changes.
        factory.setValidating(validating);

        // create a new parser from this factory
        try {
            // external general entities are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder = factory.newDocumentBuilder();
            // By default, validation errors do not stop a parse. This handler makes every warning
            // and error abort it, and the abort surfaces as the SAXException below.
            builder.setErrorHandler(new ThrowingErrorHandler());
            // A malformed or invalid file surfaces as SAXException, and an unreadable one as
            // IOException.
            document = builder.parse(file);
            root = document.getDocumentElement();
        }
        catch (ParserConfigurationException exception) {
            throw new AppError(exception, "Internal XML error encountered.  Please contact technical support.");
        }
        catch (SAXException exception) {
            throw new AppError(exception, "Problem parsing XML file.  The file format is invalid."
                    + "  \nPlease contact technical support."
                    );
        }
        catch (IOException exception) {
            throw new AppError(exception, "Problem parsing XML file.  An input/output error occured."
                    + "  \nPlease contact technical support."
                    );
        }
    }


    //=================================================================================================
    /*
      Save
     */

    /**
     * Writes the document to the given file.
     *
     * @param file the target file
     * @throws AppError when the file cannot be written
     */
    public void saveTo(File file) throws AppError {
        // The stream is closed whether or not serialize returns normally.
        try (FileOutputStream out = new FileOutputStream (file)) {
            // Serializes the whole in-memory document, including any edits made through the
            // setters below.
            OutputFormat format = new OutputFormat (document);
            XMLSerializer serializer = new XMLSerializer (out, format);
            serializer.serialize(document);
        }
        catch (IOException exception) {
            throw new AppError(exception, "Problem creating XML file.  Please contact technical support.");
        }
    }


    //=================================================================================================
    /*
      Data Access
     */

    /**
     * Sets a text (const char data) field by its element name plus its child name.
     */
    public void setNestedValue(String elementName, String childName, String value)
            throws NullPointerException {
        // Follows root, then the child elementName, then its child childName, and overwrites the
        // first child's value. Any missing step gives null and NullPointerException. If that first
        // child is an element rather than text, setNodeValue has no effect.
        Node nested = findChild((Element) findChild(root, elementName), childName);
        nested.getFirstChild().setNodeValue(value);
    }


    //=================================================================================================
    public void setElementValue(String elementName, String value)
            throws NullPointerException {
        // The element needs a text first child for the new value to show.
        findChild(root, elementName).getFirstChild().setNodeValue(value);
    }


    //=================================================================================================
    public void setNestedAttribute(String elementName, String childName, String grandchildName, String attributeName, String value)
            throws NullPointerException {
        // Three levels below the root, and the grandchild receives the attribute.
        Node child = findChild((Element) findChild(root, elementName), childName);
        ((Element) findChild((Element) child, grandchildName)).setAttribute(attributeName, value);
    }


    //=================================================================================================
    public void setChildAttribute(String elementName, String childName, String attributeName, String value)
            throws NullPointerException {
        ((Element) findChild((Element) findChild(root, elementName), childName)).setAttribute(attributeName, value);
    }


    //=================================================================================================
    public void setElementAttribute(String elementName, String attributeName, String value)
            throws NullPointerException {
        ((Element) findChild(root, elementName)).setAttribute(attributeName, value);
    }


    //=================================================================================================
    public String getNestedValue(String elementName, String childName, String tagName)
            throws NullPointerException {
        // Reads the text of tagName two levels below the root child elementName.
        return getText((Element) findChild((Element) findChild(root, elementName), childName), tagName);
    }


    //=================================================================================================
    public String getChildValue(String elementName, String tagName)
            throws NullPointerException {
        return getText((Element) findChild(root, elementName), tagName);
    }


    //=================================================================================================
    public String getRootChildText(String tagName)
            throws NullPointerException {
        return getText(root, tagName);
    }


    //=================================================================================================
    public Element getRoot() {
        return root;
    }


    //=================================================================================================
    /**
     * Gets a text (const char data) field from a parent element.
     */
    private final String getText(Element parent, String childName)
            throws NullPointerException {
        // Returns the first child's value. An element with no children throws
        // NullPointerException, and an element first child gives null.
        return findChild(parent, childName).getFirstChild().getNodeValue();
    }


    //=================================================================================================
    /**
     * Returns the first direct child element with the given name, or null if there is none.
     */
    private final Node findChild(Element element, String tagName) {
        // Only direct children are searched, unlike getElementsByTagName, and the first match
        // wins. Names are compared exactly, including any prefix.
        Node node = null;
        NodeList list = element.getChildNodes();
        for (int child = 0, n = list.getLength(); child < n; child++) {
            short type = list.item(child).getNodeType();
            if (type == Node.ELEMENT_NODE) {
                if (list.item(child).getNodeName().compareTo(tagName) == 0) {
                    node = list.item(child);
                    break;
                }
            }
        }
        return node;
    }


    //=================================================================================================
    public String getNestedAttribute(String elementName, String childName, String tagName)
            throws NullPointerException {
        Node node = findChild((Element) findChild(root, elementName), childName);
        String value = null;
        // Unlike Element.getAttribute, this returns null rather than "" when the attribute is
        // missing.
        if (node.hasAttributes()) {
            NamedNodeMap list = node.getAttributes();
            for (int attribute = 0, n = list.getLength(); attribute < n; attribute++) {
                if (list.item(attribute).getNodeName().compareTo(tagName) == 0) {
                    value = list.item(attribute).getNodeValue();
                    break;
                }
            }
        }
        return value;
    }


    //=================================================================================================
    public String getRootAttribute(String elementName, String tagName)
            throws NullPointerException {
        Node node = findChild(root, elementName);
        String value = null;
        // A missing root child throws NullPointerException here, before any attribute lookup.
        if (node.hasAttributes()) {
            NamedNodeMap list = node.getAttributes();
            for (int attribute = 0, n = list.getLength(); attribute < n; attribute++) {
                if (list.item(attribute).getNodeName().compareTo(tagName) == 0) {
                    value = list.item(attribute).getNodeValue();
                    break;
                }
            }
        }
        return value;
    }


    //=================================================================================================
    /**
     * Appends a new element below a child of a root child.
     */
    public void addNestedElement(String parentName, String childName, String elementName)
            throws DOMException, NullPointerException {
        Node nested = findChild((Element) findChild(root, parentName), childName);
        Element toAdd = document.createElement(elementName);
        // The single-space text child gives the set...Value methods a text node to overwrite.
        // Without it they would throw NullPointerException.
        toAdd.appendChild(document.createTextNode(" "));
        nested.appendChild(toAdd);
    }


    //=================================================================================================
    /**
     * Appends a new element below a root child.
     */
    public void addChildElement(String parentName, String elementName)
            throws DOMException, NullPointerException {
        Node child = findChild(root, parentName);
        Element toAdd = document.createElement(elementName);
        toAdd.appendChild(document.createTextNode(" "));
        child.appendChild(toAdd);
    }


    //=================================================================================================
    /**
     * Appends a new element below the root.
     */
    public void addRootElement(String elementName)
            throws DOMException {
        Element toAdd = document.createElement(elementName);
        toAdd.appendChild(document.createTextNode(" "));
        root.appendChild(toAdd);
    }


    //=================================================================================================
    /**
     * Inserts a new element below a child of a root child, before the named element if present.
     */
    public void insertNestedElement(String parentName, String childName, String elementName, String beforeElement)
            throws DOMException, NullPointerException {
        Node nested = findChild((Element) findChild(root, parentName), childName);
        Element toAdd = document.createElement(elementName);
        toAdd.appendChild(document.createTextNode(" "));
        Node before = findChild((Element) nested, beforeElement);
        // If beforeElement is not a direct child, the new element goes at the end.
        if (before != null) nested.insertBefore(toAdd, before);
        else nested.appendChild(toAdd);
    }


    //=================================================================================================
    /**
     * Inserts a new element below a root child, before the named element if present.
     */
    public void insertChildElement(String parentName, String elementName, String beforeElement)
            throws DOMException, NullPointerException {
        Node child = findChild(root, parentName);
        Element toAdd = document.createElement(elementName);
        toAdd.appendChild(document.createTextNode(" "));
        Node before = findChild((Element) child, beforeElement);
        if (before != null) child.insertBefore(toAdd, before);
        else child.appendChild(toAdd);
    }


    //=================================================================================================
    /**
     * Inserts a new element below the root, before the named element if present.
     */
    public void insertRootElement(String elementName, String beforeElement)
            throws DOMException {
        Element toAdd = document.createElement(elementName);
        toAdd.appendChild(document.createTextNode(" "));
        Node before = findChild(root, beforeElement);
        if (before != null) root.insertBefore(toAdd, before);
        else root.appendChild(toAdd);
    }


    //=================================================================================================
    /*
      Supporting Class/ies
     */

    /**
     * Error handler that treats every parser warning and error as fatal.
     */
    private class ThrowingErrorHandler implements ErrorHandler
    {
        /**
         * Even warnings abort parsing.
         */
        public void warning(SAXParseException exception)
                throws SAXException {
            throw exception;
        }


        /**
         * Validation errors are thrown, so an invalid batch file never yields a document.
         */
        public void error(SAXParseException exception)
                throws SAXException {
            throw exception;
        }


        public void fatalError(SAXParseException exception)
                throws SAXException {
            throw exception;
        }
    }

}
