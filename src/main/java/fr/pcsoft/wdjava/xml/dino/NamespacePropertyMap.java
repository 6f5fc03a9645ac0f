/*
 * Table from EWDPropriete ordinal to key: PROP_NAMESPACE 1, PROP_NOM 2, all others 0. A constant
 * missing at run time stays 0.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;

class NamespacePropertyMap
{
	static final int propertyIndex[]=new int[EWDPropriete.values().length];

	static
	{
		try
		{
			propertyIndex[EWDPropriete.PROP_NAMESPACE.ordinal()]=1;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_NOM.ordinal()]=2;
		}
		catch(NoSuchFieldError ignored)
		{}
	}
}
