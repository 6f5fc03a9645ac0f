package fr.pcsoft.wdjava.ws.soap.model;

/**
 * Type dont les références (type de base, type des tableaux) se résolvent une fois tout le WSDL lu.
 */
public interface Resolvable {

    void resolveAll();
}
