/*
 * Shared XML namespace URI constants: the W3C root, three XML Schema namespaces built from it, and
 * empty-namespace aliases.
 */
package fr.pcsoft.wdjava.xml;

/**
* Namespaces XML.
*/
public interface Namespaces
{

	String NS_EMPTY = "";
	String NS_W3C = "http://www.w3.org";
	String NS_XSD_1999 = NS_W3C + "/1999/XMLSchema"; 
	String NS_XSD_2000 = NS_W3C + "/2000/10/XMLSchema";
	String NS_XSD_2001 = NS_W3C + "/2001/XMLSchema";
	String NS_NONE = NS_EMPTY;
	String NS_BLANK = NS_EMPTY;
}
