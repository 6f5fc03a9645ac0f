/*
 * Gives access to a wrapped DOM node and to the wrapper of its parent.
 */
package fr.pcsoft.wdjava.xml.dino;

import org.w3c.dom.Node;

public interface NodeWrapper
{
	
	NodeWrapper getParent();
	Node getNode();
}
