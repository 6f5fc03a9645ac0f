package fr.pcsoft.wdjava.compat;

/**
 * API de l'OS Android Lollipop.
 */
public class LollipopCompat extends JellyBeanMr1SettingsCompat {
}
