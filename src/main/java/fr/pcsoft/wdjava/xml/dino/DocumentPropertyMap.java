/*
 * Table from EWDPropriete ordinal to key: PROP_ENCODAGE 1, PROP_NOEUDRACINE 2, PROP_VERSION 3, all
 * others 0. A constant missing at run time just stays 0.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;

class DocumentPropertyMap
{
	static final int propertyIndex[]=new int[EWDPropriete.values().length];

	static
	{
		try
		{
			propertyIndex[EWDPropriete.PROP_ENCODAGE.ordinal()]=1;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_NOEUDRACINE.ordinal()]=2;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_VERSION.ordinal()]=3;
		}
		catch(NoSuchFieldError ignored)
		{}
	}
}
