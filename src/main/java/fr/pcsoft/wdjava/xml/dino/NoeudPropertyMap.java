/*
 * Table from EWDPropriete ordinal to keys 1 to 8, assigned to the node properties below in order;
 * every other property keeps 0. Each assignment has its own try, so a NoSuchFieldError for a
 * constant missing from the enum at run time skips only that entry, and the rest still load.
 */
package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;

class NoeudPropertyMap
{
	static final int[] propertyIndex=new int[EWDPropriete.values().length];

	static
	{
		try
		{
			propertyIndex[EWDPropriete.PROP_ATTRIBUT.ordinal()]=1;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_EXISTE.ordinal()]=2;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_NAMESPACE.ordinal()]=3;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_NAMESPACEDECLARE.ordinal()]=4;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_NOEUDFILS.ordinal()]=5;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_SOURCEXML.ordinal()]=6;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_NOM.ordinal()]=7;
		}
		catch(NoSuchFieldError ignored)
		{}
		try
		{
			propertyIndex[EWDPropriete.PROP_TYPE.ordinal()]=8;
		}
		catch(NoSuchFieldError ignored)
		{}
	}
}
