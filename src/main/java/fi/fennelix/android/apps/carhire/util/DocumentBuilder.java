package fi.fennelix.android.apps.carhire.util;

import android.util.Xml;

import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes an XML document to a Writer through a chain of tag builders: startTag gives the root,
 * startChild a nested tag, and endTag closes a tag and gives its parent (the root gives itself).
 * Attributes go on the open tag before its first child. Null values are left out.
 */
public class DocumentBuilder {

    private final Writer writer;
    private final XmlSerializer serializer = Xml.newSerializer();

    public DocumentBuilder(Writer writer) {
        this.writer = writer;
    }

    public DocumentBuilder startDocument(String encoding) throws IOException {
        // The output must be set before startDocument writes the XML declaration.
        serializer.setOutput(writer);
        serializer.startDocument(encoding, null);
        return this;
    }

    public TagBuilder startTag(String name) throws IOException {
        return new TagBuilder(null, name);
    }

    public void endDocument() throws IOException {
        // Any start tags still open are closed here, and flush pushes buffered text into the
        // writer.
        serializer.endDocument();
        serializer.flush();
    }

    public class TagBuilder {
        private final TagBuilder parent;
        private final String name;

        TagBuilder(TagBuilder parent, String name) throws IOException {
            this.parent = parent;
            this.name = name;
            // The start tag is written at construction, so attributes can follow only until a
            // child or text is written.
            serializer.startTag(null, name);
        }

        public TagBuilder addAttribute(String attribute, Object value) throws IOException {
            if (value != null) {
                serializer.attribute(null, attribute, value.toString());
            }
            return this;
        }

        public TagBuilder startChild(String child) throws IOException {
            return new TagBuilder(this, child);
        }

        public TagBuilder endTag() throws IOException {
            serializer.endTag(null, name);
            return parent != null ? parent : this;
        }

        public TagBuilder addElement(String element, Object text) throws IOException {
            // Writes a complete child but keeps this tag open and returns it, not the child.
            serializer.startTag(null, element);
            if (text != null) {
                serializer.text(text.toString());
            }
            serializer.endTag(null, element);
            return this;
        }

        public TagBuilder addElementWithAttribute(String element, String attribute, String value) throws IOException {
            // A null value still writes the element, just without the attribute.
            return startChild(element).addAttribute(attribute, value).endTag();
        }

        public TagBuilder addEmptyElement(String element) throws IOException {
            return addElement(element, null);
        }

        /**
         * Leads back to the builder once the root is closed, for endDocument.
         */
        public DocumentBuilder getDocument() {
            return DocumentBuilder.this;
        }
    }
}
