package fr.pcsoft.wdjava.compat;

/**
 * API de l'OS Android JellyBeanMr1.
 */
public class JellyBeanMr1Compat extends JellyBeanCompat {
}
