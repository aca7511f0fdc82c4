package xmlutil

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.xml.sax.InputSource

/** The small DOM helpers the UPnP code reads device descriptions and SOAP replies with. */
object Xml {

    /** [xml] parsed with namespaces; null when it is not well-formed. Document types are refused. */
    fun parse(xml: String): Document? = runCatching {
        val factory = DocumentBuilderFactory.newInstance().apply {
            isNamespaceAware = true
            isExpandEntityReferences = false
            runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        }
        factory.newDocumentBuilder().parse(InputSource(StringReader(xml)))
    }.getOrNull()

    /** The trimmed text of the first direct child of [element] whose local name is [name]. */
    fun childText(element: Element, name: String): String? {
        val children = element.childNodes
        for (i in 0 until children.length) {
            val node = children.item(i)
            if (node is Element && (node.localName ?: node.nodeName) == name) return node.textContent?.trim()
        }
        return null
    }

    /**
     * The arguments of a SOAP reply by local name: the children of the element inside the Body.
     * A fault gives its UPnP error as "UPnPError" ("code description"). Unparsable text gives an
     * empty map.
     */
    fun parseSoapResponse(xml: String): Map<String, String> {
        val doc = parse(xml) ?: return emptyMap()
        val result = LinkedHashMap<String, String>()
        val errors = doc.getElementsByTagNameNS("*", "UPnPError")
        if (errors.length > 0) {
            val error = errors.item(0) as Element
            result["UPnPError"] = listOfNotNull(childText(error, "errorCode"), childText(error, "errorDescription"))
                .joinToString(" ")
        }
        val bodies = doc.getElementsByTagNameNS("*", "Body")
        if (bodies.length == 0) return result
        val body = bodies.item(0) as Element
        val response = (0 until body.childNodes.length).map { body.childNodes.item(it) }.firstOrNull { it is Element } as Element?
            ?: return result
        val args = response.childNodes
        for (i in 0 until args.length) {
            val node = args.item(i)
            if (node is Element) result[node.localName ?: node.nodeName] = node.textContent.orEmpty()
        }
        return result
    }
}
