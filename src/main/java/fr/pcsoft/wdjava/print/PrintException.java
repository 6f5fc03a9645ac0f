package fr.pcsoft.wdjava.print;

/**
 * Erreur d'un périphérique d'impression.
 */
public class PrintException extends Exception
{
}
