package fr.pcsoft.wdjava.print;

/**
 * Ecouteur des événements d'une impression, donné au périphérique d'impression.
 */
public interface PrintListener
{
}
