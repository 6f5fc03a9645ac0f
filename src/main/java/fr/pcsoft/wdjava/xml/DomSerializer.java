/*
 * Turns a DOM node into a string with a JAXP identity Transformer, building a new transformer on
 * each call. It keeps the XML declaration, sets a two-space indent amount, copies the owning
 * document's DOCTYPE identifiers, turns indentation on or off and can name an encoding. Output
 * goes into a StringWriter whose contents are returned, and transformer failures become
 * XmlException.
 */
package fr.pcsoft.wdjava.xml;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Sérialisation d'objet DOM
 */
public class DomSerializer
{
	/**
	 * The code below reads keys and values by index, so inserting or reordering entries changes
	 * what gets set. For example, entries 3 and 5 together set omit-xml-declaration to no.
	 */
	private static final String[] properties={"method", "encoding", "2",
											"omit-xml-declaration", "doctype-system", "no",
											"doctype-public", "xml", "indent",
											"yes", "{http://xml.apache.org/xslt}indent-amount"};

	/**
	 * Sérialisation d'un objet DOM
	 * @return La chaine obtenue par sérialisation
	 * @throws XmlException Exception générique si erreur de sérialisattion
	 */
	public static String serialize(Document document,Node dom,boolean formatted,String encoding) throws XmlException
	{
		// Résultat de la sérialisation
		StreamResult streamResult=null;
		// Transformateur de flux
		Transformer transformer=null;
		// Élément DOM source
		DOMSource domSource=null;
		StringWriter sw=new StringWriter();
		try
		{
			domSource = new DOMSource(dom);
			streamResult = new StreamResult(sw); // sérialisation vers une chaine
			transformer = TransformerFactory.newInstance().newTransformer();

			transformer.setOutputProperty(properties[3], properties[5]);
			transformer.setOutputProperty(properties[0], properties[7]);
			// The Apache indent-amount key only takes effect when indent is yes and the
			// transformer recognises the key.
			transformer.setOutputProperty(properties[10], properties[2]);
			// The DOCTYPE identifiers come from document, not dom, so document must be non-null
			// even when dom is only a subtree.
			if (document.getDoctype()!=null)
			{
				if (document.getDoctype().getPublicId()!=null) transformer.setOutputProperty(properties[6],document.getDoctype().getPublicId());
				if (document.getDoctype().getSystemId()!=null) transformer.setOutputProperty(properties[4],document.getDoctype().getSystemId());
			}
			
			if (formatted==false) {
				transformer.setOutputProperty(properties[8], properties[5]);
			} else {
				transformer.setOutputProperty(properties[8], properties[9]);
			}
			// A null or empty encoding keeps the transformer's default. Because output goes to a
			// Writer, the setting mainly changes the name written in the XML declaration.
			if (encoding!=null && encoding.equals("")==false) {
				transformer.setOutputProperty(properties[1], encoding);
			}
			transformer.transform(domSource, streamResult);
			return (sw.toString());
		}
		catch(TransformerException e)
		{
			// Only the message is carried over, and the original exception is not chained.
			throw new XmlException(e.getMessage());
		}
		finally
		{
			// fermeture du flux
			try
			{
				sw.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	/**
	 * Décodage des chaînes masquées (XOR cyclique sur 5 caractères).
	 */
	private static String unmask(char[] chars)
	{
		for (int i=0; i<chars.length; i++)
		{
			int mask;
			switch (i%5)
			{
				case 0: mask=85; break;
				case 1: mask=109; break;
				case 2: mask=54; break;
				case 3: mask=39; break;
				default: mask=90; break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text)
	{
		char[] chars=text.toCharArray();
		if (chars.length==1)
		{
			chars[0]^=0x5a;
		}
		return chars;
	}
}
