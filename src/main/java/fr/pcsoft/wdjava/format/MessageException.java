package fr.pcsoft.wdjava.format;

import fr.pcsoft.wdjava.core.exception.BaseException;

public class MessageException extends BaseException
{

    public MessageException(String message)
    {
        super(message);
    }

}
