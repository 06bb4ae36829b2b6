package it.quamezo.brt.api.json;

/**
 * Elemento della lista "hours" (orari) di un punto PUDO BRT. Il programma non ne legge i campi.
 */
public class PUSPointHour {
}
