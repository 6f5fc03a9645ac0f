/*
 * Defines an exception that passes its message string unchanged to WDBaseException.
 */
package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.core.c.WDBaseException;

public class MessageException extends WDBaseException
{

    public MessageException(String message)
    {
        super(message);
    }

}
