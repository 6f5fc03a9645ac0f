package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Style de trait passé à un périphérique d'impression.
 */
public interface LineStyle
{
}
