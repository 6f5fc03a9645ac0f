package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Image dessinée par un périphérique d'impression.
 */
public interface Picture
{
}
